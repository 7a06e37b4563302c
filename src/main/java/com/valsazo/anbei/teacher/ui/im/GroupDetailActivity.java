/*
 * Shows one discussion group's members in a four-column grid and lets the user act on the group
 * through server calls and the Hyphenate chat client. The group arrives as a serialized GroupInfo
 * in the "data" extra. init sets the screen up for either the owner or a plain member, and
 * loadGroupMember fills the grid from the server. Adding, deleting, dissolving and quitting each
 * post a JSON body with xUtils and check the Gson-parsed reply against Api.SUCCEED. Dissolving or
 * quitting broadcasts a type-257 MessageEvent and closes the screen, and a type-257 event arriving
 * here replaces the title with the event's string.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.GroupMemberGridAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyGridLayoutManager;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.bean.GroupInfo;
import com.valsazo.anbei.teacher.network.request.GroupMemberRequest;
import com.valsazo.anbei.teacher.network.request.GroupMemberUpdateRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.GroupMemberResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.TransferTempDataUtil;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupDetailActivity extends BaseTopActivity
        implements View.OnClickListener {
    private RecyclerView rvGroupMember;
    /**
     * Null until the first member load succeeds, which is why the add and delete-mode clicks check
     * it; each successful reload replaces it with a new adapter.
     */
    private GroupMemberGridAdapter adapter;
    private GroupInfo groupInfo;
    /**
     * Request code for ContactPickActivity, matched again in onActivityResult (0x100 is 256).
     */
    private final int REQ_PICK_CONTACT = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        // Registered before any request starts, so events posted while this screen is open reach
        // onEvent; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        init();
        loadGroupMember();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering lets EventBus drop its reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void init() {
        // Every later request reads id, owner, group_name or im_gourp_id from this object, so the
        // extra must be present before init runs.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("data");
        initTopBar(groupInfo.group_name);

        rvGroupMember = (RecyclerView) getView(R.id.rvMember);
        rvGroupMember.setLayoutManager(new FullyGridLayoutManager(this, 4));
        rvGroupMember.setItemAnimator(new DefaultItemAnimator());

        // Ownership is decided by comparing the group's owner with the signed-in user's IM
        // account. The owner gets the dissolve button and the rename, add and delete entries.
        // Anyone else gets a quit button, and those three entries are hidden, so their clicks
        // never arrive.
        if (groupInfo.owner.equals(UserInfoManager.getUserInfo(this).im_user_account)) {
            btnTopRight1.setText("解散");
            getView(R.id.llModifyName).setOnClickListener(this);
            getView(R.id.llMemberAdd).setOnClickListener(this);
            getView(R.id.llMemberDel).setOnClickListener(this);
        } else {
            btnTopRight1.setText("退出");
            getView(R.id.llModifyName).setVisibility(View.GONE);
            getView(R.id.llMemberAdd).setVisibility(View.GONE);
            getView(R.id.llMemberDel).setVisibility(View.GONE);
        }
        // Both roles share this top-right button; onClick repeats the owner test to choose between
        // dissolving and quitting.
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setOnClickListener(this);

        getView(R.id.llClearMessage).setOnClickListener(this);
    }

    // 加载交流组成员
    public void loadGroupMember() {
        ProgressDialogUtil.showProgressDlg(this, "");

        GroupMemberRequest req = new GroupMemberRequest();
        req.group_id = groupInfo.id;

        RequestParams params = new RequestParams();
        try {
            // The body is the JSON of a GroupMemberRequest holding only the group id. If encoding
            // fails, the exception is printed and the request is still sent without a body set.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.GROUP_MEMBER, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();

                        // The reply's data list backs a new grid adapter, and removing an item
                        // from the grid calls removeMember with that contact.
                        GroupMemberResponse bean = new Gson().fromJson(
                                responseInfo.result, GroupMemberResponse.class);
                        if (Api.SUCCEED == bean.result_code) {
                            adapter = new GroupMemberGridAdapter(GroupDetailActivity.this, bean.data);
                            adapter.setOnItemChangeCallback(new GroupMemberGridAdapter.OnItemChangeCallback() {
                                @Override
                                public void onItemRemoved(ContactInfo item) {
                                    removeMember(item);
                                }
                            });
                            rvGroupMember.setAdapter(adapter);
                        } else {
                            T.showShort(bean.result_desc);
                        }
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.llMemberAdd:
                // Adding needs the member list to be loaded, because addMembers appends to the
                // adapter's data once the server accepts.
                if (adapter != null) {
                    Intent it = new Intent(this, ContactPickActivity.class);
                    startActivityForResult(it, REQ_PICK_CONTACT);

                }
                break;
            case R.id.llMemberDel:
                if (adapter != null) {
                    // 进入删除模式
                    adapter.mode = GroupMemberGridAdapter.MODE_DELETE;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.llClearMessage:
                clearMessages();
                break;
            case R.id.llModifyName:
                // The rename screen receives the group through the extra and reports the new name
                // back with a type-257 event, not with an activity result.
                Intent it = new Intent(this, ModifyGroupNameActivity.class);
                it.putExtra("data", groupInfo);
                startActivity(it);
                break;
            case R.id.btnTopRight1:
                // This is the same owner test as in init, so the dialog and the server call match
                // the button text.
                if (groupInfo.owner.equals(UserInfoManager.getUserInfo(this).im_user_account)) {
                    new android.app.AlertDialog.Builder(this)
                            .setMessage("您确定要解散交流组吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("解散", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ungroup();
                                }
                            }).show();
                } else {
                    new android.app.AlertDialog.Builder(this)
                            .setMessage("您确定要退出交流组吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    quitGroup();
                                }
                            }).show();
                }
                break;
        }
    }

    // 清除聊天记录
    public void clearMessages() {
        new android.app.AlertDialog.Builder(this)
                .setMessage("是否确定清空聊天记录？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the local Hyphenate conversation for the group's IM id is deleted;
                        // no server request is made.
                        EMClient.getInstance().chatManager().deleteConversation(groupInfo.im_gourp_id, true);
                        T.showShort("聊天记录已清空");
                    }
                }).show();
    }

    // 从联系人列表添加成员到交流组
    public void addMembers(final List<ContactInfo> list) {
        ProgressDialogUtil.showProgressDlg(this, "");

        final GroupMemberUpdateRequest req = new GroupMemberUpdateRequest();
        req.group_id = groupInfo.id;
        // Accounts are joined with commas and the last comma is dropped. For example, picks "t01"
        // and "t02" build "t01,t02," and then send "t01,t02". An empty list leaves the string
        // empty.
        StringBuffer sb = new StringBuffer();
        for (ContactInfo item : list) {
            sb.append(item.im_account).append(",");
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        req.user_name = sb.toString();

        // Here the body is encoded as UTF-8 in both the params and the entity.
        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.GROUP_MEMBER_ADD,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();
                        BaseResponse bean = new Gson().fromJson(
                                responseInfo.result, BaseResponse.class);
                        if (Api.SUCCEED == bean.result_code) {
                            // The picked contacts are appended locally only after the server
                            // accepts, and the list is not reloaded, so the grid shows them
                            // exactly as they were picked.
                            adapter.getmData().addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            T.showShort(bean.result_desc);
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }
                });
    }

    // 从交流组中删除一个成员
    public void removeMember(ContactInfo item) {
        ProgressDialogUtil.showProgressDlg(this, "");

        final GroupMemberUpdateRequest req = new GroupMemberUpdateRequest();
        // A single member is sent by im_user_name, whereas addMembers sends im_account values.
        req.user_name = item.im_user_name;
        req.group_id = groupInfo.id;

        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.GROUP_MEMBER_DEL,
                params, new RequestCallBack<String>() {
                    // The grid drops the member before this request; a refusal or a failed call
                    // shows why and loads the members again, so the member shows as still there.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgressDlg();
                        BaseResponse bean = new Gson().fromJson(responseInfo.result, BaseResponse.class);
                        if (Api.SUCCEED != bean.result_code) {
                            T.showShort(bean.result_desc);
                            loadGroupMember();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                        loadGroupMember();
                    }
                });
    }

    // 解散交流组
    public void ungroup() {
        ProgressDialogUtil.showProgressDlg(this, "解散请求中");

        // Dissolving sends only the group id to Api.UNGROUP; the reply goes through quitSucceed,
        // the same as quitting.
        GroupMemberRequest req = new GroupMemberRequest();
        req.group_id = groupInfo.id;

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.UNGROUP, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        quitSucceed(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }
                });
    }

    // 退出交流组
    public void quitGroup() {
        ProgressDialogUtil.showProgressDlg(this, "退出请求中");

        // Quitting reuses the member-delete endpoint, with the signed-in user's own account as
        // user_name.
        GroupMemberUpdateRequest req = new GroupMemberUpdateRequest();
        req.user_name = UserInfoManager.getUserInfo(this).im_user_account;
        req.group_id = groupInfo.id;

        RequestParams params = new RequestParams("utf-8");
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Api.GROUP_MEMBER_DEL, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        quitSucceed(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showNetworkError();
                    }
                });
    }

    /**
     * Shared by dissolve and quit. The server's message is shown whatever the result. Only on
     * success is the local conversation deleted, a type-257 event with 0 and no object posted, and
     * the screen closed; on a refusal the screen stays open.
     */
    private void quitSucceed(ResponseInfo<String> responseInfo) {
        ProgressDialogUtil.dismissProgressDlg();
        BaseResponse r = new Gson().fromJson(responseInfo.result, BaseResponse.class);
        T.showShort(r.result_desc);
        if (Api.SUCCEED == r.result_code) {
            EMClient.getInstance().chatManager()
                    .deleteConversation(groupInfo.im_gourp_id, true);
            // GroupListActivity reloads its whole list when it receives this event type.
            MessageEvent m = new MessageEvent(257, 0, null);
            EventBus.getDefault().post(m);
            finish();
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // ModifyGroupNameActivity posts type 257 with the new name as obj, and the title bar is
        // rebuilt with it.
        if (event.type == 257) {
            groupInfo.group_name = (String) event.obj;
            initTopBar(groupInfo.group_name);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code is ignored.
        if (requestCode == REQ_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            List<ContactInfo> list = new ArrayList<>();
            // The picked contacts are handed over through the shared TransferTempDataUtil holder,
            // not through the Intent. They are copied into a new list before recycle() is called,
            // so addMembers keeps its own list whatever recycle does to the holder.
            list.addAll((List<ContactInfo>) TransferTempDataUtil.getInstance().getData());
            addMembers(list);
            TransferTempDataUtil.getInstance().recycle();
        }
    }
}
