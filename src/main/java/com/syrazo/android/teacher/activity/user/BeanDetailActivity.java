/*
 * Shows a list of BeanInfo entries for one selected month. The month is kept in currentMonth as
 * seconds since the epoch. The previous and next buttons and the picker dialog all change it the
 * same way: they update the month label, turn the refresh spinner on and call getBean. getBean
 * posts a GetMonth request, and its callback fills the adapter and stops the spinner.
 * Pull-to-refresh reloads the same month, and tapping a row opens the daily detail screen for that
 * row's date. initViews has to run before any handler fires, because it creates the views, the
 * shared Calendar and the first load.
 */
package com.syrazo.android.teacher.activity.user;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.BeanInfo;
import com.syrazo.android.teacher.http.task.bean.GetMonth;
import com.syrazo.android.teacher.view.adapter.BeanDetailAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SwpipeListViewOnScrollListener;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;

import java.util.Calendar;
import java.util.List;

public class BeanDetailActivity extends UserLogOutFinishActivity {

    private ListView mXListView;
    private ImageView iv_long_line;
    private BeanDetailAdapter mAdapter;
    private TextView tv_month;
    private ImageButton ib_last_month;
    private ImageButton ib_next_month;
    /**
     * Belongs to the picker dialog. It gives the dialog its starting date and keeps the last
     * picked date. The previous and next buttons never move it, because they step through addMonth
     * on a fresh Calendar.
     */
    private Calendar cal;
    /**
     * The selected month in seconds, not milliseconds. DateUtil gets it multiplied by 1000, while
     * the request gets the seconds value as is. It holds a full instant inside the month, not the
     * first day of the month.
     */
    private long currentMonth;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("爱豆明细");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bean_detail);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
        tv_month = (TextView) findViewById(R.id.tv_month);
        ib_last_month = (ImageButton) findViewById(R.id.ib_last_month);
        ib_next_month = (ImageButton) findViewById(R.id.ib_next_month);
        iv_long_line = (ImageView) findViewById(R.id.iv_long_line);
        mXListView = (ListView) findViewById(R.id.lv_left);
        mAdapter = new BeanDetailAdapter(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Each adapter item is cast to BeanInfo. Its date goes to BeanDailyDetailActivity
                // under the key "date".
                bundle.putLong("date", ((BeanInfo) mAdapter.getItem(position)).getDate());
                ActivityUtil.next(BeanDetailActivity.this, BeanDailyDetailActivity.class, bundle);
            }
        });
        cal = Calendar.getInstance();
        // Integer division drops the milliseconds, so 1234567 ms becomes 1234 s, matching the unit
        // the rest of the screen uses.
        currentMonth = System.currentTimeMillis() / 1000;
        tv_month.setText(DateUtil.get_YYMM_Chinese_String(currentMonth * 1000));
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets no OnDateSetListener, so the picked date is read back in the
                // positive button's handler instead. It opens on cal's date, which is the current
                // day until the user first confirms a pick.
                final SetTitleDatePickerDialog datePickerDialog = new SetTitleDatePickerDialog(mContext, null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the picked year, month and day into cal, so the dialog reopens on
                        // them. Only these three fields are set, so the time of day from when cal
                        // was created carries into currentMonth.
                        DatePicker datePicker = datePickerDialog.getDatePicker();
                        cal.set(Calendar.YEAR, datePicker.getYear());
                        cal.set(Calendar.MONTH, datePicker.getMonth());
                        cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        String mm = "", dd = "";
                        if ((cal.get(Calendar.MONTH) + 1) < 10)
                            mm = "0" + (cal.get(Calendar.MONTH) + 1);
                        else
                            mm = "" + (cal.get(Calendar.MONTH) + 1);
                        if (cal.get(Calendar.DAY_OF_MONTH) < 10)
                            dd = "0" + cal.get(Calendar.DAY_OF_MONTH);
                        else
                            dd = "" + cal.get(Calendar.DAY_OF_MONTH);
                        currentMonth = cal.getTimeInMillis() / 1000;
                        tv_month.setText(DateUtil.get_YYMM_Chinese_String(currentMonth * 1000));
                        // The spinner is turned on here by hand; onFinish in getBean's callback
                        // turns it off again.
                        swipeRefreshLayout.setRefreshing(true);
                        getBean(currentMonth);
                    }
                });
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                datePickerDialog.show();
                datePickerDialog.setTitle("请选择");
                // The day column is looked up by its platform id; a picker without such a view
                // is left as it is.
                DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
                if (dp != null) {
                    // hide the day column so only year and month can be picked
                    int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                    View dayView = dayId != 0 ? dp.findViewById(dayId) : null;
                    if (dayView != null) dayView.setVisibility(View.GONE);
                }
            }
        });
        ib_last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is stepped by one calendar month; a day past the end of the shorter
                // month is clamped to its last day.
                currentMonth = addMonth(currentMonth, -1);
                tv_month.setText(DateUtil.get_YYMM_Chinese_String(currentMonth * 1000));
                swipeRefreshLayout.setRefreshing(true);
                getBean(currentMonth);
            }
        });
        ib_next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-month calendar step forward.
                currentMonth = addMonth(currentMonth, 1);
                tv_month.setText(DateUtil.get_YYMM_Chinese_String(currentMonth * 1000));
                swipeRefreshLayout.setRefreshing(true);
                getBean(currentMonth);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
        // On pull-to-refresh the layout shows its own spinner, so only the request for the
        // unchanged month is started here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getBean(currentMonth);
            }
        });
        mXListView.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout));
        // Loads the current month when the screen opens. The spinner is not turned on for this
        // first load.
        getBean(currentMonth);
    }

    /**
     * Searches the view tree depth first and returns the first DatePicker it meets in child order.
     * It goes into each ViewGroup before moving to that group's next sibling. It returns null for
     * a null group or when no DatePicker exists.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; ++i) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) return result;
                }
            }
        }
        return null;
    }

    /**
     * Converts seconds to milliseconds, shifts the month in the device's default time zone, then
     * converts back. Calendar.add carries into the year, so stepping back one month from January
     * gives December of the year before.
     */
    private long addMonth(long seconds, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.add(Calendar.MONTH, amount);
        return c.getTimeInMillis() / 1000;
    }

    private void getBean(long month) {
        GetMonth getBean = new GetMonth(month);
        getBean.setBeanClass(BeanInfo.class, 1);
        getBean.setCallBack(new IHttpResponseHandler<List<BeanInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Stops the spinner that a button, the picker or pull-to-refresh turned on. The
                // isRefreshing check makes this a no-op after the first load, which never showed
                // it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onSuccess(int statusCode, List<BeanInfo> result) {
                try {
                    mAdapter.setList(result);
                    // The list goes to the adapter even when it is null or empty. The long line
                    // image is shown only when at least one entry came back.
                    if (result == null || result.size() == 0) {
                        iv_long_line.setVisibility(View.GONE);
                    } else {
                        iv_long_line.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
        getBean.doPost(mContext);
    }

    /**
     * A DatePickerDialog whose two constructors pass straight to the parent; the activity uses the
     * one without a theme.
     */
    public class SetTitleDatePickerDialog extends DatePickerDialog implements DatePicker.OnDateChangedListener {

        public SetTitleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        public SetTitleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {

        }
    }
}
