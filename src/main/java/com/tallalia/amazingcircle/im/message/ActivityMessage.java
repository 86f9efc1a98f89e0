/*
 * IM message content for a card, registered under the tag "app:activity". The ISCOUNTED flag makes
 * the library store it and count it toward unread totals. Its fields are exposed through getters
 * only, and no setter or factory appears here.
 */
package com.tallalia.amazingcircle.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Activity recommendation card (社群合作); shown by ActivityMessageItemProvider. */
@MessageTag(value = "app:activity", flag = MessageTag.ISCOUNTED)
public class ActivityMessage extends MessageContent {
    private String content;
    private String event_imgUrl;
    private String fromGroupIcon;
    private String fromGroupName;
    /** Start time in milliseconds, as text. */
    private String beginTime;

    public String getContent() { return content; }
    public String getEvent_imgUrl() { return event_imgUrl; }
    public String getFromGroupIcon() { return fromGroupIcon; }
    public String getFromGroupName() { return fromGroupName; }
    public String getBeginTime() { return beginTime; }
}
