// Stand-in for the Hyphenate IM SDK: a local client without a server. login always succeeds.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static EMClient instance = new EMClient();

    private String currentUser;
    private String nick;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** Any password; onSuccess is posted to the main thread. */
    public void login(String username, String password, final EMCallBack callback) {
        currentUser = username;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * unbindToken is ignored and 0 comes back at once, while the real SDK logs out from the
     * server.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        nick = null;
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nickname) {
        nick = nickname;
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
