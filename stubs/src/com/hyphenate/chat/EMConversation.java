// Stand-in for the Hyphenate IM SDK: a local conversation (the id is the peer or the group id).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private String id;
    private List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String getUserName() {
        return id;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public void appendMessage(EMMessage message) {
        messages.add(message);
    }

    /** null when there are no messages. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Every message here is the user's own, so nothing is ever unread. */
    public int getUnreadMsgCount() {
        return 0;
    }
}
