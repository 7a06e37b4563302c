// Stand-in for the Hyphenate IM SDK: conversations kept in memory, per signed-in user.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private Map<String, Map<String, EMConversation>> userConversations = new HashMap<>();

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = userConversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            userConversations.put(user, map);
        }
        return map;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    /** null when there is no conversation with this id. */
    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    /**
     * deleteMessages is ignored here; the real SDK also removes the conversation's stored messages
     * when it is true.
     */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        if (id == null) {
            return false;
        }
        return conversations().remove(id) != null;
    }
}
