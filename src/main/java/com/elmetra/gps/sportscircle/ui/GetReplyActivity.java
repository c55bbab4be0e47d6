package com.elmetra.gps.sportscircle.ui;

import com.framework.app.component.activity.BaseActivity;

public class GetReplyActivity extends BaseActivity {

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
