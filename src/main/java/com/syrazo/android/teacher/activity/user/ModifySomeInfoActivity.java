/*
 * Edits one text field of the user's profile, chosen by the integer type_info extra; only type 0,
 * the personal signature, gets a title and a save action. Pressing the action button rejects empty
 * text and sends the signature with SaveSignatureTask. On success it returns the text to the
 * caller as the string_info extra with result code 1, then closes.
 */
package com.syrazo.android.teacher.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.task.user.SaveSignatureTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;

/**
 * 修改一些个人信息
 */
public class ModifySomeInfoActivity extends BaseActivity {

    /**
     * Read from the type_info extra; any value other than 0 leaves the title unset and makes the
     * button do nothing after the empty check.
     */
    private int type;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        type = getIntent().getExtras().getInt("type_info");
    }

    @Override
    protected void initActionBar() {

        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        switch (type) {
            case 0:
                commonActionBar.setActionBarTitle("个性签名");
                break;
            default:
                break;
        }
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_modify_some_info);
        final EditText et_content = (EditText) findViewById(R.id.et_content);
        // Clears any hint the layout sets on the field.
        et_content.setHint("");
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String content = et_content.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text; spaces alone pass and
                // are sent.
                if (TextUtils.isEmpty(content)) {
                    showToastMsg("内容不能为空");
                } else {
                    switch (type) {
                        case 0:
                            //个性签名修改
                            SaveSignatureTask saveSignatureTask = new SaveSignatureTask(content);
                            saveSignatureTask.setBeanClass(Object.class);
                            saveSignatureTask.setCallBack(new IHttpResponseHandler<Object>() {
                                @Override
                                public void onSuccess(int statusCode, Object result) {
                                    showToastMsg("发送成功");
                                    Intent intent = new Intent();
                                    // The caller gets the sent text under string_info with result
                                    // code 1, so it can show the new signature without fetching it
                                    // again.
                                    intent.putExtra("string_info", content);
                                    setResult(1, intent);
                                    finish();
                                }

                                @Override
                                public void onStart() {
                                    // The progress dialog spans the request: onStart shows it and
                                    // onFinish hides it, whether the save succeeds or fails.
                                    showProgreessDialog("请稍候");
                                }

                                @Override
                                public void onFinish() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onError(int statusCode, String error) {
                                    // On error the screen stays open with the typed text, so the
                                    // user can retry.
                                    showToastMsg(error);
                                }
                            });
                            saveSignatureTask.doPost(mContext);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
