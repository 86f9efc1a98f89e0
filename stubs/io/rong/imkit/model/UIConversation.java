// Stand-in for RongCloud IMKit (not served): io.rong.imkit.model.UIConversation, a conversation-list row.
package io.rong.imkit.model;

public class UIConversation {
    private final String conversationTargetId;

    public UIConversation(String targetId) {
        this.conversationTargetId = targetId;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }
}
