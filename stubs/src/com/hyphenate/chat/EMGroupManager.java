// Stand-in for the Hyphenate IM SDK: groups live on the app's server, the stand-in knows none.
package com.hyphenate.chat;

public class EMGroupManager {

    /** Always null: no group is known locally. */
    public EMGroup getGroup(String groupId) {
        return null;
    }
}
