// Stand-in for the Hyphenate IM SDK: a text message only.
package com.hyphenate.chat;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private String text;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;

    /** A text message, timed now. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.text = content;
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
