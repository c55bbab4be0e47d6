/*
 * Static helpers that show a short or long toast from a string or from a string resource id.
 */
package com.framework.app.component.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context cx, String strMsg) {
        Toast.makeText(cx, strMsg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context cx, int resId) {
        Toast.makeText(cx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context cx, int s) {
        Toast.makeText(cx, s, Toast.LENGTH_LONG).show();
    }
    /**
     * Only this overload skips the toast when the context is null.
     */
    public static void showMessageLong(Context cx, String s) {
        if(cx != null) {
            Toast.makeText(cx, s, Toast.LENGTH_LONG).show();
        }

    }
}
