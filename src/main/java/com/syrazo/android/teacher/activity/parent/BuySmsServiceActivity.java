/*
 * Loads the SMS packages from the server and shows each one as a radio button; a click on a button
 * stores its id in service_id. The action button opens PayChoiceActivity with that id. The screen
 * registers with EventBus in initViews and unregisters in onDestroy, so a PaySuccessEvent posted
 * while it is alive closes it.
 */
package com.syrazo.android.teacher.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.event.PaySuccessEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.parent.SmsServiceBean;
import com.syrazo.android.teacher.http.task.parent.GetDepositCaseTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 短信服务订购：列出短信套餐，选中的套餐id（未选为-1）交给支付页；支付成功后关闭
 */
public class BuySmsServiceActivity extends BaseActivity {

    private RadioGroup rg_sms_case;
    /** 选中的套餐id，-1 表示未选择 */
    private long service_id = -1;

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
        commonActionBar.setActionBarTitle("短信服务订购");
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
        setContentView(R.layout.activity_buy_sms_service);
        // Registered before the pay screen can be opened, so its success event is not missed.
        EventBus.getDefault().register(this);
        rg_sms_case = (RadioGroup) findViewById(R.id.rg_sms_case);
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sent even when nothing is chosen, in which case the value is -1.
                bundle.putLong("service_id", service_id);
                ActivityUtil.next(BuySmsServiceActivity.this, PayChoiceActivity.class, bundle);
            }
        });
        getDepositCase();
    }

    private void getDepositCase() {
        GetDepositCaseTask getDepositCaseTask = new GetDepositCaseTask();
        // The callback receives a List of SmsServiceBean, which matches the PARSE_LIST mode.
        getDepositCaseTask.setBeanClass(SmsServiceBean.class, GetDepositCaseTask.PARSE_LIST);
        getDepositCaseTask.setCallBack(new IHttpResponseHandler<List<SmsServiceBean>>() {
            @Override
            public void onSuccess(int statusCode, List<SmsServiceBean> result) {
                showCases(result);
            }

            @Override
            public void onStart() {
                showProgreessDialog("请稍候");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }
        });
        getDepositCaseTask.doPost(mContext);
    }

    private void showCases(List<SmsServiceBean> cases) {
        // Old buttons and the old choice are dropped together, so service_id never holds a package
        // that is no longer shown.
        rg_sms_case.removeAllViews();
        service_id = -1;
        // A null list leaves the group empty with nothing chosen.
        if (cases == null) {
            return;
        }
        for (final SmsServiceBean smsServiceBean : cases) {
            RadioButton radioButton = new RadioButton(mContext);
            // Label is the name, two spaces, then the price after a yuan sign.
            radioButton.setText(smsServiceBean.getName() + "  ￥" + smsServiceBean.getPrice());
            // These padding values are pixels, not dp.
            radioButton.setPadding(0, 24, 0, 24);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the bean captured for this button, so each button stores its own
                    // package's id.
                    service_id = smsServiceBean.getId();
                }
            });
            rg_sms_case.addView(radioButton);
        }
    }

    /**
     * EventBus calls this on the main thread for each PaySuccessEvent, chosen by its method name.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
