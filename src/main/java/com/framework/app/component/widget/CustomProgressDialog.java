/*
 * Dialog with a loading layout and a message text; taps outside it do not close it. setMessage
 * changes the text, before or while the dialog shows.
 */
package com.framework.app.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.framework.app.component.R;

/**
 * 带文字提示的加载对话框
 */
public class CustomProgressDialog extends Dialog {

    private TextView mTvMessage;

    public CustomProgressDialog(Context context) {
        super(context, R.style.ComponentProgressDialog);
        setContentView(R.layout.component_custom_progress_dialog);
        setCanceledOnTouchOutside(false);
        mTvMessage = (TextView) findViewById(R.id.tv_loading_msg);
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String message) {
        mTvMessage.setText(message);
    }
}
