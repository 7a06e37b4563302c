/*
 * Builds a new discussion group from a name and a set of contacts, and asks the server to create
 * it. Members are added by launching ContactPickActivity for a result and appending the contacts
 * it leaves in TransferTempDataUtil to memberList, the list the grid adapter was built with.
 * submit validates the name and the members, then posts the create request. On success it
 * broadcasts MessageEvent type 257 code 0, opens the chat for the new group and finishes this
 * screen.
 */
package com.valsazo.anbei.teacher.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.recycler.GroupMemberGridAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyGridLayoutManager;
import com.valsazo.anbei.teacher.entity.MessageEvent;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.ContactInfo;
import com.valsazo.anbei.teacher.network.request.GroupCreateRequest;
import com.valsazo.anbei.teacher.network.response.GroupCreateResponse;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.TransferTempDataUtil;
import com.google.gson.Gson;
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

public class GroupCreateActivity extends BaseTopActivity implements View.OnClickListener {

    private EditText edGroupName;
    /**
     * Handed to the adapter in init; later additions go into this list, followed by
     * notifyDataSetChanged.
     */
    private List<ContactInfo> memberList;
    private RecyclerView rvGroupMember;
    private GroupMemberGridAdapter adapter;

    /**
     * Request code 0x0100 (256) tags the picker launch so that onActivityResult can recognise its
     * reply.
     */
    private final int REQ_PICK_CONTACT = 0x0100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        init();
    }

    public void init() {
        initTopBar("新建交流群组");
        btnTopRight1.setVisibility(View.VISIBLE);
        btnTopRight1.setText("确定");
        btnTopRight1.setOnClickListener(this);

        edGroupName = (EditText) getView(R.id.edGroupName);
        rvGroupMember = (RecyclerView) getView(R.id.rvMember);
        // Four member cells per grid row.
        rvGroupMember.setLayoutManager(new FullyGridLayoutManager(this, 4));

        rvGroupMember.setItemAnimator(new DefaultItemAnimator());
        getView(R.id.llMemberAdd).setOnClickListener(this);
        getView(R.id.llMemberDel).setOnClickListener(this);

        memberList = new ArrayList<ContactInfo>();
        adapter = new GroupMemberGridAdapter(this, memberList);
        rvGroupMember.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopRight1:
                submit();
                break;
            case R.id.llMemberAdd:
                Intent it = new Intent(GroupCreateActivity.this, ContactPickActivity.class);
                // The picker's selection does not come back in the result Intent; onActivityResult
                // reads it from the shared singleton.
                startActivityForResult(it, REQ_PICK_CONTACT);
                break;
            case R.id.llMemberDel:
                // Switches the grid to delete mode and rebinds every cell so the change shows at once.
                adapter.mode = GroupMemberGridAdapter.MODE_DELETE;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void submit() {
        // Checks run in order, so an empty name stops before the members are looked at. The raw
        // text is not trimmed, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(edGroupName.getText().toString())) {
            T.showShort("请输入讨论组名称");
            return;
        }
        // The adapter builds the group_user string from the members; an empty string stops
        // submission and no request is sent.
        String ims = adapter.getMemberIMs();
        if (TextUtils.isEmpty(ims)) {
            T.showShort("请选择联系人");
            return;
        }
        ProgressDialogUtil.showProgressDlg(this, "创建请求中");
        GroupCreateRequest req = new GroupCreateRequest();
        // The current user's IM account becomes the group owner.
        req.owner = UserInfoManager.getUserInfo(this).im_user_account;
        req.school_id = UserInfoManager.getUserInfo(this).school_id;
        req.group_name = edGroupName.getText().toString();
        req.group_user = ims;
        RequestParams params = new RequestParams("utf-8");
        try {
            // The body is the request JSON encoded as UTF-8, so a non-ASCII group name is sent as
            // typed.
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.GROUP_CREATE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ProgressDialogUtil.dismissProgressDlg();
                GroupCreateResponse bean = new Gson().fromJson(resp.result, GroupCreateResponse.class);
                // result_desc is passed to T.showShort before the result code is checked, so it is
                // reported on success and on failure alike.
                T.showShort(bean.result_desc);
                if (Api.SUCCEED == bean.result_code) {
                    // Any registered ChatFragment receives type 257 code 0 and finishes its host
                    // activity. Then the chat for the new group opens, with its IM group id passed
                    // as "userId".
                    EventBus.getDefault().post(new MessageEvent(257, 0, null));
                    Intent it = new Intent(GroupCreateActivity.this, ChatActivity.class);
                    it.putExtra("userId", bean.data.im_gourp_id);
                    startActivity(it);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                ProgressDialogUtil.dismissProgressDlg();
                T.showNetworkError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and a cancelled pick, are ignored.
        if (requestCode == REQ_PICK_CONTACT && resultCode == RESULT_OK) {
            List<ContactInfo> contactInfos = (List<ContactInfo>) TransferTempDataUtil.getInstance().getData();
            // Contacts are appended without a duplicate check, so picking the same contact twice
            // adds it twice. The singleton is cleared with recycle right after it is read.
            memberList.addAll(contactInfos);
            TransferTempDataUtil.getInstance().recycle();
            adapter.notifyDataSetChanged();
        }
    }
}
