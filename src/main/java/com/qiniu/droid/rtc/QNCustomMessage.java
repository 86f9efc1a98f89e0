/*
 * Immutable room message holding an id, a user id, the text content and a timestamp, all fixed at
 * construction. Nothing here checks for null strings, so values pass through exactly as given.
 */
package com.qiniu.droid.rtc;

/** A message sent in the room with QNRTCClient.sendMessage. */
public class QNCustomMessage {
    private final String id;
    private final String userId;
    private final String content;
    private final long timestamp;

    public QNCustomMessage(String id, String userId, String content, long timestamp) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
