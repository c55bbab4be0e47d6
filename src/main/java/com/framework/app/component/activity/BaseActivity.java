/*
 * Runs a fixed setup order for every screen: after the platform onCreate it stores the context and
 * asks whether to hide the action bar. It then reads the extras, sets up the action bar for custom
 * views, and builds the views. It also offers a toast helper and one reusable progress dialog.
 */
package com.framework.app.component.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.framework.app.component.widget.CustomProgressDialog;

/**
 * 所有界面的基类:onCreate中依次调用isHideActionbar、initExtras、initActionBar、initViews
 */
public abstract class BaseActivity extends Activity {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    /**
     * 只显示界面设置的自定义view的ActionBar
     */
    protected ActionBar mSupportActionBar;

    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use mContext inside initExtras and
        // initViews.
        mContext = this;
        boolean hideActionbar = isHideActionbar();
        initExtras();
        // Null when the window has no action bar; initActionBar implementations call setCustomView
        // on it directly.
        mSupportActionBar = customActionBar(this, hideActionbar);
        initActionBar();
        initViews();
    }

    /**
     * 界面的ActionBar只显示自定义view,hide为true时隐藏;没有ActionBar时为null
     */
    static ActionBar customActionBar(Activity activity, boolean hide) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            if (hide) {
                actionBar.hide();
            }
        }
        return actionBar;
    }

    /**
     * 是否隐藏ActionBar
     */
    protected abstract boolean isHideActionbar();

    /**
     * 读取Intent传入的参数
     */
    protected abstract void initExtras();

    /**
     * 设置ActionBar的自定义view
     */
    protected abstract void initActionBar();

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    protected void showToastMsg(String msg) {
        // Concatenating with "" shows a null message as "null" instead of failing.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    protected void showProgreessDialog(String hint) {
        // The dialog is created on first use and reused afterwards; only its message changes
        // between calls.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
        }
        mProgressDialog.setMessage(hint);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
