/*
 * Shows one homework item and, for non-teacher users, lets it be marked as completed. The item
 * arrives as a serialized HomeWorkBean in the launching intent. Teachers see that bean's fields
 * directly. Other users get a fresh copy from GetHomeWorkDetailTask, which also decides whether
 * the complete button is shown. The action bar differs by role: teachers get a button that opens
 * NoticeStatusActivity for the item, and others get a help button that opens a web search for the
 * homework. A long press on the message text offers to copy it to the clipboard.
 */
package com.syrazo.android.teacher.activity.reactive;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.LoginActivityTeacher;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.task.user.CompleteHomeWorkTask;
import com.syrazo.android.teacher.http.task.user.GetHomeWorkDetailTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.view.component.CommonRightImgActionBarTwo;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeWorkDetailActivity extends BaseActivity {

    /**
     * Single-entry item list for the long-press dialog, so the only item the dialog offers is
     * index 0 in the selection switch.
     */
    private static final String[] COPY = new String[]{"复制"};

    private TextView tv_title, tv_content_title, tv_time, tv_message;

    private CircleImageView iv_head;

    /**
     * Holds the homework from the intent extras until, for non-teachers, the server response
     * replaces it in getHomeWorkDetail.
     */
    private HomeWorkBean messageInfo;

    public static final String MESSAGE_KEY = "message_object";

    private AlertListDialog mAlertListDialog;

    /**
     * Set in init only when a user is logged in, and used by the copy action.
     */
    ClipboardManager myClipboard;

    private int type;

    ImageView iv_perfom;

    /**
     * Marks the homework as completed; it is hidden once completion is recorded, either from the
     * server's complete_time or after a successful CompleteHomeWorkTask.
     */
    private Button btn_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Sends users who are not logged in to the login screen for their role and closes this screen;
     * otherwise it fetches the clipboard service.
     */
    private void init() {
        if (TApplication.getInstance().getUserInfoTwo() == null) {
            if (!TApplication.isTeacher) {
                startActivity(new Intent(getApplication(), LoginActivityParent.class));
            } else {
                startActivity(new Intent(getApplication(), LoginActivityTeacher.class));
            }
            // Finishing after starting login keeps this screen from staying in the back stack
            // without a user.
            finish();
        } else {
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
    }

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    /**
     * Needs the launching intent to carry extras, because getExtras() is dereferenced directly for
     * both keys.
     */
    @Override
    protected void initExtras() {
        // Reads the key "notice_info", not MESSAGE_KEY, so callers must put the bean under this
        // exact name.
        messageInfo = (HomeWorkBean) getIntent().getExtras().getSerializable("notice_info");
        type = getIntent().getExtras().getInt("type_info");
    }

    @Override
    protected void initActionBar() {
        // The role flag picks the action bar type. Teachers get an image button for the receiver
        // status list, and other users get a text help button.
        if (TApplication.isTeacher) {
            CommonRightImgActionBarTwo commonActionBar = new CommonRightImgActionBarTwo(mContext);
            commonActionBar.setActionBarTitle("作业详情");
            commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnTitleOnClick();
                }
            });
            commonActionBar.setBtnRight(R.drawable.selector_notice_receiver);
            commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The button does nothing when no homework was passed in, because the id
                    // needed for the status query comes from messageInfo.
                    if (messageInfo != null) {
                        Bundle bundle = new Bundle();
                        // A type of 2 together with the homework id tells NoticeStatusActivity
                        // which list to show; as shown here, the id is converted to a string by
                        // concatenation.
                        bundle.putInt("type_info", 2);
                        bundle.putString("id_info", messageInfo.getId() + "");
                        ActivityUtil.next((Activity) mContext, NoticeStatusActivity.class, bundle);
                    }
                }
            });
            mSupportActionBar.setCustomView(commonActionBar);
        } else {
            CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
            commonActionBar.setActionBarTitle("作业详情");
            commonActionBar.setBtnRight("帮助");
            commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the current messageInfo, so after the detail request succeeds the
                    // search uses the server's course and content.
                    if (messageInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", "帮助");
                        // The search query is the course name and the content joined by a space;
                        // for example, course "Math" with content "Page 12" becomes the words
                        // "Math Page 12".
                        bundle.putSerializable("url", "https://m.baidu.com/s?word=" + messageInfo.getCourse() + " " + messageInfo.getContent());
                        ActivityUtil.next(HomeWorkDetailActivity.this, WebActivity.class, bundle);
                    }
                }
            });
            commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btnTitleOnClick();
                }
            });
            mSupportActionBar.setCustomView(commonActionBar);
        }
    }

    /**
     * Shared by both action bar variants, so a title tap closes the screen in either role.
     */
    private void btnTitleOnClick() {
        LoggerUtil.d(TAG, "btnTitleOnClick");
        ActivityUtil.finish(this);
    }


    @Override
    protected void initViews() {
        // The layout is the notice detail layout, reused here for homework.
        setContentView(R.layout.activity_notice_detail);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        btn_action = (Button) findViewById(R.id.btn_action);
        tv_title = (TextView) findViewById(R.id.tv_message_title);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_perfom = (ImageView) findViewById(R.id.iv_perfom);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // Long press on the message offers copying its text to the clipboard
        tv_message.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View arg0) {
                // The dialog and its listener are built once on the first long press and reused on
                // later presses.
                if (mAlertListDialog == null) {
                    mAlertListDialog = new AlertListDialog(mContext);
                    mAlertListDialog.setItems(COPY);
                    mAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {
                            switch (which) {
                                case 0:
                                    ClipData myClip;
                                    // The text is read when an item is selected, not when the
                                    // dialog is built, so it reflects the message as currently
                                    // shown.
                                    String text = ((TextView) arg0).getText().toString();
                                    myClip = ClipData.newPlainText("text", text);
                                    myClipboard.setPrimaryClip(myClip);
                                    showToastMsg("复制成功");
                                    break;
                                default:
                                    mAlertListDialog.dismiss();
                                    break;

                            }
                        }
                    });
                }
                mAlertListDialog.show();
                return true;
            }
        });
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeHomeWork();
            }
        });
        // Teachers render the intent's bean straight away without a network call. Non-teachers
        // wait for the server response, which fills the same views and also sets the button's
        // visibility.
        if (TApplication.isTeacher) {
            if (messageInfo != null) {
                // Score chooses the badge: 5 or more shows the flower image, 1 to 4 the other
                // image, and 0 or below hides it. For example, a score of 3 shows the second image
                // and a score of 7 shows the flower.
                if (messageInfo.getScore() > 0) {
                    if (messageInfo.getScore() >= 5) {
                        iv_perfom.setImageResource(R.drawable.img_flower_big_normal);
                    } else {
                        iv_perfom.setImageResource(R.drawable.img_leap_big_normal);
                    }
                    iv_perfom.setVisibility(View.VISIBLE);
                } else {
                    iv_perfom.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(messageInfo.getHeadpic(), iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
                tv_content_title.setText(messageInfo.getCourse());
                // The sender name is preferred, and the teacher name is used only when the sender
                // name is null (an empty sender name is still shown).
                tv_title.setText(messageInfo.getSender_name() == null ? messageInfo.getTeacher_name() : messageInfo.getSender_name());
                tv_message.setText(messageInfo.getContent());
                tv_time.setText(DateUtil.getDefaultFormatDate(messageInfo.getAddtime()));
            }
        } else {
            getHomeWorkDetail();
        }
    }

    /**
     * Posts the completion request for the current homework id. On success it shows a toast and
     * hides the button, and on error it shows the server's message.
     */
    private void completeHomeWork() {
        CompleteHomeWorkTask completeHomeWorkTask = new CompleteHomeWorkTask(messageInfo.getId());
        // The response body is not used, so it is parsed as a plain Object.
        completeHomeWorkTask.setBeanClass(Object.class);
        completeHomeWorkTask.setCallBack(new IHttpResponseHandler<Object>() {
            @Override
            public void onStart() {
                showProgreessDialog("请稍后");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToastMsg(error);
            }

            @Override
            public void onSuccess(int statusCode, Object result) {
                showToastMsg("已完成");
                // Hiding the button after success keeps the item from being submitted again from
                // this screen.
                btn_action.setVisibility(View.GONE);
            }
        });
        completeHomeWorkTask.doPost(this);
    }

    /**
     * Requests the full homework by id and repaints every field from the response, the same way
     * the teacher branch of initViews does. It also shows or hides the complete button.
     */
    private void getHomeWorkDetail() {
        GetHomeWorkDetailTask getNoticeDetailTask = new GetHomeWorkDetailTask(messageInfo.getId() + "");
        getNoticeDetailTask.setBeanClass(HomeWorkBean.class);
        getNoticeDetailTask.setCallBack(new IHttpResponseHandler<HomeWorkBean>() {
            @Override
            public void onSuccess(int statusCode, HomeWorkBean result) {
                // Overwrites the intent's bean, so completeHomeWork and the help button then use
                // the server's copy; a null result leaves the views unchanged.
                messageInfo = result;
                if (messageInfo != null) {
                    if (messageInfo.getScore() > 0) {
                        if (messageInfo.getScore() >= 5) {
                            iv_perfom.setImageResource(R.drawable.img_flower_big_normal);
                        } else {
                            iv_perfom.setImageResource(R.drawable.img_leap_big_normal);
                        }
                        iv_perfom.setVisibility(View.VISIBLE);
                    } else {
                        iv_perfom.setVisibility(View.GONE);
                    }
                    ImageLoader.getInstance().displayImage(messageInfo.getHeadpic(), iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
                    tv_content_title.setText(messageInfo.getCourse());
                    tv_title.setText(messageInfo.getSender_name() == null ? messageInfo.getTeacher_name() : messageInfo.getSender_name());
                    tv_message.setText(messageInfo.getContent());
                    tv_time.setText(DateUtil.getDefaultFormatDate(messageInfo.getAddtime()));
                    // A complete_time above 0 means the homework is already done, so the button is
                    // hidden. At 0 or below the button is shown so the user can complete it.
                    if (result.getComplete_time() > 0) {
                        btn_action.setVisibility(View.GONE);
                    } else {
                        btn_action.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStart() {
                showProgreessDialog("请稍后");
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
        // The progress dialog from onStart stays up until onFinish dismisses it, whatever the
        // outcome.
        getNoticeDetailTask.doPost(mContext);
    }

}
