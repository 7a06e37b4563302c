/*
 * Shows the IM conversations stored by EMClient. init attaches the empty view, and onResume
 * rebuilds the whole list with a new adapter on every return to the tab.
 */
package com.valsazo.anbei.teacher.ui.main;

import android.view.View;
import android.widget.ListView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.ConversationListAdapter;
import com.valsazo.anbei.teacher.ui.base.BaseFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息标签：会话列表，每次回到本页时重新读取
 */
public class ConversationFragment extends BaseFragment {

    private ListView lvData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void init(View rootView) {
        lvData = (ListView) getView(R.id.lvData);
        lvData.setEmptyView(getView(R.id.tvEmpty));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    /**
     * Conversations that hold a message, newest first. The adapter gets the Activity as its
     * context because it shows dialogs.
     */
    public void loadConversations() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Dropping conversations with no message also ensures that the comparator below never
            // meets a null last message.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // rhs is placed before lhs to give descending order: messages at times 100 and 200
                // list the 200 one first. Long.compare avoids the overflow a subtraction cast to
                // int could cause.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        lvData.setAdapter(new ConversationListAdapter(activity, list));
    }
}
