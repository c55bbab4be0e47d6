/*
 * List-style vote panel with the same flow as the grid version: setData stores the post bean,
 * fills the deadline and voter-count labels and binds a ListVoteAdapter to the grid view. The
 * action button collects the checked ids, joins them with commas and sends them through
 * SendVoteTask, using the post id from the stored bean, so setData must be called before any vote.
 * On success the adapter's items are replaced and a VoteEvent is posted on the default EventBus.
 */
package com.syrazo.android.teacher.view.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.event.VoteEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.bbs.VoteBean;
import com.syrazo.android.teacher.http.task.bbs.SendVoteTask;
import com.syrazo.android.teacher.view.adapter.ListVoteAdapter;
import com.framework.app.component.optimize.GridViewForScrollView;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 列表形式的投票组件
 */
public class ListVoteView extends RelativeLayout {

	private static final String TAG = MenuGridView.class.getSimpleName();

	private TextView tv_deadline;

	private TextView tv_vote_people_count;

	private ImageButton btn_action;

	private GridViewForScrollView mGridView;
	// 适配器
	private ListVoteAdapter mMenuGridAdapter;

	private BbsBean mBbsBean;

	public ListVoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public ListVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public ListVoteView(Context context) {
		super(context);
		initViews(context);

	}

	private void initViews(Context context) {

		LayoutInflater.from(context).inflate(
				R.layout.component_list_vote_view, this);

		mGridView = (GridViewForScrollView) findViewById(R.id.gv_menu);

		btn_action = (ImageButton) findViewById(R.id.btn_action);

		// The listener reads the checked ids when the user taps, so the current selections are
		// sent.
		btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoggerUtil.d("dev_user", mMenuGridAdapter.getCheckedIds() + "");

				vote(mMenuGridAdapter.getCheckedIds());

			}
		});

		tv_deadline = (TextView) findViewById(R.id.tv_deadline);

		tv_vote_people_count = (TextView) findViewById(R.id.tv_vote_people_count);

		// The adapter exists from construction, but it is set on the grid only after setData
		// supplies items.
		mMenuGridAdapter = new ListVoteAdapter(context);

	}

	private void vote(List<Integer> ids) {

		// Joins ids with commas and no leading separator, so [2, 5] becomes "2,5" and an empty
		// list stays an empty string.
		String _ids = "";
		for (Integer id : ids) {

			if (TextUtils.isEmpty(_ids)) {
				_ids += id;
			} else {
				_ids += ("," + id);
			}
		}

		// An empty id string means nothing was checked; a toast is shown and no request is sent.
		if (TextUtils.isEmpty(_ids)) {
			Toast.makeText((Activity) getContext(), "请选择投票项", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		SendVoteTask sendVoteTask = new SendVoteTask(null, mBbsBean.getId()
				+ "", _ids);

		sendVoteTask.setBeanClass(VoteBean.class);

		sendVoteTask.setCallBack(new IHttpResponseHandler<VoteBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				Toast.makeText((Activity) getContext(), error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, VoteBean result) {

				Toast.makeText((Activity) getContext(), "投票成功",
						Toast.LENGTH_SHORT).show();

				// The bean held by the adapter and its displayed list both take the returned
				// items, which keeps them in step after a vote.
				mMenuGridAdapter.getBbsBean().getVote()
						.setItems(result.getItems());
				mMenuGridAdapter.setList(result.getItems());

				EventBus.getDefault().post(new VoteEvent());
			}
		});

		sendVoteTask.doPost(getContext());
	}

	public void setData(BbsBean bbsBean) {

		LoggerUtil.d(TAG, "setData bbsBean = " + bbsBean);
		// 首先要注意多选的问题
		mBbsBean = bbsBean;

		// If the post has no poll, the bean is kept but nothing on screen is updated.
		if (mBbsBean.getVote() == null) {
			return;
		}

		// A nonzero endtime adds the formatted deadline before the mode suffix. The value is
		// multiplied by 1000L, so the product is a long; for example 100 becomes 100000.
		if (mBbsBean.getVote().getEndtime() != 0) {

			// When max_items is 0, a multi-choice poll shows the unlimited suffix; a value such as
			// 4 shows "at most 4 items".
			if (mBbsBean.getVote().getIs_mutiple() == 1) {

				tv_deadline.setText("投票截止日期:"
						+ DateUtil.get_YYMMDD_W_String(mBbsBean.getVote()
								.getEndtime() * 1000L)
						+ (mBbsBean.getVote().getMax_items() == 0 ? "(多选)"
								: "(最多选择" + mBbsBean.getVote().getMax_items()
										+ "项)"));

			} else {

				tv_deadline.setText("投票截止日期:"
						+ DateUtil.get_YYMMDD_W_String(mBbsBean.getVote()
								.getEndtime() * 1000L) + "(单选)");
			}
		} else {

			if (mBbsBean.getVote().getIs_mutiple() == 1) {

				tv_deadline
						.setText(mBbsBean.getVote().getMax_items() == 0 ? "(多选)"
								: "(最多选择" + mBbsBean.getVote().getMax_items()
										+ "项)");

			} else {

				tv_deadline.setText("");
			}
		}

		// The button is hidden only when voted equals 1; every other value makes it visible again.
		if (mBbsBean.getVote().getVoted() == 1) {
			btn_action.setVisibility(View.GONE);
		} else {
			btn_action.setVisibility(View.VISIBLE);
		}

		tv_vote_people_count
				.setText(mBbsBean.getVote().getUsers() + "人投票");

		// The bean is set on the adapter before the list, and onSuccess reads the poll back from
		// the adapter through getBbsBean.
		mMenuGridAdapter.setBbsBean(mBbsBean);

		mMenuGridAdapter.setList(mBbsBean.getVote().getItems());

		mGridView.setAdapter(mMenuGridAdapter);

	}

}
