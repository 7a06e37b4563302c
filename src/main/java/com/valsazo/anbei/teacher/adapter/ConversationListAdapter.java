/*
 * Shows chat conversations with a name, avatar, last message time and digest, an unread marker,
 * and delete and open-chat actions. User names starting with s_ or t_ take nick and avatar from
 * EaseUserManager; other conversations get a group icon and a group name fetched from the server.
 * A prefix filter rebuilds mData from the snapshot list copyConversationList. notifyDataSetChanged
 * and publishResults share notifyByFilter, so the snapshot copies mData only while no filter
 * prefix is shown.
 */
package com.valsazo.anbei.teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.manager.EaseUserManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.IMUserListRequest;
import com.valsazo.anbei.teacher.network.response.GroupListResponse;
import com.valsazo.anbei.teacher.ui.im.ChatActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class ConversationListAdapter extends CommonAdapter<EMConversation> {

    /**
     * Filled from the constructor's list, then refilled from mData by notifyDataSetChanged while
     * notifyByFilter is false. A deleted conversation also leaves it.
     */
    private List<EMConversation> copyConversationList = new ArrayList<>();
    /**
     * True while mData holds the result of a non-empty filter prefix; written in publishResults
     * and read in notifyDataSetChanged.
     */
    private boolean notifyByFilter;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ConversationFilter conversationFilter;

    public ConversationListAdapter(Context context, List<EMConversation> data) {
        super(context, data, R.layout.item_msg);
        // Seeds the snapshot so the filter has a source before any notifyDataSetChanged call.
        copyConversationList.addAll(data);
    }

    @Override
    public void convert(ViewHolder holder, final EMConversation item, int position) {
        EaseUser user = EaseUserManager.getEaseUser(item.getUserName());
        // A group name reply is shown only while the row still shows that conversation.
        holder.getView(R.id.tvMsgName).setTag(item.getUserName());

        // The account name picks the branch: "t_5" is shown with its nick and avatar, while a name
        // with neither prefix is shown as a group.
        if (user.getUsername().startsWith("s_") || user.getUsername().startsWith("t_")) {
            holder.setText(R.id.tvMsgName, user.getNick());
            if (!TextUtils.isEmpty(user.getAvatar())) {
                holder.setImageByURL(R.id.ivMsgAvatar, user.getAvatar());
            } else {
                holder.setImageResource(R.id.ivMsgAvatar, R.drawable.ease_default_avatar);
            }
        } else {
            TextView tvGroupName = holder.getView(R.id.tvMsgName);
            // Sends one network request on every bind of a group row. The name appears only when
            // that request returns, if the row has not been reused for another conversation.
            getGroupDetail(tvGroupName, item.getUserName());
            holder.setImageResource(R.id.ivMsgAvatar, R.drawable.ease_groups_icon);
        }

        // Date and digest are written only when the conversation has a last message.
        EMMessage emmsg = item.getLastMessage();
        if (emmsg != null) {
            holder.setText(R.id.tvMsgDate, DateUtils.getTimestampString(new Date(emmsg.getMsgTime())));
            holder.setText(R.id.tvMsgTitle, EaseCommonUtils.getMessageDigest(emmsg, mContext));
        }

        TextView tvUnreadCount = holder.getView(R.id.tvMsgUnread);
        // Only visibility changes here; the count itself is not written. INVISIBLE keeps the
        // marker's space, so the row layout stays the same.
        if (item.getUnreadMsgCount() > 0) {
            tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            tvUnreadCount.setVisibility(View.INVISIBLE);
        }

        holder.getView(R.id.btnMsgtemDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mContext)
                        .setMessage("是否确定删除该条会话")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the conversation from the chat SDK first, then from the
                                // snapshot and mData, so a later filter pass cannot bring it back.
                                EMClient.getInstance().chatManager().deleteConversation(item.getUserName(), true);
                                copyConversationList.remove(item);
                                remove(item);
                                notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        });

        holder.getView(R.id.llMsgDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The conversation's user name goes to ChatActivity as the "userId" extra.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", item.getUserName());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Posts account_type "2" and the IM name as a UTF-8 JSON body to Api.IM_USER. A failing
     * request shows the network error toast once for each row that asked.
     */
    public void getGroupDetail(final TextView view, final String imUserName) {
        IMUserListRequest req = new IMUserListRequest();
        req.account_type = "2";
        req.im_account = imUserName;
        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Api.IM_USER, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                com.valsazo.anbei.teacher.util.T.showNetworkError();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GroupListResponse bean = new Gson().fromJson(responseInfo.result, GroupListResponse.class);
                // Needs a success code and a tag still equal to the requested name. If a row bound
                // to "g1" is reused for "g2" before the reply, the tag reads "g2" and the g1 name
                // is dropped. The name comes from the first entry of data.
                if (Api.SUCCEED == bean.result_code && imUserName.equals(view.getTag())) {
                    view.setText(bean.data.get(0).group_name);
                }
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The snapshot is replaced from mData only when no filter prefix is shown.
        if (!notifyByFilter) {
            copyConversationList.clear();
            copyConversationList.addAll(mData);
            notifyByFilter = false;
        }
    }

    /**
     * Filtering is asynchronous: performFiltering runs off the UI thread and publishResults later
     * runs on it.
     */
    public void filter(CharSequence str) {
        getFilter().filter(str);
    }

    /**
     * Created once and bound to copyConversationList. Non-empty prefixes search the whole snapshot,
     * so a shorter prefix finds again what a longer one hid; an empty prefix returns the snapshot.
     */
    public Filter getFilter() {
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(copyConversationList);
        }
        return conversationFilter;
    }

    public class ConversationFilter extends Filter {
        /**
         * Holds the very list object copyConversationList, so deletions and refills of the
         * snapshot are seen by later filter passes.
         */
        List<EMConversation> mOriginalValues = null;

        public ConversationFilter(List<EMConversation> list) {
            mOriginalValues = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Guards against a null list by filtering over an empty one.
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<EMConversation>();
            }
            if (prefix == null || prefix.length() == 0) {
                // An empty prefix hands back the snapshot itself; publishResults copies its
                // entries into mData, which is a separate list.
                results.values = copyConversationList;
                results.count = copyConversationList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

                for (int i = 0; i < count; i++) {
                    final EMConversation value = mOriginalValues.get(i);
                    // Non-group conversations are matched by their IM user name.
                    String username = value.getUserName();

                    // Group conversations are matched by group name
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                    // For a group found in the SDK, the group name is matched instead of the IM
                    // name.
                    if (group != null) {
                        username = group.getGroupName();
                    } else {
                        EaseUserManager.getEaseUser(username);
                    }

                    // First match against the whole, non-splitted value
                    if (username.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Case-sensitive word match: for the group name "Class Parents", prefix
                        // "Par" fails the whole-name test but matches the word "Parents".
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // mData is refilled from the results, so the adapter shows only the matched
            // conversations until the next filter pass.
            mData.clear();
            if (results.values != null) {
                mData.addAll((List<EMConversation>) results.values);
            }
            // The flag stays set while a non-empty prefix is shown, so filtered contents and
            // deletions do not overwrite the snapshot; an empty prefix clears it.
            notifyByFilter = constraint != null && constraint.length() > 0;
            // With a non-empty prefix the flag is now true, so this notify leaves the snapshot
            // alone. With an empty prefix it is false, and the snapshot is recopied from mData,
            // which now holds the same entries.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // An empty result invalidates the list instead.
                notifyDataSetInvalidated();
            }
        }
    }

}
