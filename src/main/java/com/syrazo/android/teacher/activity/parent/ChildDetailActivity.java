/*
 * initExtras reads the child id, and initViews wires three rows to onClick. onResume fetches the
 * child with ParentGetChildDetailTask, keeps the reply in childInfo, and fills in the name, the
 * school and class, and the head picture. onClick passes the kept ChildInfo to the chosen screen
 * and does nothing until a load has succeeded.
 */
package com.syrazo.android.teacher.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.ChildInfoActivityNew;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.ParentGetChildDetailTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One of the parent's children, started from ParentBabysActivity with the child's id as a String
 * under "child_info": shows the child and leads to renaming it, its picture and its student record,
 * each given the loaded ChildInfo under "child_info".
 */
public class ChildDetailActivity extends BaseActivity implements View.OnClickListener {

    private String child_id;
    /**
     * Last loaded child; null until a load succeeds, replaced by each later one.
     */
    private ChildInfo childInfo;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // The id arrives as a String under the same key that later carries the full ChildInfo.
        child_id = getIntent().getExtras().getString("child_info");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("宝贝资料");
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
        setContentView(R.layout.activity_child_detail);
        findViewById(R.id.tv_modify_name).setOnClickListener(this);
        findViewById(R.id.tv_child_head).setOnClickListener(this);
        findViewById(R.id.tv_child_xueji).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every return, so a new name or picture saved meanwhile shows.
        getChild();
    }

    private void getChild() {
        ParentGetChildDetailTask getChildDetailTask = new ParentGetChildDetailTask(child_id);
        getChildDetailTask.setBeanClass(ChildInfo.class);
        getChildDetailTask.setCallBack(new IHttpResponseHandler<ChildInfo>() {
            @Override
            public void onSuccess(int statusCode, ChildInfo result) {
                // Kept before the views are filled so the rows work once the details show; a class
                // id of -1 shows a removed-from-class notice instead of school and class.
                childInfo = result;
                ((TextView) findViewById(R.id.tv_name)).setText(result.getName());
                ((TextView) findViewById(R.id.tv_school_class)).setText(result.getClass_id() == -1
                        ? "该孩子已被踢出班级" : result.getSchool_name() + " " + result.getClass_name());
                // The options from ImageLoaderUtil use default_head as the fallback picture.
                ImageLoader.getInstance().displayImage(result.getHeadpic(), (CircleImageView) findViewById(R.id.iv_head),
                        ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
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
        getChildDetailTask.doPost(mContext);
    }

    @Override
    public void onClick(View v) {
        // Taps before the first successful load do nothing.
        if (childInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Each next screen gets the whole ChildInfo, not just the id.
        bundle.putSerializable("child_info", childInfo);
        switch (v.getId()) {
            case R.id.tv_modify_name:
                ActivityUtil.next(this, StudentNameModify.class, bundle);
                break;
            case R.id.tv_child_head:
                ActivityUtil.next(this, ChildInfoActivityNew.class, bundle);
                break;
            case R.id.tv_child_xueji:
                ActivityUtil.next(this, XuejiActivity.class, bundle);
                break;
        }
    }
}
