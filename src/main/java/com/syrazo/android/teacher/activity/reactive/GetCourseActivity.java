/*
 * Shows a class's course timetable as seven day tabs in a ViewPager linked to an Indicator.
 * initViews seeds the class list with the current child's class from the TApplication user info
 * and then calls getCourse. getCourse posts GetCourseTableOfClassListTask. On success it refills
 * courseInfos and installs a new MyAdapter, which builds one CourseOfWeekFragment per day from the
 * shared lists and the selected class. The action bar's right button opens a class dialog whose
 * choice changes currentClassInfoTwo and fetches again. initViews calls commonActionBar, so
 * initActionBar must run before it.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.fragment.CourseOfWeekFragment;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.syrazo.android.teacher.http.task.teacher.GetCourseTableOfClassListTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseFragmentActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetCourseActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private Indicator indicator;
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	/**
	 * Seven tab labels; getCount uses this length, and tab position p becomes day p+1 in the
	 * fragment arguments.
	 */
	private String[] days = { "一", "二", "三", "四", "五", "六" ,"日"};
	
	/**
	 * Names shown in the class dialog, kept in the same order as classInfos, so a dialog index
	 * picks the matching ClassInfoTwo.
	 */
	private List<String> itemsClass = new ArrayList<String>();
	private List<String> itemsSubject = new ArrayList<String>();
	
	List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();
	ClassInfoTwo currentClassInfoTwo;
	/**
	 * Passed unchanged to every day fragment under "subject".
	 */
	List<CourseInfo> subjectsInfos = new ArrayList<CourseInfo>();
	/**
	 * Refilled in place on each successful fetch and handed to every day fragment under "course".
	 */
	List<CourseInfo> courseInfos=new ArrayList<CourseInfo>();
	
	AlertListDialog aliAlertListDialog;
	
	CommonActionBarTwo commonActionBar;

	private TextView tv_day;

	LinearLayout ll_kc;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("课程");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
			// Each tap builds a new dialog from the current itemsClass; choosing an entry updates
			// the button text and the selected class, then fetches again.
			commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					aliAlertListDialog=new AlertListDialog(mContext);
					aliAlertListDialog.setTitle("选择班级");
					aliAlertListDialog.setItems(itemsClass);
					aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
						@Override
						public void onItemSelect(int which) {
							commonActionBar.setBtnRight(itemsClass.get(which));
							currentClassInfoTwo = classInfos.get(which);
							getCourse();
						}
					});
					aliAlertListDialog.show();
				}
			});
		
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_kc);
		ll_kc=(LinearLayout)findViewById(R.id.ll_kc);
		tv_day=(TextView)findViewById(R.id.tv_day);
		tv_day.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
		indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		indicator.setScrollBar(new LayoutBar(getApplicationContext(),
				R.layout.layout_bg_kc_day, ScrollBar.Gravity.CENTENT_BACKGROUND));
		indicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
			public void onTransition(View view, int position,
					float selectPercent) {
				LoggerUtil.d("devlog", "selectPercent:" + selectPercent);
				// A tab's text uses color_ffffff only when it is the current item and at least 90%
				// selected, and color_000000 otherwise, so the label switches near the end of a
				// swipe.
				if (position == indicator.getCurrentItem()
						&& selectPercent >= 0.9) {
					((TextView) view).setTextColor(getResources().getColor(R.color.color_ffffff));
				} else {
					((TextView) view).setTextColor(getResources().getColor(R.color.color_000000));
				}
			}
		});

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		inflate = LayoutInflater.from(getApplicationContext());
		
		
		
		// The list gets a single entry, the current child's class, which also becomes the selected
		// class and the only dialog choice.
		ClassInfoTwo classInfoTwo = new ClassInfoTwo();
		classInfoTwo.setId(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		classInfoTwo.setName(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_name());
		classInfos.add(classInfoTwo);
		currentClassInfoTwo = classInfos.get(0);
		// The label is today's month-day string followed by its weekday, both from DateUtil.
		tv_day.setText(DateUtil.get_Md_String(System.currentTimeMillis())+DateUtil.getWeekOfDate(new Date(System.currentTimeMillis())));
		commonActionBar.setBtnRight(currentClassInfoTwo.getName());
		for (ClassInfoTwo _classInfoTwo : classInfos) {
			itemsClass.add(_classInfoTwo.getName());
		}
		getCourse();
	}
	
	/**
	 * Requests the timetable for currentClassInfoTwo's id sent as a string; the callback's onStart
	 * and onFinish wrap the request in a progress dialog.
	 */
	private void getCourse(){
		GetCourseTableOfClassListTask getCourseTableOfClassListTask = new GetCourseTableOfClassListTask(currentClassInfoTwo.getId()+"");
		// 1: the response is parsed as a list of beans
		getCourseTableOfClassListTask.setBeanClass(CourseInfo.class, 1);
		getCourseTableOfClassListTask.setCallBack(new IHttpResponseHandler<List<CourseInfo>>() {

			@Override
			public void onSuccess(int statusCode, List<CourseInfo> response) {
				// Clearing and then adding keeps the same list object the adapter hands to
				// fragments. A new adapter on each success recreates every day fragment with
				// arguments for the class now selected.
				courseInfos.clear();
				courseInfos.addAll(response);
				ll_kc.setVisibility(View.VISIBLE);
				indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
				// A limit of 5 keeps up to five pages on each side alive: from page 0, pages 1 to
				// 5 stay loaded and page 6 is not created until the user moves closer.
				viewPager.setOffscreenPageLimit(5);
			}

			

			@Override
			public void onStart() {
				showProgreessDialog("正在获取课程...");
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onError(int statusCode, String message) {
			}
		});
		getCourseTableOfClassListTask.doPost(mContext);
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return days.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A given convertView is reused, so inflation happens only for new tab views; the
			// inflated root must be a TextView for the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.kc_day_tab_top,
						container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(days[position]);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// 给ViewPager添加Fragment
			CourseOfWeekFragment  courseOfWeekFragment = new CourseOfWeekFragment();
			
			Bundle bundle = new Bundle();
			bundle.putInt("day", position+1);
			bundle.putLong("classid", currentClassInfoTwo.getId());
			bundle.putSerializable("subject", (Serializable)subjectsInfos);
			bundle.putSerializable("course", (Serializable)courseInfos);
			
			courseOfWeekFragment.setArguments(bundle);
			return courseOfWeekFragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
