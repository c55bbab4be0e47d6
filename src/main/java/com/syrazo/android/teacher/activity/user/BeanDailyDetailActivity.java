/*
 * Shows one day's detail as a list of categories (course, notice, behaviour, homework, issue,
 * praise, reply), each paired with its count for the date passed in the "date" extra. The first
 * load in initViews and each pull-to-refresh both call getBean for that same date. Its success
 * handler rebuilds the whole list and hands it to BeanDailyDetailAdapter, while onFinish stops the
 * refresh spinner. The list's scroll listener is given the SwipeRefreshLayout.
 */
package com.syrazo.android.teacher.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.DailyBean;
import com.syrazo.android.teacher.http.entity.bean.DailyListBean;
import com.syrazo.android.teacher.http.task.bean.GetDate;
import com.syrazo.android.teacher.view.adapter.BeanDailyDetailAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SwpipeListViewOnScrollListener;
import com.framework.app.component.widget.DataLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日明细
 *
 */
public class BeanDailyDetailActivity extends UserLogOutFinishActivity {

	private ListView mXListView;// 列表
	private DataLoadingView mDataLodingLayout;// 加载页面
	private BeanDailyDetailAdapter mAdapter;// adapter
	/**
	 * Read once from the extras and reused for every request. Bundle.getLong gives 0 when the key
	 * is missing.
	 */
	private long date;// 日期
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// getExtras() is dereferenced directly, so the activity must be started with an extras
		// bundle.
		date = getIntent().getExtras().getLong("date");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo bar = new CommonActionBarTwo(mContext);
		bar.setActionBarTitle("每日明细");
		bar.setActionBarTitleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSupportActionBar.setCustomView(bar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bean_daily_detail);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// 设置下拉进度的主题颜色
		swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
		// 初始化数据
		mDataLodingLayout = (DataLoadingView) findViewById(R.id.view_loading_left);
		mXListView = (ListView) findViewById(R.id.lv_left);
		mAdapter = new BeanDailyDetailAdapter(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
		// Pulling down reloads the same date, and the new result replaces the whole list.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getBean(date);
					}
				});
		mXListView.setOnScrollListener(new SwpipeListViewOnScrollListener(
				swipeRefreshLayout));
		getBean(date);
	}

	/**
	 * 请求时间日程
	 * 
	 * @param date
	 */
	private void getBean(final long date) {
		// The same callback serves both the first load and every refresh, so the list always
		// reflects the latest response only.
		GetDate getBean = new GetDate(date);
		getBean.setBeanClass(DailyBean.class);
		getBean.setCallBack(new IHttpResponseHandler<DailyBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Both success and error end up here, so the pull-to-refresh spinner always stops;
				// onError shows the message.
				if (swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(int stateCode, String error) {
				// Errors switch the loading view to the same state as success, then show the
				// server message in a toast.
				mDataLodingLayout.showDataLoadSuccess();
				Toast.makeText(BeanDailyDetailActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int stateCode, DailyBean bean) {
				// 加载日程
				List<DailyListBean> list = new ArrayList<DailyListBean>();
				// Only categories with a nonzero value get a row, in the fixed order of type codes
				// 0 to 6. For example, course 3 and homework 1 with every other field 0 gives two
				// rows: type 0 with value 3, then type 3 with value 1.
				if (bean.getCourse() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(0);
					temp.setBean(bean.getCourse());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getNotice() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(1);
					temp.setBean(bean.getNotice());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getBehaviour() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(2);
					temp.setBean(bean.getBehaviour());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getHomework() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(3);
					temp.setBean(bean.getHomework());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getIssue() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(4);
					temp.setBean(bean.getIssue());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getPraise() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(5);
					temp.setBean(bean.getPraise());
					temp.setDate(date);
					list.add(temp);
				}
				if (bean.getReply() != 0) {
					DailyListBean temp = new DailyListBean();
					temp.setType(6);
					temp.setBean(bean.getReply());
					temp.setDate(date);
					list.add(temp);
				}
				// Replaces the adapter's list rather than appending, so refreshing never
				// duplicates rows. When every count is 0 the list ends up empty.
				mAdapter.setList(list);
				mDataLodingLayout.showDataLoadSuccess();
			}
		});
		getBean.doPost(mContext);
	}
}
