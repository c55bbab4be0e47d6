package com.syrazo.android.teacher.activity.reactive;

import com.framework.app.component.activity.BaseActivity;

public class TeacherNoticeListActivity extends BaseActivity {

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void initViews() {
    }
}
