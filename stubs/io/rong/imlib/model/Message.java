// Stand-in for RongCloud IMLib (not served): io.rong.imlib.model.Message, only the members the app calls.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    /**
     * Fixed at SEND for every message, whereas IMLib gives messages received from others RECEIVE.
     */
    private final MessageDirection messageDirection = MessageDirection.SEND;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    @Override
    public String toString() {
        return "Message{targetId=" + targetId + ", type=" + conversationType + ", direction=" + messageDirection + "}";
    }
}
