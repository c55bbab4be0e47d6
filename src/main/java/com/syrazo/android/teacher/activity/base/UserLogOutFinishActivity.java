/*
 * Abstract BaseActivity subclass that declares no members of its own.
 */
package com.syrazo.android.teacher.activity.base;

import com.framework.app.component.activity.BaseActivity;

public abstract class UserLogOutFinishActivity extends BaseActivity {
}
