/*
 * Vote panel that shows a poll's deadline, voter count and options in a grid, and submits the
 * user's choices. setData must run first, because it stores the post bean, fills the labels and
 * binds the adapter, and vote later reads the post id from that stored bean. A tap on the action
 * button joins the adapter's checked ids with commas and posts them through SendVoteTask. On
 * success the returned items replace the adapter's items, and a VoteEvent is posted on the default
 * EventBus.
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
import com.syrazo.android.teacher.view.adapter.GridVoteAdapter;
import com.framework.app.component.optimize.GridViewForScrollView;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 网格形式的投票组件
 */
public class GridVoteView extends RelativeLayout {

	private static final String TAG = MenuGridView.class.getSimpleName();

	private TextView tv_deadline;

	private TextView tv_vote_people_count;

	private ImageButton btn_action;

	private GridViewForScrollView mGridView;
	// 适配器
	private GridVoteAdapter mMenuGridAdapter;

	private BbsBean mBbsBean;

	public GridVoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public GridVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public GridVoteView(Context context) {
		super(context);
		initViews(context);

	}

	private void initViews(Context context) {

		LayoutInflater.from(context).inflate(
				R.layout.component_grid_vote_view, this);

		mGridView = (GridViewForScrollView) findViewById(R.id.gv_menu);

		btn_action = (ImageButton) findViewById(R.id.btn_action);

		// The checked ids are read when the button is tapped, so they reflect the adapter's state
		// at that moment.
		btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoggerUtil.d("dev_user", mMenuGridAdapter.getCheckedIds() + "");
				vote(mMenuGridAdapter.getCheckedIds());
			}
		});

		tv_deadline = (TextView) findViewById(R.id.tv_deadline);

		tv_vote_people_count = (TextView) findViewById(R.id.tv_vote_people_count);

		// The adapter is created here but is attached to the grid only in setData, once it has
		// data.
		mMenuGridAdapter = new GridVoteAdapter(context);

	}

	private void vote(List<Integer> ids) {

		// Builds the list without a leading comma: ids [3, 7, 9] give "3,7,9", and an empty list
		// leaves the string empty.
		String _ids = "";
		for (Integer id : ids) {

			if (TextUtils.isEmpty(_ids)) {
				_ids += id;
			} else {
				_ids += ("," + id);
			}
		}

		// With no selection, no request is made; a toast asks the user to pick an option and the
		// method returns.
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

				// Both the adapter bean's vote items and the shown list are replaced, so later
				// reads of the bean match what is displayed.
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

		// A post with no poll is still stored, but the labels, button and grid keep their earlier
		// state.
		if (mBbsBean.getVote() == null) {
			return;
		}

		// With endtime 0 the date is dropped, only the selection-mode suffix remains, and
		// single-choice polls show an empty label. Endtime is multiplied by 1000L in long
		// arithmetic before it is formatted, so a value of 100 becomes 100000 with no int
		// overflow.
		if (mBbsBean.getVote().getEndtime() != 0) {

			// For multi-choice polls, max_items 0 gives the plain multi-select suffix, and 3 gives
			// the "at most 3 items" suffix.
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

		// Only voted == 1 hides the submit button, and any other value shows it, so a reused view
		// is reset on each call.
		if (mBbsBean.getVote().getVoted() == 1) {
			btn_action.setVisibility(View.GONE);
		} else {
			btn_action.setVisibility(View.VISIBLE);
		}

		tv_vote_people_count
				.setText(mBbsBean.getVote().getUsers() + "人投票");

		// The adapter receives the bean before its list, and the success callback later reaches
		// the poll items through this bean.
		mMenuGridAdapter.setBbsBean(mBbsBean);

		mMenuGridAdapter.setList(mBbsBean.getVote().getItems());

		mGridView.setAdapter(mMenuGridAdapter);

	}

}
