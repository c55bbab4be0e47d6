/*
 * Shows the static about layout under a CommonActionBar whose title tap closes the screen.
 */
package com.syrazo.android.teacher.activity.setting;

import android.view.View;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.view.component.CommonActionBar;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;

public class AboutActivity extends UserLogOutFinishActivity
{
	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void initActionBar()
	{
		CommonActionBar commonActionBar = new CommonActionBar(mContext);
		commonActionBar.setActionBarTitle(R.string.txt_title_about);
		// The title serves as the back control: a tap logs and then finishes the activity through
		// ActivityUtil.
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btnTitleOnClick();
			}
		});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	private void btnTitleOnClick()
	{
		LoggerUtil.d(TAG, "btnTitleOnClick");
		ActivityUtil.finish(this);
	}

	@Override
	protected void initViews()
	{
		// Nothing in the layout is wired up here, so the page is display only.
		setContentView(R.layout.about);
   }
}
