/*
 * Starts activities by class. Each next overload fills in defaults and calls the five-argument
 * form. That form builds an explicit Intent, adds the extras, starts the activity either normally
 * or for a result, and may then finish the current one.
 */
package com.framework.app.component.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityUtil {

    public static void next(Activity curActivity, Class<?> nextActivity) {
        // -1 marks a plain start with no result expected.
        next(curActivity, nextActivity, null, false, -1);
    }

    public static void next(Activity curActivity, Class<?> nextActivity, Bundle extras) {
        next(curActivity, nextActivity, extras, false, -1);
    }

    /**
     * @param isFinish 跳转后是否关闭当前界面
     */
    public static void next(Activity curActivity, Class<?> nextActivity, boolean isFinish) {
        next(curActivity, nextActivity, null, isFinish, -1);
    }

    /**
     * @param requestCode 以startActivityForResult方式跳转
     */
    public static void next(Activity curActivity, Class<?> nextActivity, int requestCode) {
        next(curActivity, nextActivity, null, false, requestCode);
    }

    public static void next(Activity curActivity, Class<?> nextActivity, Bundle extras, boolean isFinish) {
        next(curActivity, nextActivity, extras, isFinish, -1);
    }

    /**
     * @param requestCode 小于0时普通跳转,否则以startActivityForResult方式跳转
     */
    public static void next(Activity curActivity, Class<?> nextActivity, Bundle extras, boolean isFinish,
                            int requestCode) {
        Intent intent = new Intent(curActivity, nextActivity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A requestCode of 0 or more starts for a result, so next(a, B.class, 0) expects a result
        // while -1 does not.
        if (requestCode >= 0) {
            curActivity.startActivityForResult(intent, requestCode);
        } else {
            curActivity.startActivity(intent);
        }
        // Finishing comes after the start call, so the current activity is still alive when it
        // launches the next one.
        if (isFinish) {
            curActivity.finish();
        }
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
