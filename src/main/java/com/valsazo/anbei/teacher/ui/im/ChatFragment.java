/*
 * Customizes the chat screen for one conversation: it picks single or group mode from the peer's
 * id prefix and, for groups, fetches group details from the server. setUpView chooses the mode and
 * title. getGroupDetail posts the conversation id and stores the first returned group in
 * groupInfo, which the title-bar button and onEvent both read. The fragment stays registered on
 * the default EventBus for its whole lifetime. A MessageEvent of type 257 either finishes the host
 * activity (code 0) or renames the group.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.EaseUserManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.GroupInfo;
import com.valsazo.anbei.teacher.network.request.IMUserListRequest;
import com.valsazo.anbei.teacher.network.response.GroupListResponse;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatFragment extends EaseChatFragment {

    /**
     * Captured in setUpView and used later by the click listener, the network callback and
     * onEvent.
     */
    private Activity activity;
    /**
     * Null until getGroupDetail succeeds; an id of "0" is handled like a missing group, both in
     * the click handler and after loading.
     */
    private GroupInfo groupInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setUpView() {
        activity = getActivity();
        super.setUpView();
        // Ids starting with "s_" or "t_" get a one-to-one chat, and any other id is treated as a
        // group id. For example, "t_1001" gives a single chat while "88123" starts a group lookup.
        if (toChatUsername.startsWith("s_") || toChatUsername.startsWith("t_")) {
            // 单人聊天
            String title = fragmentArgs.getString("title");
            if(TextUtils.isEmpty(title)){
                // If the "title" argument is empty or absent, the nickname that EaseUserManager
                // holds for this id is used instead.
                title = EaseUserManager.getEaseUser(toChatUsername).getNick();
            }
            titleBar.setTitle(title);
            chatType = EaseConstant.CHATTYPE_SINGLE;    // 修改聊天类型
        } else {
            // 群聊
            getGroupDetail(toChatUsername);
            // The lookup is asynchronous, so chatType and the argument title are set at once; the
            // server's group name replaces the title when the request returns.
            chatType = EaseConstant.CHATTYPE_GROUP;    // 修改聊天类型
            titleBar.setTitle(fragmentArgs.getString("title"));
            titleBar.setRightImageResource(R.drawable.btn_group_info);
            titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before details arrive, or after the server returned id "0", sends the
                    // request again instead of opening the detail screen.
                    if (groupInfo == null || "0".equals(groupInfo.id)) {
                        getGroupDetail(toChatUsername);
                        T.showShort("正在获取群组资料");
                    } else {
                        Intent it = new Intent(activity, GroupDetailActivity.class);
                        it.putExtra("data", groupInfo);
                        startActivity(it);
                    }
                }
            });
        }
        titleBar.setBackgroundColor(getResources().getColor(R.color.bg_top_bar));
    }

    @Override
    protected void registerExtendMenuItem() {
        // 只注册前两个扩展菜单项
        for (int i = 0; i < 2; i++) {
            // Only entries 0 and 1 of the inherited item arrays are registered, and the superclass
            // method is not called, so no other extend-menu items are added.
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    public void getGroupDetail(String imUserName) {
        IMUserListRequest req = new IMUserListRequest();
        req.account_type = "2";
        req.im_account = imUserName;
        RequestParams params = new RequestParams("utf-8");
        try {
            String json = req.toJson();
            params.setBodyEntity(new StringEntity(json, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.IM_USER, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                GroupListResponse bean = new Gson().fromJson(resp.result, GroupListResponse.class);
                // Success needs both the matching result code and at least one group; otherwise
                // groupInfo is left unchanged.
                if (Api.SUCCEED == bean.result_code && bean.data.size() > 0) {
                    groupInfo = bean.data.get(0);

                    // An id of "0" deletes the local conversation together with its messages (the
                    // true argument), posts type 257 code 0 and finishes the host activity. This
                    // fragment is registered too, so its own onEvent also receives that event.
                    if (groupInfo == null || "0".equals(groupInfo.id)) {
                        T.showShort("您已不在该讨论组");
                        EMClient.getInstance().chatManager().deleteConversation(groupInfo.im_gourp_id,
                                true);
                        MessageEvent event = new MessageEvent(257, 0, null);
                        EventBus.getDefault().post(event);
                        activity.finish();
                    }
                    titleBar.setTitle(groupInfo.group_name);
                } else {
                    T.showOnThread(bean.result_desc, true);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Code 0 finishes the host activity; any other code carries the new group name in obj,
        // which is written into groupInfo and the title.
        if(event.type == 257){
            if(event.code == 0){
                activity.finish();
            } else {
                groupInfo.group_name = (String)event.obj;
                titleBar.setTitle(groupInfo.group_name);
            }
        }
    }
}
