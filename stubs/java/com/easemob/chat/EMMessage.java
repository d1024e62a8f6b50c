/* Stand-in for the EaseMob (huanxin) IM SDK 2.x: one text message of a conversation. */
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;

    EMMessage(String from, String to, String text, long msgTime) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
