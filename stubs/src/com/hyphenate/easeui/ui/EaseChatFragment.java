// Stand-in for Hyphenate EaseUI's chat screen: a local text chat. Messages go to the in-memory
// conversation of the IM stand-in; nothing is sent anywhere and nothing is received.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    protected Bundle fragmentArgs;
    protected String toChatUsername;
    protected int chatType;
    protected EaseTitleBar titleBar;
    protected EaseChatInputMenu inputMenu;
    protected int[] itemStrings;
    protected int[] itemdrawables;
    protected int[] itemIds;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    private List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public EaseChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        titleBar = (EaseTitleBar) getView().findViewById(R.id.ease_title_bar);
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.ease_input_menu);
        itemStrings = new int[]{R.string.ease_attach_picture, R.string.ease_attach_location};
        itemdrawables = new int[]{R.drawable.ease_chat_image, R.drawable.ease_chat_location};
        itemIds = new int[]{1, 2};
        // Every extend item only shows a toast here; in EaseUI the picture and location items open
        // a picture source or a map screen.
        extendMenuItemClickListener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                // The stand-in sends text only
                Toast.makeText(getActivity(), R.string.ease_not_supported, Toast.LENGTH_SHORT).show();
            }
        };
        registerExtendMenuItem();
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the conversation again each time the chat comes back to the front
        refreshMessages();
    }

    /** Registers every extend menu item. */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, texts);
        ((ListView) getView().findViewById(R.id.ease_message_list)).setAdapter(adapter);
        refreshMessages();
        final EditText etContent = (EditText) getView().findViewById(R.id.ease_et_content);
        getView().findViewById(R.id.ease_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // This stub's createTxtSendMessage drops toChatUsername, while the SDK sets it as
                // the message's receiver.
                EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
                // chatType is read now: subclasses change it after setUpView
                message.setChatType(chatType == EaseConstant.CHATTYPE_GROUP
                        ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
                // Appending here stands in for sending; EaseUI passes the message to the chat
                // manager's sendMessage, which delivers it through the server.
                EMClient.getInstance().chatManager().getConversation(toChatUsername, true).appendMessage(message);
                etContent.setText("");
                refreshMessages();
            }
        });
    }

    private void refreshMessages() {
        texts.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                texts.add(message.getText());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
