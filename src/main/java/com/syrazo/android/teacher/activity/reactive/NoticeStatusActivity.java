/*
 * Shows who received a notice or homework item, and lets the teacher send a reminder to those who
 * have not read or finished it. The intent extras set the item id and the mode; type 2 selects
 * homework and any other value selects notice. initViews sets up the list and registers with
 * EventBus, and getDT fetches one page of receivers with the task that matches the mode. Its
 * callback fills the adapter and builds a red clickable banner that counts the pending receivers.
 * Tapping that banner opens a confirmation dialog that posts the matching resend task.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.ApplyEvent;
import com.syrazo.android.teacher.activity.teacher.ContactDetailActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.GetReceiverOfHomeWorkTask;
import com.syrazo.android.teacher.http.task.teacher.GetReceiverOfNoticeTask;
import com.syrazo.android.teacher.http.task.teacher.ReSendHomeWorkNoticeTask;
import com.syrazo.android.teacher.http.task.teacher.ReSendNoticeNoticeTask;
import com.syrazo.android.teacher.view.adapter.NoticeStatusAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import de.greenrobot.event.EventBus;

public class NoticeStatusActivity extends BaseActivity{
	/**
	 * Clickable span placed on the banner text. Each click asks for confirmation and then sends
	 * the reminder for the current noticeId and type.
	 */
	private class TextViewIntentSpan extends ClickableSpan{
		public TextViewIntentSpan() {
			super();
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// This override does not call super, so the span is drawn red without the default link
			// underline.
			ds.setColor(mContext.getResources().getColor(R.color.color_red));
		}
		@Override
		public void onClick(View widget) {
			((TextView)widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
			new AlertDialog.Builder(mContext)
			.setTitle(type == 2?"确认发送未完成提醒?":"确认发送未读提醒?")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The mode decides which resend endpoint is called, so the dialog
							// title and the request always match the list being shown.
							switch (type) {
							case 2:
								final ReSendHomeWorkNoticeTask reSendNoticeNoticeTask = new ReSendHomeWorkNoticeTask(noticeId);
								// The response body is never read; success only shows a toast, so
								// Object is enough for the bean class.
								reSendNoticeNoticeTask.setBeanClass(Object.class);
								reSendNoticeNoticeTask.setCallBack(new IHttpResponseHandler<Object>() {
									@Override
									public void onStart() {
										showProgreessDialog("正在发送...");
									}
									@Override
									public void onFinish() {
										dismissProgressDialog();
									}
									@Override
									public void onError(int statusCode, String error) {
										showToastMsg(error);
									}
									@Override
									public void onSuccess(int statusCode, Object result) {
										showToastMsg("发送成功");						
									}
								});
								reSendNoticeNoticeTask.doPost(mContext);
								break;
	
							default:
								// Every type other than 2 falls here and resends the notice
								// reminder.
								final ReSendNoticeNoticeTask reSendNoticeNoticeTask2 = new ReSendNoticeNoticeTask(noticeId);
								reSendNoticeNoticeTask2.setBeanClass(Object.class);
								reSendNoticeNoticeTask2.setCallBack(new IHttpResponseHandler<Object>() {
									@Override
									public void onStart() {
										showProgreessDialog("正在发送...");
									}
									@Override
									public void onFinish() {
										dismissProgressDialog();
									}
									@Override
									public void onError(int statusCode, String error) {
										showToastMsg(error);
									}
									@Override
									public void onSuccess(int statusCode, Object result) {
										showToastMsg("发送成功");						
									}
								});
								reSendNoticeNoticeTask2.doPost(mContext);
								break;
							}
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}
	
	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	@Override
	protected void initExtras() {
		// getExtras() must not be null. A missing "type_info" reads as 0, which selects notice
		// mode.
		noticeId = (String) getIntent().getExtras().get("id_info");
		type = getIntent().getExtras().getInt("type_info");
	}
	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		// The title follows the same type == 2 test that getDT and the resend dialog use.
		if (type == 2) {
			commonActionBar.setActionBarTitle("作业完成列表");
		}else {
			commonActionBar.setActionBarTitle("接收人列表");
		}
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}
	
	/**
	 * EventBus delivers ApplyEvent on the main thread, so the list can be reloaded from page 1
	 * here with the full loading view.
	 */
	public void onEventMainThread(ApplyEvent event){
		getDT(true);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_notice_receiver);
		
		tv_unread_notice = (TextView) findViewById(R.id.tv_unread_notice);
		
		mAdapter = new NoticeStatusAdapter(mContext);
		// The adapter gets the mode so it can render each row for homework or for notice.
		mAdapter.setType(type);
		
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (XListView) findViewById(R.id.lv_left);
		// Only pull-to-refresh is enabled; load-more and auto-load are off here, and each
		// successful response switches them off again.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setAutoRefreshEnable(false);
		mXListView.setAutoLoadMoreEnable(false);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh resets the page itself and passes false, so the full-screen loading view
				// stays hidden and any error appears as a toast.
				mCurrentPage = 1;
				getDT(false);
			}
			
			@Override
			public void onLoadMore() {
				// mHasMore is set to false on every success, so this branch only ever reaches the
				// toast.
				if (mHasMore) {
					getDT(false);
				}else {
					showToastMsg("没有更多了");
				}
			}
		});
		XListEmptyView logEmptyView = (XListEmptyView) findViewById(R.id.xlist_empty_view_left);
		logEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
		mXListView.setEmptyView(logEmptyView);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int p,long arg3) {
						Bundle mBundle = new Bundle();
						// The list position includes header rows, so the header count is
						// subtracted to get the adapter index. Rows whose receiver_type is 1 do
						// not open a detail page.
						if (mAdapter.getItem(p - mXListView.getHeaderViewsCount()).getReceiver_type() != 1) {
							// Homework rows pass their own id as "child_info", while notice rows
							// pass the student id.
							if (type == 2) {
								mBundle.putString("child_info", mAdapter.getItem(p - mXListView.getHeaderViewsCount()).getId()+"");
							}else {
								mBundle.putString("child_info", mAdapter.getItem(p - mXListView.getHeaderViewsCount()).getStudent_id()+"");
								
							}
							mBundle.putString("userHead", mAdapter.getItem(p - mXListView.getHeaderViewsCount()).getHeadpic());
							ActivityUtil.next((Activity) mContext, ContactDetailActivity.class,mBundle);
						}
					}
		});
		
			
		// Registration happens before the first load and is undone in onDestroy.
		EventBus.getDefault().register(this);
		getDT(true);
	}
	/**
	 * Loads mCurrentPage for the current mode. When showLoading is true, the page is reset to 1
	 * and the loading view reports start, success and failure; otherwise errors only appear as a
	 * toast.
	 */
	private void getDT(final boolean showLoading){
		if (showLoading) {
			mCurrentPage = 1;
		}
		if (type == 2) {
			GetReceiverOfHomeWorkTask parentGetActivityTask = new GetReceiverOfHomeWorkTask(noticeId, mCurrentPage);
			// The anonymous TypeReference keeps the generic BaseListResponse<ParentOfClass> type
			// so fastjson can parse into it.
			parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<ParentOfClass>>(){}, 2);
			parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ParentOfClass>>() {
				@Override
				public void onSuccess(int statusCode,final BaseListResponse<ParentOfClass> result) {
					// The banner is hidden first, so an empty or null result leaves it hidden.
					tv_unread_notice.setVisibility(View.GONE);
					if (result != null && result.getList().size() > 0) {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
						// Page 1 replaces the adapter contents, and any later page is appended.
						if (mCurrentPage == 1) {
							mAdapter.setList(result.getList());
						}else {
							mAdapter.addList(result.getList());
						}
						int count = 0;
						SpannableString spanableInfo;
						// Only the page just received is counted, not rows already in the adapter.
						for (ParentOfClass p : result.getList()) {
							if (p.getComplete_time() == 0) {
								count ++;
							}
						}
						if (count > 0) {
							tv_unread_notice.setVisibility(View.VISIBLE);
							spanableInfo = new SpannableString("目前还有"+ count +"位家长没有完成作业，点此发送未完成提醒");
							// The first span covers just the number. With count 3 it runs from
							// index 4 to 5; with count 12 it runs from 4 to 6. The second span
							// covers the trailing call-to-action up to the end of the string.
							spanableInfo.setSpan(new TextViewIntentSpan(),"目前还有".length(),("目前还有" + count).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							spanableInfo.setSpan(new TextViewIntentSpan(),("目前还有"+ count +"位家长没有完成作业，").length(),("目前还有"+ count +"位家长没有完成作业，点此发送未完成提醒").length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_unread_notice.setText(spanableInfo);
							tv_unread_notice.setMovementMethod(LinkMovementMethod.getInstance());
						}else {
							tv_unread_notice.setVisibility(View.GONE);
						}
						
						// The page advances only after a non-empty page, so the next fetch asks
						// for the following page.
						mCurrentPage ++ ;
					}else {
						mHasMore = false;
						mXListView.setPullLoadEnable(false);
						mXListView.setAutoLoadMoreEnable(false);
						// An empty first page clears stale rows so the empty view can show; an
						// empty later page keeps what is already listed.
						if (mCurrentPage == 1) {
							mAdapter.setList(null);
						}
					}
					if (showLoading) {
						mDataLodingLayout.showDataLoadSuccess();						
					}
				}
				
				@Override
				public void onStart() {
					if (showLoading) {
						mDataLodingLayout.showDataLoading();						
					}
				}
				@Override
				public void onFinish() {
					// Both completion calls run on every finish, whichever gesture started the
					// request.
					mXListView.onRefreshComplete();
					mXListView.onLoadMoreComplete();
				}
				
				@Override
				public void onError(int statusCode, String error) {
					// Only the initial or event-driven load replaces the screen with the failure
					// view; refresh errors become toasts.
					if (showLoading) {
						mDataLodingLayout.showDataLoadFailed(error);						
					}else {
						showToastMsg(error);
					}
				}
			});
			parentGetActivityTask.doPost(mContext);
		}else {
			// Same flow as the homework branch, but it calls the notice receiver task and counts
			// unread rows.
			GetReceiverOfNoticeTask parentGetActivityTask = new GetReceiverOfNoticeTask(noticeId, mCurrentPage);
			parentGetActivityTask.setBeanType(new TypeReference<BaseListResponse<ParentOfClass>>(){}, 2);
			parentGetActivityTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ParentOfClass>>() {
			@Override
			public void onSuccess(int statusCode,final BaseListResponse<ParentOfClass> result) {
				tv_unread_notice.setVisibility(View.GONE);
				if (result != null && result.getList().size() > 0) {
					mHasMore = false;
					mXListView.setPullLoadEnable(false);
					mXListView.setAutoLoadMoreEnable(false);
					if (mCurrentPage == 1) {
						mAdapter.setList(result.getList());
					}else {
						mAdapter.addList(result.getList());
					}
					int count = 0;
					SpannableString spanableInfo;
					for (ParentOfClass p : result.getList()) {
						// A readed value of 0 marks a receiver who has not read the notice. The
						// homework branch uses complete_time == 0 instead.
						if (p.getReaded() == 0) {
							count ++;
						}
					}
					
					if (count > 0) {
						tv_unread_notice.setVisibility(View.VISIBLE);
						spanableInfo = new SpannableString("目前还有"+ count +"位收件人没有阅读通知，点此发送未读提醒");
						spanableInfo.setSpan(new TextViewIntentSpan(),"目前还有".length(),("目前还有" + count).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanableInfo.setSpan(new TextViewIntentSpan(),("目前还有"+ count +"位收件人没有阅读通知，").length(),("目前还有"+ count +"位收件人没有阅读通知，点此发送未读提醒").length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_unread_notice.setText(spanableInfo);
						tv_unread_notice.setMovementMethod(LinkMovementMethod.getInstance());
					}else {
						tv_unread_notice.setVisibility(View.GONE);
					}
					
					mCurrentPage ++ ;
				}else {
					mHasMore = false;
					mXListView.setPullLoadEnable(false);
					mXListView.setAutoLoadMoreEnable(false);
					if (mCurrentPage == 1) {
						mAdapter.setList(null);
					}
				}
				if (showLoading) {
					mDataLodingLayout.showDataLoadSuccess();						
				}
			}
			
			@Override
			public void onStart() {
				if (showLoading) {
					mDataLodingLayout.showDataLoading();						
				}
			}
			
			@Override
			public void onFinish() {
				mXListView.onRefreshComplete();
				mXListView.onLoadMoreComplete();
			}
			
			@Override
			public void onError(int statusCode, String error) {
				if (showLoading) {
					mDataLodingLayout.showDataLoadFailed(error);						
				}else {
					showToastMsg(error);
				}
			}
		});
		parentGetActivityTask.doPost(mContext);
		}
				
	}
	
	private DataLoadingView mDataLodingLayout;
	private XListView mXListView ;
	
	NoticeStatusAdapter mAdapter;
	/**
	 * This is the next page to request. It is reset to 1 by refresh and by getDT(true), and
	 * advanced after each non-empty page.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 10;
	private boolean mHasMore = false;
	CommonActionBarTwo commonActionBar;

	/**
	 * Reminder banner. It is only visible when the last page fetched has at least one pending
	 * receiver.
	 */
	private TextView tv_unread_notice;
	String noticeId;
	// 2 = homework receivers, anything else = notice receivers
	private int type;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register call in initViews, so no ApplyEvent reaches the
		// activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
