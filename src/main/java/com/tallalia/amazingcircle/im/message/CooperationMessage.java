/*
 * IM message content for a cooperation card, registered under "app:cooperation" and counted toward
 * unread totals. obtain is the only way shown to fill one: it copies eight values into a new
 * instance, and the getters read them back unchanged. No setters exist, so a card's fields stay as
 * obtain set them.
 */
package com.tallalia.amazingcircle.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/** Cooperation request card sent to an event's organizer (ApplyCooperationActivity); shown by CooperationMessageItemProvider. */
@MessageTag(value = "app:cooperation", flag = MessageTag.ISCOUNTED)
public class CooperationMessage extends MessageContent {
    private String fromGroupIcon;
    private String fromGroupName;
    private int fromGroupId;
    private String fromGroupNum;
    private String phone;
    private int messageId;
    private String content;
    private List<String> rights;

    /**
     * Stores the caller's rights list itself rather than a copy, so later changes the caller makes
     * to that list show through getRights.
     */
    public static CooperationMessage obtain(String fromGroupIcon, String fromGroupName, int fromGroupId, String fromGroupNum,
                                            String phone, int messageId, String content, List<String> rights) {
        // Every field is assigned here, and a null argument stays null in the card.
        CooperationMessage m = new CooperationMessage();
        m.fromGroupIcon = fromGroupIcon;
        m.fromGroupName = fromGroupName;
        m.fromGroupId = fromGroupId;
        m.fromGroupNum = fromGroupNum;
        m.phone = phone;
        m.messageId = messageId;
        m.content = content;
        m.rights = rights;
        return m;
    }

    public String getFromGroupIcon() { return fromGroupIcon; }
    public String getFromGroupName() { return fromGroupName; }
    public int getFromGroupId() { return fromGroupId; }
    public String getFromGroupNum() { return fromGroupNum; }
    public String getPhone() { return phone; }
    public int getMessageId() { return messageId; }
    public String getContent() { return content; }
    public List<String> getRights() { return rights; }
}
