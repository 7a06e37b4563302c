package com.valsazo.anbei.teacher.ui.im;

import android.os.Bundle;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.ui.base.BaseFragmentActivity;
import com.hyphenate.easeui.EaseConstant;

/**
 * 聊天界面：extras 中 userId 为 IM 账号或群组 IM id，title 可选
 */
public class ChatActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        init();
    }

    public void init() {
        // The fragment's arguments are the extras plus the chat type: people ("s_", "t_") chat
        // one-to-one, every other id is a group.
        Bundle args = getIntent().getExtras();
        String userId = args.getString("userId");
        if (userId.startsWith("s_") || userId.startsWith("t_")) {
            args.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        } else {
            args.putInt("chatType", EaseConstant.CHATTYPE_GROUP);
        }

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragment).commit();
    }
}
