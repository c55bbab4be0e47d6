/*
 * Shows and edits the logged-in user's profile on two swipeable pages, account info and child
 * info, kept in step with a two-tab switch bar. Detail data is fetched when the views are built
 * and again on each resume; the first fetch fills both pages, later ones only the child page.
 * Tapping the avatar opens a picture picker. The picked image is resized, shown in the avatar,
 * saved to a file when needed and uploaded, and the parent page then receives the uploaded image
 * URL.
 */
package com.syrazo.android.teacher.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ImageFile;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.http.task.user.GetUserDetailTask;
import com.syrazo.android.teacher.http.task.user.UploadImgTask;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.ImageUtil;
import com.syrazo.android.teacher.view.adapterview.ChildInfoView;
import com.syrazo.android.teacher.view.adapterview.ParentInfoView;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.syrazo.android.teacher.view.component.TwoPagerSwitchBar;
import com.framework.app.component.adapter.CommonPagerAdapter;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.framework.app.component.widget.HackyViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserInfoModifyActivity extends UserLogOutFinishActivity {
    private TwoPagerSwitchBar mViewPagerSwitchBar;
    private HackyViewPager mViewPager;
    private CommonPagerAdapter mCommonPagerAdapter;
    private ParentInfoView mParentInfoView;
    private ChildInfoView mChildInfoView;
    private CircleImageView iv_head;
    /**
     * Local file path of the picked avatar image; this path is what gets uploaded.
     */
    private String img1;
    /**
     * URL returned by the server for the last successful avatar upload.
     */
    private String img1Url;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initActionBar() {
        CommonActionBar actionBar = new CommonActionBar(mContext);
        actionBar.setActionBarTitle("个人信息");
        actionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(actionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_info_modify);
        mViewPagerSwitchBar = (TwoPagerSwitchBar)findViewById(R.id.view_pager_switch_bar);
        mViewPager = (HackyViewPager)findViewById(R.id.pager);
        // A limit of 3 exceeds the two pages the adapter holds, so both page views stay alive
        // while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPagerSwitchBar.setTabLeftTitle("账户信息");
        mViewPagerSwitchBar.setTabRightTitle("孩子信息");

        mViewPagerSwitchBar.setOnSwitchBarTabChanged(new TwoPagerSwitchBar.OnSwitchBarTabChanged() {
            @Override
            public void onTabChanged(int tabId) {
                // Tab ids 0 and 1 map to the pager pages with the same index; any other id is
                // ignored.
                switch (tabId) {
                    case 0 :
                        mViewPager.setCurrentItem(0);
                        break;
                    case 1 :
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the bar back when the user swipes, so tab and page stay matched in both
                // directions.
                if (mViewPagerSwitchBar != null) {
                    mViewPagerSwitchBar.setTabChecked(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The order of adds fixes the page indices: 0 is the parent (account) view and 1 the child
        // view, matching the left and right tab titles.
        List<View> viewList = new ArrayList<View>();
        mParentInfoView= new ParentInfoView(this);
        viewList.add(mParentInfoView);
        mChildInfoView =new ChildInfoView(this);
        viewList.add(mChildInfoView);
        mCommonPagerAdapter = new CommonPagerAdapter();
        mCommonPagerAdapter.setViewList(viewList);
        mViewPager.setAdapter(mCommonPagerAdapter);
        // The avatar lives inside the parent page's layout, so it can be looked up only after that
        // view is constructed.
        iv_head=(CircleImageView)mParentInfoView.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mint = new Intent(mContext, SelectPicPopupWindow.class);
                mint.putExtra("img", 1);
                // Request code 1; the result handler below branches on the result code, not on
                // this value.
                startActivityForResult(mint, 1);
            }
        });
        // Fetches data for both pages only for a logged-in user; otherwise the pages keep their
        // initial content.
        if (TApplication.getInstance().isUserLogin()) {
            getUserDetailInfo(true);
        }
    }

    /**
     * Posts a detail request. On success the child page is always refreshed and the parent page
     * only when refreshParent is true. Start, finish and error events are ignored, so a failed
     * fetch leaves the pages unchanged.
     */
    private void getUserDetailInfo(final boolean refreshParent){
        GetUserDetailTask getUserDetailTask = new GetUserDetailTask();
        getUserDetailTask.setBeanClass(UserDetail.class);
        getUserDetailTask.setCallBack(new IHttpResponseHandler<UserDetail>() {
            @Override
            public void onSuccess(int statusCode, UserDetail result) {
                if(refreshParent){
                    mParentInfoView.refreshViews(result);
                }
                mChildInfoView.refreshViews(result);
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
        getUserDetailTask.doPost(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the child page on resume, leaving the parent page and any avatar just set
        // on it untouched.
        if (TApplication.getInstance().isUserLogin()) {
            getUserDetailInfo(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only result code 1 is handled. The picker data is read from three sources in turn, the
        // first one present wins, and each branch ends with return.
        switch (resultCode){
            case  1:
                // First source: a file path stored under MediaStore.EXTRA_OUTPUT.
                img1=data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                if(img1!=null){
                    showProgreessDialog("正在上传图片...");
                    try {
                        // Resizes the file only for display; the upload still sends the file at
                        // img1, not the resized bitmap.
                        Bitmap image=  ImageUtil.revitionImageSizeForHeadPic(img1);
                        if(image!=null){
                            iv_head.setImageBitmap(image);
                        }
                        uploadimg1(img1);
                    } catch (Exception e) {
                        // Any exception while loading the image or starting the upload closes the
                        // progress dialog here.
                        dismissProgressDialog();
                    }
                    return;
                }
                // Second source: a content Uri, resolved to a real file path and resized. The
                // resized bitmap is saved to a new file, and that file is what gets uploaded.
                Uri mImageCaptureUri= data.getData();
                if(mImageCaptureUri!=null){
                    showProgreessDialog("正在上传图片...");
                    String   temp= FileUtil.getRealFilePath(this, mImageCaptureUri);
                    LoggerUtil.i("top_news",temp);
                    try {
                        Bitmap image= ImageUtil.revitionImageSizeForHeadPic(temp);
                        img1=ImageUtil.savaBitmapToFile(image);
                        if(image!=null){
                            iv_head.setImageBitmap(image);
                        }

                        uploadimg1(img1);
                    } catch (Exception e) {
                        dismissProgressDialog();
                    }
                    return;
                }
                // Third source: a bitmap in the extras under "data". It is saved to a file first,
                // then reloaded resized from that file before display and upload.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    showProgreessDialog("正在上传图片...");
                    Bitmap image = extras.getParcelable("data");
                    img1=ImageUtil.savaBitmapToFile(image);
                    try {
                        image=  ImageUtil.revitionImageSizeForHeadPic(img1);
                        iv_head.setImageBitmap(image);
                        uploadimg1(img1);
                    } catch (IOException e) {
                        dismissProgressDialog();
                    }
                    return ;
                }

                break;
        }

    }


    /**
     * Uploads the given file as the avatar. Success stores the returned URL and hands it to the
     * parent page, an error shows its message, and finish closes the progress dialog opened in
     * onActivityResult.
     */
    private void uploadimg1(String img){
        UploadImgTask uploadImgTask=new UploadImgTask(img);
        uploadImgTask.setBeanClass(ImageFile.class);
        uploadImgTask.setCallBack(new IHttpResponseHandler<ImageFile>() {
            @Override
            public void onSuccess(int statusCode, ImageFile result) {
                showToastMsg("上传成功");
                img1Url=result.getUrl();
                mParentInfoView.setHeadPic(img1Url);
            }

            @Override
            public void onStart() {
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
        uploadImgTask.doPost(mContext);
    }
}
