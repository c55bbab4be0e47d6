/*
 * A single row for a list dialog that inflates its own layout and shows one string. Every
 * constructor runs initViews before returning, so mTvName is bound before refreshView is called;
 * refreshView logs the value and then sets the text.
 */
package com.framework.app.component.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.app.component.R;
import com.framework.app.component.utils.LoggerUtil;

/**
 * 下拉选项列表
 */
public class AlertListDialogAdapterView extends RelativeLayout {
    private static final String TAG = AlertListDialogAdapterView.class.getSimpleName();

    private TextView mTvName;

    public AlertListDialogAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public AlertListDialogAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AlertListDialogAdapterView(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * 初始化view
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With this as root, the layout's children attach to this RelativeLayout and the returned
        // view is this item, so the lookup below searches those children.
        View view = inflater.inflate(R.layout.adapter_view_alert_list_dialog, this);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
    }

    /**
     * 设置控件的数据
     *
     * @param data
     */
    public void refreshView(String data) {
        LoggerUtil.d(TAG, "refreshView data = " + data);
        mTvName.setText(data);
    }
}
