/*
 * Shows a web page inside the app. The URL and title arrive as intent extras, and the action bar
 * shows the title and closes the screen when tapped. A JavaScript-enabled WebView loads the URL,
 * keeps followed links inside itself, and lets Back walk its history before leaving. initActionBar
 * and initViews both read fields filled by initExtras, so initExtras must have run before them.
 */
package com.syrazo.android.teacher.activity.user;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.view.component.WebActionBar;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.DataLoadingView;

/**
 * 网页展现界面
 */
public class WebActivity extends UserLogOutFinishActivity {

    /**
     * Intent extra keys: a caller puts the page address under FLAG_URL and the action bar text
     * under FLAG_TITLE.
     */
    public static final String FLAG_URL = "url";
    public static final String FLAG_TITLE = "title";
    public static final String FLAG_SHOW_DIAL_BTN = "show_dial_btn";

    private final static String TAG = "WebActivity";

    private String mUrl;
    private String mTitle;

    private DataLoadingView mDataLoadingView;

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and only leaves the activity once
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isHideActionbar() {
        // Returning false keeps the action bar shown so the custom WebActionBar set in
        // initActionBar is visible.
        return false;
    }

    @Override
    protected void initExtras() {
        // Either field stays null when the caller leaves that extra out.
        mUrl = getIntent().getStringExtra(FLAG_URL);
        mTitle = getIntent().getStringExtra(FLAG_TITLE);
        LoggerUtil.i(TAG, "mUrl:" + mUrl);
    }

    @Override
    protected void initActionBar() {
        WebActionBar actionBar = new WebActionBar(this);
        actionBar.setActionBarTitle(mTitle);
        // Tapping the title closes the screen at once, skipping any WebView history that Back
        // would walk.
        actionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(actionBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_web);
        mDataLoadingView = ((DataLoadingView) findViewById(R.id.data_loading_view));
        mWebView = ((WebView) findViewById(R.id.web_view));
        WebSettings settings = mWebView.getSettings();
        // SINGLE_COLUMN asks the WebView to fit content into one screen-wide column.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoggerUtil.i(TAG, "onPageFinished  url:" + url);
                // Runs for every page that finishes, including pages reached through links, and
                // switches the loading view to its success state.
                mDataLoadingView.showDataLoadSuccess();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.i(TAG, "shouldOverrideUrlLoading url:" + url);
                // Loading the link here and returning true keeps navigation in this WebView, so
                // each followed link adds to the history onBackPressed uses.
                mWebView.loadUrl(url);
                return true;
            }
        });

        // mUrl comes from initExtras.
        mWebView.loadUrl(mUrl);
    }
}
