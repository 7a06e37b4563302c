// Stand-in for the Hyphenate IM SDK: a group (never handed out by this stand-in).
package com.hyphenate.chat;

public class EMGroup {

    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
