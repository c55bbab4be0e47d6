/*
 * Lets a parent pay for a chosen service package with either Alipay or WeChat Pay. The service id
 * arrives as an intent extra. The pay button sends it, together with the chosen channel name, to
 * the server through SmsPayTask, and the returned PayResponse goes to pay() for Alipay or to
 * payWeixin() for WeChat. Alipay runs its blocking SDK call on a worker thread and reports back
 * through mHandler on the main thread, where a success status posts PaySuccessEvent and closes the
 * screen. The activity stays registered on the default EventBus from initViews until onDestroy,
 * and any PaySuccessEvent it receives also finishes it.
 */
package com.syrazo.android.teacher.activity.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.event.PaySuccessEvent;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.product.PayResponse;
import com.syrazo.android.teacher.http.task.parent.SmsPayTask;
import com.syrazo.android.teacher.util.PayResult;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.LoggerUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class PayChoiceActivity extends BaseActivity {

    /**
     * pay() refuses to start Alipay when this constant is empty, checking it together with the
     * partner and seller ids from the server response.
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_KEY";

    /**
     * Values of Message.what for mHandler: 1 carries the raw Alipay result string, and 2 carries
     * the Boolean from the account check.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Service package id from the "service_id" extra; the pay button treats -1 as no package
     * chosen.
     */
    long service_id;
    Button btn_action;
    CheckBox cb_weixin;
    CheckBox cb_alipay;
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // The starting intent must carry an extras bundle, otherwise getExtras() returns null and
        // this line throws.
        service_id=getIntent().getExtras().getLong("service_id");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar=new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("支付订单");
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
        setContentView(R.layout.activity_pay_choice);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // PaySuccessEvent only while the screen exists.
        EventBus.getDefault().register(this);
        btn_action=(Button)findViewById(R.id.btn_action);
        cb_weixin=(CheckBox)findViewById(R.id.cb_weixin);
        cb_alipay=(CheckBox)findViewById(R.id.cb_alipay);
        // The two click listeners keep the boxes opposite: checking WeChat unchecks Alipay, and
        // unchecking WeChat checks Alipay again (the Alipay listener below mirrors this).
        cb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("zeng", "cb_weixin clicked");
                cb_alipay.setChecked(!cb_weixin.isChecked());
            }
        });

        cb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("zeng", "cb_alipay clicked");
                cb_weixin.setChecked(!cb_alipay.isChecked());
            }
        });
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no package was chosen, so the toast asks the user to pick a recharge
                // package and no request is sent.
                if (service_id==-1){
                    showToastMsg("请选择充值套餐");
                }else {
                    // Alipay is tested first, so it wins if both boxes are checked; if neither is
                    // checked, the click does nothing.
                    if (cb_alipay.isChecked()){
                        // The second argument names the payment channel, "alipay" here and "wxpay"
                        // below, and each success handler reads different fields of the resulting
                        // PayResponse.
                        SmsPayTask smsPayTask=new SmsPayTask(service_id,"alipay");
                        smsPayTask.setBeanClass(PayResponse.class);
                        smsPayTask.setCallBack(new IHttpResponseHandler<PayResponse>() {
                            @Override
                            public void onSuccess(int statusCode, PayResponse result) {
                                pay(result);
                            }

                            @Override
                            public void onStart() {
                                // The dialog shown in onStart is dismissed in onFinish, so it
                                // clears after both success and error.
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
                        smsPayTask.doPost(mContext);
                    }else if (cb_weixin.isChecked()){
                        SmsPayTask smsPayTask=new SmsPayTask(service_id,"wxpay");
                        smsPayTask.setBeanClass(PayResponse.class);
                        smsPayTask.setCallBack(new IHttpResponseHandler<PayResponse>() {
                            @Override
                            public void onSuccess(int statusCode, PayResponse result) {
                            payWeixin(result);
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
                        smsPayTask.doPost(mContext);
                    }
                }
            }
        });

    }

    /**
     * Hands the payment to the WeChat app: it registers the app id from the response, fills a
     * PayReq with the server-supplied partner, prepay id, nonce, timestamp and signature, and
     * sends it. The return value of sendReq is not checked, and the method does not wait for the
     * outcome; the screen closes only when a PaySuccessEvent arrives.
     */
    private void payWeixin(PayResponse result) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
// 将该app注册到微信
        msgApi.registerApp(result.getParameter().getAppid());
        PayReq request = new PayReq();
        request.appId = result.getParameter().getAppid();
        request.partnerId = result.getParameter().getPartnerid();
        request.prepayId= result.getParameter().getPrepayid();
        // A fixed literal, unlike every other field of the request, which comes from the server
        // response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= result.getParameter().getNoncestr();
        request.timeStamp= result.getParameter().getTimestamp();
        request.sign= result.getParameter().getSign();
        msgApi.sendReq(request);
    }
    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so finish() here
     * runs on the UI thread.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * If the partner id, the seller id or RSA_PRIVATE is empty, this shows a warning dialog whose
     * OK button closes the screen, and returns without paying. Otherwise it passes the
     * server-built order string from getContent() to PayTask.pay on a new thread and forwards the
     * raw result string to mHandler as SDK_PAY_FLAG.
     */
    public void pay(PayResponse result) {
         if (TextUtils.isEmpty(result.getParameter().getPartner()) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(result.getParameter().getSeller_id())) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        // 订单
        String payInfo=result.getContent();
        LoggerUtil.i(TAG,payInfo);

        // The cast assumes mContext is this activity, because PayTask is constructed with an
        // Activity; payInfo is captured from the enclosing method.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage moves the result back to mHandler's thread, where the toasts and
                // finish() below run.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     *
     */
    public void check(View v) {
        // Runs the Alipay account-existence check off the main thread and posts the Boolean to
        // mHandler as SDK_CHECK_FLAG, which shows it in a toast; the View parameter is not read.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((Activity) mContext);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }
    /**
     * Unlike pay() and check(), this runs on the calling thread and shows the Alipay SDK version
     * string in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs the activity; both worker threads above post
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string, and only its resultStatus decides the
                    // branch: 9000 shows success, posts PaySuccessEvent and finishes; 8000 shows a
                    // result-pending toast and keeps the screen open; any other value shows
                    // failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Every registered subscriber receives this event, including this
                        // activity's own onEventMainThread.
                        EventBus.getDefault().post(new PaySuccessEvent());
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }else{
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // msg.obj is the Boolean from check(), so the toast ends in true or false.
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
