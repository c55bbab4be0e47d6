/*
 * Shows and edits the signed-in user's profile: a head picture, a real name, the account number
 * and, for teachers only, a tappable teaching-info row. On start it fetches the user detail and
 * fills the views from it. Tapping the head starts PhotoCorp. The activity forwards activity
 * results to it, gets the cropped image through onCorpComplete, uploads it, keeps the returned URL
 * in img1Url and shows the local file. saveinfo then posts the name and that URL, writes both into
 * the cached user held by TApplication, and notifies other screens by local broadcast and EventBus
 * before closing.
 */
package com.syrazo.android.teacher.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.activity.event.UserInfoChangeEvent;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.syrazo.android.teacher.http.task.user.GetUserDetailTaskTwo;
import com.syrazo.android.teacher.http.task.user.SaveInfoTaskTwo;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.bumptech.glide.Glide;
import com.elmetra.gps.logic.PhotoCorp;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.easemob.easeui.event.ContactsInfoChangeEvent;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 我的信息新界面
 */
public class MeInfoActivityNew extends UserLogOutFinishActivity implements PhotoCorp.onCorpCompleteListener {

    private CircleImageView iv_head;//头像
    private EditText et_real_name;//真实姓名
    private TextView tv_acount;//账号
    private LinearLayout ll_teach_info;//学习信息
    private TextView et_edu;
    /**
     * Remote URL of a newly uploaded head picture; it stays null until an upload succeeds, and
     * saveinfo then falls back to the cached one.
     */
    private String img1Url;
    private PhotoCorp mPhotoCorp;
    /**
     * Last detail delivered to refreshViews; while it is null the teaching-info row does nothing.
     */
    private UserDetail mUserDetail;
    /**
     * Local file path of the cropped picture, shown in the head view once its upload succeeds.
     */
    private String mImgUriStr;

    /***
     * 是否隐藏ActionBar
     */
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
        commonActionBar.setActionBarTitle("我的信息");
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
        setContentView(R.layout.layout_me_info);
        ll_teach_info = (LinearLayout) findViewById(R.id.ll_teach_info);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_edu = (TextView) findViewById(R.id.et_edu);
        tv_acount = (TextView) findViewById(R.id.tv_acount);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPhotoCorp is assigned further down in this method, so it is set before any
                // click can reach this listener; the UPDATE flag makes onCorpComplete treat the
                // result as a head change.
                mPhotoCorp.start(PhotoCorp.Flag.UPDATE);
            }
        });
        if (TApplication.isTeacher) {
            //老师学习信息可编辑
            ll_teach_info.setVisibility(View.VISIBLE);
            ll_teach_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row does nothing until getMeInfo has delivered a detail, because the
                    // next screen receives that object under the key user_info_two.
                    if (mUserDetail != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user_info_two", mUserDetail);
                        ActivityUtil.next(MeInfoActivityNew.this, TeachingInfoActivity.class, bundle);
                    }
                }
            });
        } else {
            //家长学习信息不可编辑
            ll_teach_info.setVisibility(View.GONE);
        }
        //图片编辑
        mPhotoCorp = new PhotoCorp(this);
        // Registers this activity so PhotoCorp hands the cropped image to onCorpComplete.
        mPhotoCorp.addCorpCompleteListener(this);

        //设置账号
        try {
            // Any failure while reading the cached user is swallowed and leaves the account view
            // as the layout set it; the empty-string concatenation turns the mobile value into
            // text.
            tv_acount.setText("" + TApplication.getInstance().getUserInfoTwo().getMobile());
        } catch (Exception e) {
        }
        getMeInfo();
    }

    private void getMeInfo() {
        GetUserDetailTaskTwo getUserDetailTask = new GetUserDetailTaskTwo();
        getUserDetailTask.setBeanClass(UserDetail.class);
        getUserDetailTask.setCallBack(new IHttpResponseHandler<UserDetail>() {
            @Override
            public void onSuccess(int statusCode, UserDetail result) {
                //请求数据
                refreshViews(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
        // Only success is handled; on error the views keep their layout contents and no message is
        // shown.
        getUserDetailTask.doPost(mContext);
    }

    /**
     * 保存信息
     * @param v
     */
    public void saveinfo(View v) {
        // With no fresh upload, the save request carries the currently cached head picture, so
        // saving only a name keeps the existing picture.
        if (img1Url == null) {
            img1Url = TApplication.getInstance().getUserInfoTwo()
                    .getHeadpic();
        }
        //首先判断姓名是不是填写了
        if (TextUtils.isEmpty(et_real_name.getText().toString())) {
            // Only an empty name is rejected; a name made of spaces passes TextUtils.isEmpty and
            // is sent.
            showToastMsg("请填写姓名信息");
        } else {
            SaveInfoTaskTwo saveInfoTask = new SaveInfoTaskTwo(et_real_name.getText().toString(), img1Url);
            saveInfoTask.setBeanClass(Object.class);
            saveInfoTask.setCallBack(new IHttpResponseHandler<Object>() {
                @Override
                public void onSuccess(int statusCode, Object result) {
                    showToastMsg("保存成功");
                    // The cached head picture is replaced only by a non-null, non-empty URL.
                    if (img1Url != null) {
                        if (!img1Url.equals("")) {
                            //更新头像
                            TApplication.getInstance().getUserInfoTwo()
                                    .setHeadpic(img1Url);
                            // After each change, the modified cached user is passed back to
                            // setUserInfoTwo.
                            TApplication.getInstance()
                                    .setUserInfoTwo(
                                            TApplication.getInstance().getUserInfoTwo());
                        }
                    }
                    //设置数据缓存
                    TApplication.getInstance().getUserInfoTwo()
                            .setTruename(et_real_name.getText().toString());
                    TApplication.getInstance().setUserInfoTwo(TApplication.getInstance().getUserInfoTwo());

                    //更新我的界面数据
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("user_info_change"));

                    //发送EventBus更新个人信息
                    EventBus.getDefault().post(new UserInfoChangeEvent());
                    // Teachers publish their own easemob id, head and name; parents publish the
                    // current child's easemob id and name with the account's head picture. Any
                    // exception, such as a missing teacher or child record, skips this event but
                    // still lets the screen close.
                    try {
                        if (TApplication.isTeacher) {
                            //老师信息
                            EventBus.getDefault().post(new ContactsInfoChangeEvent(
                                    TApplication.getInstance().getUserInfoTwo()
                                            .getTeacher().getEasemob(),
                                    TApplication.getInstance().getUserInfoTwo()
                                            .getHeadpic(),
                                    TApplication.getInstance().getUserInfoTwo().getTruename()));
                        } else {
                            //家长信息
                            EventBus.getDefault().post(new ContactsInfoChangeEvent(
                                    TApplication.getInstance().getUserInfoTwo()
                                            .getCurrentChild().getEasemob(),
                                    TApplication.getInstance().getUserInfoTwo()
                                            .getHeadpic(),
                                    TApplication.getInstance().getUserInfoTwo()
                                            .getCurrentChild().getName()));
                        }
                    } catch (Exception e) {
                    }
                    // The screen closes only on success; on error it stays open with the typed
                    // name.
                    finish();
                }

                @Override
                public void onStart() {
                    // The progress dialog spans the request: onStart shows it and onFinish hides
                    // it.
                    showProgreessDialog("请稍候...");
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
            saveInfoTask.doPost(mContext);
        }
    }

    protected void refreshViews(UserDetail info) {
        if (info != null) {
            // Stored before the views are filled, so the teaching-info row can pass it on; a null
            // result changes nothing on screen.
            mUserDetail = info;
            // A null name or education shows as empty.
            et_real_name.setText(info.getTruename() == null ? "" : info.getTruename());
            ImageLoader.getInstance().displayImage(info.getHeadpic(), iv_head, ImageLoaderOptions.TRANSPARENT_OPTION);
            et_edu.setText(info.getEducation() == null ? "" : info.getEducation());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoCorp needs each result forwarded here to receive the picked or cropped image and
        // then call onCorpComplete.
        mPhotoCorp.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadimg1(String img) {
        // Each callback branch dismisses this dialog: success, empty result and failure.
        showProgreessDialog("请稍候");
        UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
        upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {
            @Override
            public void onSuccess(String result, long local_feed_id, long feed_id, int pic_id) {
                if (!TextUtils.isEmpty(result)) {
                    showToastMsg("上传成功");
                    // The head view shows the local file, not the uploaded copy.
                    updateHeadIcon(mImgUriStr);
                    // The returned path is appended to the base from the picture.url system
                    // property, or to the default when that property is unset; saveinfo later
                    // sends this URL.
                    img1Url = System.getProperty("picture.url", "http://image-bucket.example") + result;
                    dismissProgressDialog();
                } else {
                    showToastMsg("上传失败");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(long local_feed_id, long feed_id, int pic_id) {
                showToastMsg("上传失败");
                dismissProgressDialog();
            }
        });
        // The task runs on the shared thread pool rather than on AsyncTask's serial executor, so
        // it does not wait behind other AsyncTasks.
        upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, img, "0", "0", "0");
    }

    @Override
    public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {
        // ADD results are ignored; UPDATE and any other flag start an upload.
        if (flag != PhotoCorp.Flag.ADD) {
            updatePortrait(flag, imageByte);
        }
    }

    private void updatePortrait(PhotoCorp.Flag flag, byte[] imageByte) {
        Uri imgUri = mPhotoCorp.getImageUri();
        // Only the path of the URI held by PhotoCorp is used, so the upload and the later preview
        // both read a local file.
        mImgUriStr = imgUri.getPath();
        uploadimg1(mImgUriStr);
    }

    private void updateHeadIcon(String url) {
        Log.d("head_icon", "url:" + url);
        Glide.with(mContext).load(url).into(iv_head);
    }

}
