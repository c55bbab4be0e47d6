/*
 * Shows a weekly course timetable for one of the teacher's classes as seven day tabs, each page a
 * CourseOfWeekFragment. initViews takes the classes from the user held by TApplication, selects
 * the first, and calls getCourse; picking another class in the action-bar dialog changes
 * currentClassInfoTwo and calls getCourse again. getCourse loads the class timetable into
 * courseInfos, then uses the subject list cached on the user or, when it is null, fetches it by
 * teacher level in getCourseInfoOfLevel, which also caches it. Only once subjects are known is
 * MyAdapter set on the pager, and each page's fragment gets day, class id, subjects and courses as
 * arguments.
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
import com.syrazo.android.teacher.http.task.teacher.GetCourseOfLevelListTask;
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

public class CourseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private Indicator indicator;
    /**
     * Seven weekday labels indexed by page position; getViewForTab reads them, so the length must
     * match getCount.
     */
    private String days[] = {"一", "二", "三", "四", "五", "六", "日"};
    private LayoutInflater inflate;
    LinearLayout ll_kc;
    private IndicatorViewPager indicatorViewPager;
    private TextView tv_day;
    CommonActionBarTwo commonActionBar;
    /**
     * Class names built in initViews in the same order as classInfos, so a dialog index selects
     * the matching ClassInfoTwo.
     */
    private List<String> itemsClass = new ArrayList<>();
    private List<String> itemsSubject = new ArrayList<>();

    AlertListDialog aliAlertListDialog;

    ClassInfoTwo currentClassInfoTwo;
    List<ClassInfoTwo> classInfos = new ArrayList<>();
    List<CourseInfo> subjectsInfos = new ArrayList<>();
    List<CourseInfo> courseInfos = new ArrayList<>();

    /**
     * One adapter instance is reused by every setAdapter call in both loading paths.
     */
    MyAdapter mMyAdapter = new MyAdapter(getSupportFragmentManager());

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
        commonActionBar.setActionBarTitle("课程表");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                aliAlertListDialog = new AlertListDialog(mContext);
                aliAlertListDialog.setTitle("选择班级");
                aliAlertListDialog.setItems(itemsClass);
                aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

                    @Override
                    public void onItemSelect(int which) {
                        // The same index works for both lists because itemsClass was built from
                        // classInfos in order.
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
        ll_kc = (LinearLayout) findViewById(R.id.ll_kc);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_day.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        // LayoutBar draws the layout_bg_kc_day background centred behind the selected tab.
        indicator.setScrollBar(new LayoutBar(getApplicationContext(), R.layout.layout_bg_kc_day, ScrollBar.Gravity.CENTENT_BACKGROUND));
        indicator.setOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float selectPercent) {
                LoggerUtil.d("zeng", "selectPercent:" + selectPercent);
                // Text turns white only on the current tab once it is at least 90% selected, and
                // is black otherwise; halfway through a swipe (0.5) both tabs are black.
                if (position == indicator.getCurrentItem() && selectPercent >= 0.9) {

                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_ffffff));
                } else {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_000000));
                }
            }
        });
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        inflate = LayoutInflater.from(getApplicationContext());

        classInfos = TApplication.getInstance().getUserInfoTwo().getClasses();
        // Requires the user to have at least one class; an empty list makes get(0) throw.
        currentClassInfoTwo = classInfos.get(0);
        // The day label is the month-day string followed by today's weekday name.
        tv_day.setText(DateUtil.get_Md_String(System.currentTimeMillis()) + DateUtil.getWeekOfDate(new Date(System.currentTimeMillis())));
        commonActionBar.setBtnRight(currentClassInfoTwo.getName());
        for (ClassInfoTwo classInfoTwo : classInfos) {
            itemsClass.add(classInfoTwo.getName());
        }

        getCourse();
    }

    private void getCourseInfoOfLevel() {
        // Subjects are requested by the teacher's level rather than by class.
        GetCourseOfLevelListTask task = new GetCourseOfLevelListTask(TApplication.getInstance().getUserInfoTwo().getTeacher().getLevel());
        task.setBeanClass(CourseInfo.class, 1);
        task.setCallBack(new IHttpResponseHandler<List<CourseInfo>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, List<CourseInfo> result) {
                // The list is cleared and refilled in place so that MyAdapter, which reads the
                // field, sees the new subjects.
                subjectsInfos.clear();
                subjectsInfos.addAll(result);
                ll_kc.setVisibility(View.VISIBLE);
                for (CourseInfo classInfoTwo : result) {
                    itemsSubject.add(classInfoTwo.getName());
                }
                // Caching the subjects on the user makes later getCourse calls take the cached
                // branch and skip this request.
                TApplication.getInstance().getUserInfoTwo().setSubjectInfoTwos(result);
                // The adapter is set only now because each fragment is built from subjectsInfos
                // and courseInfos.
                indicatorViewPager.setAdapter(mMyAdapter);
                // With seven pages, a limit of 5 from page 0 keeps pages 0–5 alive and creates
                // page 6 on demand; the cached branch uses 7, which keeps all seven.
                viewPager.setOffscreenPageLimit(5);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String error) {
            }
        });
        task.doPost(mContext);
    }

    private void getCourse() {
        // The numeric class id is turned into a string by concatenation for the task.
        GetCourseTableOfClassListTask task = new GetCourseTableOfClassListTask(currentClassInfoTwo.getId() + "");
        task.setBeanClass(CourseInfo.class, 1);
        task.setCallBack(new IHttpResponseHandler<List<CourseInfo>>() {

            @Override
            public void onStart() {
                // The dialog shown here is dismissed in onFinish.
                showProgreessDialog("正在获取课程...");
            }

            @Override
            public void onSuccess(int statusCode, List<CourseInfo> result) {
                courseInfos.clear();
                courseInfos.addAll(result);

                // Subjects are cached on the user; fetch them only when missing.
                if (TApplication.getInstance().getUserInfoTwo().getSubjectInfoTwos() != null) {
                    ll_kc.setVisibility(View.VISIBLE);
                    // subjectsInfos now refers to the user's cached list itself rather than this
                    // activity's own ArrayList.
                    subjectsInfos = TApplication.getInstance().getUserInfoTwo().getSubjectInfoTwos();
                    for (CourseInfo classInfoTwo : subjectsInfos) {
                        itemsSubject.add(classInfoTwo.getName());
                    }

                    // getFragmentForPage reads currentClassInfoTwo, subjectsInfos and courseInfos
                    // when it builds a page, so a fragment holds the values current at the moment
                    // it is created.
                    indicatorViewPager.setAdapter(mMyAdapter);
                    viewPager.setOffscreenPageLimit(7);
                } else {
                    getCourseInfoOfLevel();
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
            }
        });
        task.doPost(mContext);
    }

    @Override
    public void onClick(View arg0) {
        // Only the default branch exists, so clicks on tv_day, the only view given this listener,
        // have no effect.
        switch (arg0.getId()) {
            default:
                break;
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // One page per weekday, matching the length of days.
            return 7;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The inflated root is cast to TextView below, so kc_day_tab_top must have a
                // TextView as its root; recycled tab views are reused as they are.
                convertView = inflate.inflate(R.layout.kc_day_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(days[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            CourseOfWeekFragment courseOfWeekFragment = new CourseOfWeekFragment();
            Bundle bundle = new Bundle();
            // Day numbers are 1-based: page 0 becomes day 1 and page 6 becomes day 7.
            bundle.putInt("day", position + 1);
            bundle.putLong("classid", currentClassInfoTwo.getId());
            // The casts need the runtime list types to implement Serializable, which ArrayList
            // does; the class id is copied as a number, so a later class change does not alter it.
            bundle.putSerializable("subject", (Serializable) subjectsInfos);
            bundle.putSerializable("course", (Serializable) courseInfos);

            courseOfWeekFragment.setArguments(bundle);
            return courseOfWeekFragment;
        }
    }

}
