package com.valsazo.anbei.teacher.manager;

import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Nick names and avatars of IM users, learnt from the contact lists, keyed by IM account.
 */
public class EaseUserManager {

    private static Map<String, EaseUser> users = new HashMap<>();

    /**
     * Never null: an unknown id (also a group id) gets a user named and nicknamed by the id.
     */
    public static EaseUser getEaseUser(String imId) {
        EaseUser user = users.get(imId);
        if (user == null) {
            user = new EaseUser(imId);
            user.setNick(imId);
        }
        return user;
    }

    public static void putEaseUser(ContactInfo info) {
        EaseUser user = new EaseUser(info.im_account);
        user.setNick(info.user_name);
        user.setAvatar(info.user_photo);
        users.put(info.im_account, user);
    }
}
