/*
 * Shows the about page with a version name, a row that dials the service phone number and a row
 * that runs a Umeng update check on demand. Each check first sets wifi-only mode, then registers a
 * listener and then forces the check. The result comes back to that listener, which either opens
 * Umeng's update dialog or shows a toast saying the app is current.
 */
package com.syrazo.android.teacher.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivityTwo extends UserLogOutFinishActivity {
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
        commonActionBar.setActionBarTitle(R.string.txt_title_about);
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTitleOnClick();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    private void btnTitleOnClick() {
        LoggerUtil.d(TAG, "btnTitleOnClick");
        ActivityUtil.finish(this);
    }

    /**
     * Both are bound in initViews and used only there.
     */
    RelativeLayout rl_check_version;
    TextView tv_version;

    @Override
    protected void initViews() {
        setContentView(R.layout.about_new);
        rl_check_version = (RelativeLayout)findViewById(R.id.rl_check_version);
        tv_version = (TextView)findViewById(R.id.tv_version);
        rl_check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initUmengUpdateAgent();
            }
        });

        // The version text comes from AndroidUtil.getCurrentVersionName, not from the layout.
        tv_version.setText(AndroidUtil.getCurrentVersionName(this));

        findViewById(R.id.rl_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dials the number held in the txt_service_phone string resource.
                AndroidUtil.callPhone((Activity) mContext,getString(R.string.txt_service_phone));
            }
        });
    }

    private void initUmengUpdateAgent() {
        LoggerUtil.d(TAG, "initUmengUpdateAgent");
        // 仅在wifi环境下更新
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        // The listener is set again on every tap, so each check reports to the listener made for
        // it.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // A null response is ignored: no dialog and no toast.
                if (updateInfo != null) {
                    String version = updateInfo.version;
                    LoggerUtil.i("version", "checkVersion updateInfo:" + updateInfo + "  updateStatus:" + updateStatus + "  version:" + version);
                    boolean isIgnore = UmengUpdateAgent.isIgnore(mContext, updateInfo);
                    if (isIgnore) {
                    }
                    // Status 0 opens Umeng's update dialog for the returned info. Statuses 1, 2
                    // and 3 all show the same "newest version" toast, and any other status does
                    // nothing.
                    switch (updateStatus) {
                        case 0:
                            UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            showToastMsg(getString(R.string.txt_setting_newest_version));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // This runs last so that the wifi setting and the listener are already in place when the
        // check begins.
        UmengUpdateAgent.forceUpdate(mContext);
    }
}
