package com.elmetra.gps.sportscircle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.activity.message.event.NewActivityEvent;
import com.syrazo.android.teacher.activity.user.ModifySomeInfoActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.reactive.NewLyActivityBean;
import com.syrazo.android.teacher.http.task.parent.GetParentPersonalBbsTask;
import com.syrazo.android.teacher.http.task.parent.NewActivityCountBean;
import com.syrazo.android.teacher.http.task.parent.ParentGetActivityTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.view.component.CommonNoticeActionBarTwo;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.elmetra.gps.sportscircle.adapter.ParentCircleAdapter;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norromex.show.sdk.StickerConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

	/**
	 * Personal circle screen for the current child's class. It shows a header with name, avatar
	 * and signature above a paged feed list. A right action-bar button appears only while the
	 * class has unread replies.
	 */
	public class ParentMeCircleActivity extends BaseActivity {
		
		DataLoadingView mDataLodingLayout;
		
		XListView mXListView;
		
		ParentCircleAdapter mAdapter;
		private int mCurrentPage = 1;
		private int mPageSize = 10;
		private boolean mHasMore = false;
		LinearLayout circle_header;//朋友圈头部信息
		private CircleImageView iv_header;//头像
		private TextView tv_name;//姓名
		private TextView tv_sig;//签名
		private ImageView iv_sig;
		CommonNoticeActionBarTwo commonActionBar;
		FragmentActionBarTwo action_bar_home;
		 @Override
		 protected boolean isHideActionbar() {
		 	return false;
		 }
		
		 @Override
		 protected void initExtras() {
		
		 }
		
		 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			StickerConfig.registerApp(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
			// Registered here and unregistered in onDestroy, so onEventMainThread receives
			// NewActivityEvent for the whole life of the activity.
			EventBus.getDefault().register(this);
		}
		 
		@Override
		public void onResume() {
			super.onResume();
			StickerConfig.onResume(this);
			// Runs on every resume, so the reply indicator is refreshed after coming back from
			// another screen.
			getDT(false);
		}

		@Override
		public void onPause() {
			super.onPause();
			StickerConfig.onPause(this);
		}

		 @Override
		 protected void initActionBar() {
			commonActionBar = new CommonNoticeActionBarTwo(mContext);
			commonActionBar.setActionBarTitle("我的空间");
			commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			commonActionBar.setBtnRight(false);
			commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActivityUtil.next((Activity) mContext,GetReplyActivity.class);
				}
			});
			mSupportActionBar.setCustomView(commonActionBar);
		 }
		
		 @Override
		 protected void initViews() {
			 setContentView(R.layout.activity_me_circle);
			 //加载自定义头布局
			 circle_header=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.circle_header, null);
			 iv_header=(CircleImageView)circle_header.findViewById(R.id.iv_header);
			 tv_name=(TextView)circle_header.findViewById(R.id.tv_name);
			 tv_sig=(TextView)findViewById(R.id.tv_sig);
			 iv_sig=(ImageView)findViewById(R.id.iv_sig);
			 iv_sig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle=new Bundle();
					bundle.putInt("type_info", 0);//0为编辑个性签名
					// Request code 0; the edited signature comes back through onActivityResult.
					ActivityUtil.next(ParentMeCircleActivity.this, ModifySomeInfoActivity.class, bundle, false, 0);
				}
			});
			mXListView = (XListView)findViewById(R.id.lv_circle);
			mXListView.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Pull-to-refresh restarts from page 1, so the response replaces the list
					// instead of being appended.
					mCurrentPage = 1;
					initData(false);
				}  

				@Override
				public void onLoadMore() {
					if(mHasMore) {
						initData(false);
					}
					else {
						showToastMsg("没有更多了");
					}
				}
			});mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,

						long arg3) {
					
					
				}
				
			});
			// The header is added before setAdapter, which older ListView versions require.
			mXListView.addHeaderView(circle_header);
			mDataLodingLayout=(DataLoadingView)findViewById(R.id.view_loading);

			mAdapter = new ParentCircleAdapter(this);
			mAdapter.setShowAction(false);
			//表示个人圈
			mAdapter.setMe(true);
			mAdapter.setClassId(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
			mXListView.setAdapter(mAdapter);
			initData(true);
		 }

		 /**
		  * Loads page mCurrentPage of the feed. With showLoading true it restarts from page 1 and
		  * reports errors on the loading view; with false, errors appear as a toast.
		  */
		 private void initData(final boolean showLoading) {
		 	if(showLoading) {
		 		mCurrentPage = 1;
		 	}
		 	GetParentPersonalBbsTask getParentBbsTask=new GetParentPersonalBbsTask(mCurrentPage, TApplication.getInstance().getUserInfoTwo().getId()+"",TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id()+"");
		 	getParentBbsTask.setBeanType(new TypeReference<BaseListResponse<FeedBean>>() {}, 2);
		 	getParentBbsTask.setCallBack(new IHttpResponseHandler<BaseListResponse<FeedBean>>() {

				@Override
				public void onStart() {
					if(showLoading) {

					}
				}

				@Override
				public void onSuccess(int arg0,BaseListResponse<FeedBean> arg1) {
					if(arg1 != null && arg1.getUser() != null) {
						tv_sig.setText(arg1.getUser().getSignature());
						tv_name.setText(arg1.getUser().getTruename());
						ImageLoader.getInstance().displayImage(arg1.getUser().getHeadpic(), iv_header, ImageLoaderOptions.TRANSPARENT_OPTION);
					}
					// A full page of mPageSize (10) items means another page may exist. For
					// example, 10 items enable load-more and 7 items disable it.
					if(arg1 != null && arg1.getList().size() > 0) {
						if(arg1.getList().size() == mPageSize) {
							mHasMore = true;
							mXListView.setPullLoadEnable(true);
							mXListView.setAutoLoadMoreEnable(true);
						}
						else {
							mHasMore = false;
							mXListView.setPullLoadEnable(false);
							mXListView.setAutoLoadMoreEnable(false);
						}
						// Page 1 replaces the adapter contents; later pages are appended.
						if(mCurrentPage == 1) {
							mAdapter.setList(arg1.getList());
						}
						else {
							mAdapter.addList(arg1.getList());
						}
						// The page number advances only after a non-empty response, so an empty or
						// failed load asks for the same page next time.
						mCurrentPage++;
					}
					else {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
						// An empty first page clears the old items; an empty later page keeps what
						// is already shown.
						if(mCurrentPage == 1) {
							mAdapter.setList(new ArrayList<FeedBean>());
						}
					}
					if(showLoading) {
						mDataLodingLayout.showDataLoadSuccess();
					}
				}

				@Override
				public void onFinish() {
					// Both indicators are stopped because this callback cannot tell whether
					// refresh or load-more started the request.
					mXListView.onRefreshComplete();
					mXListView.onLoadMoreComplete();
				}

				@Override
				public void onError(int arg0, String arg1) {
					if(showLoading) {
						mDataLodingLayout.showDataLoadFailed(arg1);
					}
					else {
						showToastMsg(arg1);
					}
				}
				
			});
			getParentBbsTask.doPost(this);
		}

		 @Override
		 protected void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
		}

		 public void onEventMainThread(NewActivityEvent event) {
				// Greenrobot EventBus delivers methods named onEventMainThread on the UI thread.
				// The button shows only while reply_count is positive.
				if(event.reply_count > 0){
					commonActionBar.setBtnRight(true);
				}else{
					commonActionBar.setBtnRight(false);
				}
			}

			/**
			 * Fetches unread counts for all classes and caches them under "news_num_info_two". It
			 * posts a NewActivityEvent for the current child's class only.
			 */
			private void getDT(boolean mIsRefresh) {
				ParentGetActivityTask parentGetActivityTask = new ParentGetActivityTask();
				parentGetActivityTask.setBeanClass(NewLyActivityBean.class);
				parentGetActivityTask.setCallBack(new IHttpResponseHandler<NewLyActivityBean>() {


					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int arg0, NewLyActivityBean entity) {
						FileUtil.saveFile(mContext, "news_num_info" + "_two", entity.getCount());
						for (NewActivityCountBean bean : entity.getCount()) {
							// Without a current child, no event is posted.
							if(TApplication.getInstance().getUserInfoTwo().getCurrentChild()!=null){
								if (bean.getClass_id() == TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id()) {
									NewActivityEvent newActivityEvent = new NewActivityEvent(bean.getNotice(), bean.getHomework(), bean.getBehaviour(), bean.getBbs(), bean.getReply());
									EventBus.getDefault().post(newActivityEvent);
									// Only the first count entry that matches the class is used.
									break;
								}
							}

						}


			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onFinish() {
			}
		});
		parentGetActivityTask.doPost(mContext);
	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Result code 1 with a "string_info" extra carries the new signature; any other result
			// is ignored.
			if(resultCode==1){
				if(data==null){
					return;
				}
				if(data.getStringExtra("string_info")!=null){
					tv_sig.setText(data.getStringExtra("string_info"));
				}
			}
		}
}
