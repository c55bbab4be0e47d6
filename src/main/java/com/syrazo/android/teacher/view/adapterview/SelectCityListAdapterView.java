/*
 * One row of a city selection list: it shows a city name and a check image that appears only when
 * that name matches the city the application currently holds. initViews inflates the row and hides
 * the check. refreshView is called for each row to bind a city, and it sets the check's visibility
 * on every call.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.framework.app.component.utils.LoggerUtil;

public class SelectCityListAdapterView extends RelativeLayout {

    private static final String TAG = SelectCityListAdapterView.class.getSimpleName();

    private TextView mTvOpenCity;
    private ImageView mIvSelectCity;
    
    public SelectCityListAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SelectCityListAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SelectCityListAdapterView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_view_select_city_list, this);
        mTvOpenCity = (TextView) findViewById(R.id.tv_open_city);
        mIvSelectCity = (ImageView) findViewById(R.id.iv_select_city);
        
        mIvSelectCity.setVisibility(View.GONE);
    }

    public void refreshView(String city) {
        LoggerUtil.d(TAG, "refreshView city = " + city);
        mTvOpenCity.setText(city);
        
        String currentCity = TApplication.getInstance().getCity();
        
        // The match ignores case, so "abc" against a stored "ABC" still shows the check. city must
        // be non-null here, while a null current city just takes the GONE branch. Both branches
        // set visibility, so a row reused for another city drops a stale check.
        if (city.equalsIgnoreCase(currentCity)) {
            mIvSelectCity.setVisibility(View.VISIBLE);
        } else {
            mIvSelectCity.setVisibility(View.GONE);
        }
        
    }
}
