/*
 * Shows one campus item passed in the launching intent, either a campus work or a campus news item
 * depending on the "type" extra, with a paged comment list below it, and lets the user toggle a
 * praise and post comments or replies. init fills the views from the intent's copy and requests
 * the full record. On success it replaces the shared data field and inflates the matching
 * ViewStub. The comment list is requested right after, without waiting for the detail. pageNo
 * tracks comment paging: updateView advances it and pull-down resets it to 1. Successful praise or
 * comment calls setResult(RESULT_OK) so the caller can tell that something changed.
 */
package com.valsazo.anbei.teacher.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;
import com.valsazo.anbei.teacher.adapter.LifePhotoAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.BaseRecyclerAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.CommentListAdapter;
import com.valsazo.anbei.teacher.adapter.recycler.divider.DividerItemDecoration;
import com.valsazo.anbei.teacher.adapter.recycler.manager.FullyLinearLayoutManager;
import com.valsazo.anbei.teacher.manager.UserInfoManager;
import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.bean.CampusInforInfo;
import com.valsazo.anbei.teacher.network.bean.CommentInfo;
import com.valsazo.anbei.teacher.network.request.CommentAddRequest;
import com.valsazo.anbei.teacher.network.request.CommentListRequest;
import com.valsazo.anbei.teacher.network.request.DynamicDetailsRequest;
import com.valsazo.anbei.teacher.network.response.BaseResponse;
import com.valsazo.anbei.teacher.network.response.CampusInforResponse;
import com.valsazo.anbei.teacher.network.response.CommentListResponse;
import com.valsazo.anbei.teacher.ui.ImagePagerActivity;
import com.valsazo.anbei.teacher.ui.base.BaseTopActivity;
import com.valsazo.anbei.teacher.util.DateUtil;
import com.valsazo.anbei.teacher.util.ProgressDialogUtil;
import com.valsazo.anbei.teacher.util.T;
import com.valsazo.anbei.teacher.util.ViewUtil;
import com.valsazo.anbei.teacher.widget.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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

public class InforDetailActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>,View.OnClickListener,BaseRecyclerAdapter.OnRecyclerItemClickListener{
	/**
	 * Read from the "type" intent extra in init, defaulting to 2. It picks the detail endpoint and
	 * stub and is sent as info_type with comment and praise requests.
	 */
	private int type = 2; //1--校园作品  2--校园资讯
	
	/**
	 * Starts as the item from the intent's "data" extra and is replaced by the server record once
	 * a detail request succeeds. Every request reads its id, and praise edits is_praise and
	 * praise_count in place.
	 */
	private CampusInforInfo data;
	private PullToRefreshScrollView refreshView;
	private CheckBox cbMyPraise;   //赞
	/**
	 * Praise checkbox inside the inflated detail stub. It stays null until a detail request
	 * succeeds, which is why praise checks it before use.
	 */
	private CheckBox cbItemPraise;
	private RecyclerView rvData;   //评论列表
	private TextView tvReplyName;  //回复人
	private EditText edComment;  //回复内容
	private MyGridView gridPhoto;
	private Button btnSubmit;
	
	/**
	 * Next comment page to request, starting at 1. It only moves on a successful load, so a failed
	 * load leaves it unchanged.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set when a comment is tapped. An empty or null replyId makes submit post a top-level comment
	 * rather than a reply.
	 */
	private String replyId,replyName;
	
	private CommentListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_detail);
		init();
		// Must run after init, because the request reads data.id and type, which init sets.
		loadCommentList();
	}
	
	public void init(){
		type = getIntent().getIntExtra("type", 2);
		// The caller must pass a CampusInforInfo under "data", since its fields are read right
		// below.
		data = (CampusInforInfo) getIntent().getSerializableExtra("data");
		
		initTopBar("详情");
		refreshView = (PullToRefreshScrollView) getView(R.id.refreshView);
		gridPhoto = (MyGridView) getView(R.id.gvPhoto);
		rvData = (RecyclerView) getView(R.id.rvData);
		cbMyPraise = (CheckBox) getView(R.id.cbInforPraise);
		tvReplyName = (TextView) getView(R.id.tvReplyName);
		edComment = (EditText) getView(R.id.edCommentContent);
		btnSubmit = (Button) getView(R.id.btnCommentSubmit);
		
		// Shows the intent copy's praise state until the detail response arrives.
		cbMyPraise.setChecked(data.is_praise==1);
		
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page,
		// routed to onPullDownToRefresh and onPullUpToRefresh.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		rvData.setLayoutManager(new FullyLinearLayoutManager(this));
		rvData.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		
		// Type 1 loads a work; any other value loads a news item.
		if(type==1){
			loadWorksDetail();
		}else{
			loadInforDetail();
		}
		
		cbMyPraise.setOnClickListener(this);
		tvReplyName.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	//加载校园作品详情
	public void loadWorksDetail(){
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		DynamicDetailsRequest req = new DynamicDetailsRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.writing_id = data.id;
		
		RequestParams params = new RequestParams();
		try {
			// The body is the request serialized as JSON. This constructor uses the library's
			// default charset, unlike submit, which names utf-8.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.WORKS_DETAILS, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				CampusInforResponse bean = new Gson().fromJson(resp.result, CampusInforResponse.class);
				// On success the server record replaces data, so later praise and comment requests
				// use the fresh values.
				if(Api.SUCCEED==bean.result_code){
					data = bean.data;
					initWorksDetailView();
				}else{
					T.showShort(bean.result_desc);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
	
	//校园作品详情  数据显示
	public void initWorksDetailView(){
		// A ViewStub can be inflated only once. This runs from the single detail response, and the
		// ids looked up below live in the inflated layout.
		ViewStub stub = (ViewStub) getView(R.id.stubWorksDetail);
		stub.inflate();
		setImageByURL(R.id.ivItemAvatar, data.student_head);
		setText(R.id.tvItemDate, DateUtil.getTime(data.create_time, 0));
		setText(R.id.tvItemName, data.student_name);
		setText(R.id.tvItemTitle, data.title);
		cbItemPraise = (CheckBox) getView(R.id.cbItemPraiseCount);
		cbItemPraise.setChecked(data.is_praise==1);
		// The count is turned into a String so the setText overload taking a resource id is not
		// used.
		cbItemPraise.setText(data.praise_count+"");
		
		setText(R.id.tvItemCommentCount, data.comment_count+"");
		setText(R.id.tvItemBrowseCount, data.browse_count+"");
		
		getView(R.id.ivItemDelete).setVisibility(View.GONE);
		
		MyGridView gridPhoto = (MyGridView) getView(R.id.gvPhoto);
		final ArrayList<String> photos = new ArrayList<String>();
		// data.photo holds comma-separated URLs; for example "a.jpg,b.jpg" gives two entries. An
		// empty or null value leaves photos empty, and no click listener is set.
		if(!TextUtils.isEmpty(data.photo)){
			java.util.Collections.addAll(photos, data.photo.split(","));
			gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
					Intent it = new Intent(InforDetailActivity.this,ImagePagerActivity.class);
					it.putExtra("title", "浏览");
					it.putExtra("position", position);
					it.putStringArrayListExtra("urls", photos);
					startActivity(it);
				}
			});
		}
		// The adapter is set even when photos is empty, so the grid just shows nothing.
		LifePhotoAdapter adapter = new LifePhotoAdapter(this, photos);
		gridPhoto.setAdapter(adapter);
	}
	
	//加载校园资讯详情
	public void loadInforDetail(){
		ProgressDialogUtil.showProgressDlg(this, "加载数据");
		DynamicDetailsRequest req = new DynamicDetailsRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.school_id = UserInfoManager.getUserInfo(this).school_id;
		req.dynamic_id = data.id;
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.SCHOOL_INFOR_DETAILS, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				CampusInforResponse bean = new Gson().fromJson(resp.result, CampusInforResponse.class);
				if(Api.SUCCEED==bean.result_code){
					data = bean.data;
					initInforDetailView();
				}else{
					T.showShort(bean.result_desc);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
	
	//校园资讯  详情数据显示
	public void initInforDetailView(){
		ViewStub stub = (ViewStub) getView(R.id.stubInforDetail);
		stub.inflate();
		setText(R.id.tvItemDate, DateUtil.getTime(data.create_time, 0));
		setText(R.id.tvItemClass, data.class_name);
		setText(R.id.tvItemContent, data.title);
		cbItemPraise = (CheckBox) getView(R.id.cbItemPraiseCount);
		cbItemPraise.setChecked(data.is_praise==1);
		cbItemPraise.setText(data.praise_count+"");
		
		// Unlike the works view, this also resyncs the bottom praise checkbox with the server's
		// is_praise.
		cbMyPraise.setChecked(data.is_praise==1);
		
		setText(R.id.tvItemCommentCount, data.comment_count+"");
		setText(R.id.tvItemBrowseCount, data.browse_count+"");
		
		getView(R.id.ivItemDelete).setVisibility(View.GONE);
		
		MyGridView gridPhoto = (MyGridView) getView(R.id.gvPhoto);
		final ArrayList<String> photos = new ArrayList<String>();
		// Same photo handling as the works view: comma-split URLs, and a tap opens the pager at
		// that index.
		if(!TextUtils.isEmpty(data.photo)){
			java.util.Collections.addAll(photos, data.photo.split(","));
			gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
					Intent it = new Intent(InforDetailActivity.this,ImagePagerActivity.class);
					it.putExtra("title", "浏览");
					it.putExtra("position", position);
					it.putStringArrayListExtra("urls", photos);
					startActivity(it);
				}
			});
		}
		LifePhotoAdapter adapter = new LifePhotoAdapter(this, photos);
		gridPhoto.setAdapter(adapter);
	}
	
	//加载评论列表
	public void loadCommentList(){
		// Sends the current pageNo and pageSize. On success the list goes to updateView. Either
		// outcome ends the pull-to-refresh spinner so the widget can be pulled again.
		CommentListRequest req = new CommentListRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.info_id = data.id;
		req.info_type = type+"";
		req.page_no = pageNo+"";
		req.page_size = pageSize+"";

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.COMMENT_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				refreshView.onRefreshComplete();
				T.showNetworkError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				refreshView.onRefreshComplete();
				CommentListResponse bean = new Gson().fromJson(resp.result, CommentListResponse.class);
				if (Api.SUCCEED == bean.result_code) {
					updateView(bean.data);
				} else {
					T.showShort(bean.result_desc);
				}
			}
		});
	}
	
	/**
	 * Page 1 builds a new adapter, dropping old rows; this happens at start and after pull-down.
	 * The item click listener is attached to each new adapter. Later pages are appended. Example:
	 * after pages 1 and 2 of 10 rows each, the list holds 20 and pageNo is 3.
	 */
	protected void updateView(List<CommentInfo> list) {
		if (pageNo == 1) {
			adapter = new CommentListAdapter(this, list);
			rvData.setAdapter(adapter);
			adapter.setOnRecyclerItemClickListener(this);
		} else {
			adapter.getmData().addAll(list);
			adapter.notifyDataSetChanged();
		}
		pageNo++;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Going back to page 1 makes updateView rebuild the adapter instead of appending.
		pageNo = 1;
		loadCommentList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Uses the pageNo already advanced by the last successful load, so a failed load retries
		// the same page.
		loadCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbInforPraise:  //点赞
			// The CheckBox has already toggled when onClick fires, so isChecked is the state the
			// user wants. praise reverts it if the request fails.
			praise(cbMyPraise.isChecked());
			break;
		case R.id.tvReplyName:    //取消回复状态
			// Clearing replyId makes the next submit a top-level comment. replyName stays, but
			// submit only sends it when replyId is non-empty.
			tvReplyName.setVisibility(View.GONE);
			replyId = "";
			break;
		case R.id.btnCommentSubmit:  //评论提交
			// submit runs only when checkEditEmpty returns false.
			if(!ViewUtil.checkEditEmpty(edComment, "请输入内容")){
				submit(edComment.getText().toString());
			}
			break;
		}
	}

	@Override
	public void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
		// Makes the tapped comment the reply target and shows its author in the reply label, which
		// the user can tap to cancel.
		CommentInfo item = (CommentInfo) adapter.getmData().get(position);
		replyId = item.id;
		replyName = item.nick_name;
		tvReplyName.setText("回复"+replyName);
		tvReplyName.setVisibility(View.VISIBLE);
	}
	
	//点赞
	public void praise(final boolean isCheck){
		// Only the id, type and user are sent, with no praise flag. isCheck decides how local
		// counters move on success. Example: with count 5 and isCheck true, is_praise becomes 1
		// and the count becomes 6.
		ProgressDialogUtil.showProgressDlg(this, "");
		CommentListRequest req = new CommentListRequest();
		req.info_id = data.id;
		req.info_type = type+"";
		req.user_id = UserInfoManager.getUserId(this);

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.PRAISE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					if(isCheck){
						data.is_praise = 1;
						data.praise_count++;
					}else{
						data.is_praise = 0;
						data.praise_count--;
					}
					// cbItemPraise exists only after a detail stub was inflated.
					if(cbItemPraise!=null){
						cbItemPraise.setText(data.praise_count+"");
						cbItemPraise.setChecked(data.is_praise==1);
					}
					cbMyPraise.setChecked(isCheck);
					setResult(RESULT_OK);
				} else {
					// On a server-side error the box is put back to its state before the click.
					cbMyPraise.setChecked(!isCheck);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				cbMyPraise.setChecked(!isCheck);
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
	
	//评论提交
	public void submit(String content){
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		CommentAddRequest req = new CommentAddRequest();
		req.user_id = UserInfoManager.getUserId(this);
		req.info_id = data.id;
		req.info_type = type+"";
		req.content = content;
		// An empty or null replyId sends is_reply "0". Otherwise the post is a reply carrying the
		// parent comment id and the replied-to name.
		if(TextUtils.isEmpty(replyId)){
			req.is_reply = "0";
		}else{
			req.is_reply = "1";
			req.reply_name = replyName;
			req.parent_id = replyId;
		}

		// UTF-8 is named both for the params and the entity, so non-ASCII comment text is encoded
		// as UTF-8.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Api.COMMENT_ADD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
				T.showShort(bean.result_desc);
				if (Api.SUCCEED == bean.result_code) {
					// Reloads comments from page 1 so the new comment appears, then clears the
					// input and the reply target.
					onPullDownToRefresh(refreshView);
					edComment.setText("");
					tvReplyName.setVisibility(View.GONE);
					replyId = "";
					replyName = "";
					setResult(RESULT_OK);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showNetworkError();
			}
		});
	}
	
}
