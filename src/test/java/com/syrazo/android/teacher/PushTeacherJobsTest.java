/*
 * Checks the teacher app's handling of a tapped bean order push. The push starts only the splash,
 * with the order id attached, and once the splash reaches the home shell, that shell opens the
 * exchange detail of the order.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.activity.user.ExChangeDetailActivity;
import com.syrazo.android.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The bean order push in the teacher app. */
@Config(application = TeacherApplication.class)
public class PushTeacherJobsTest extends PushTestBase {

    @Test
    public void openedBeanOrderNotificationStartsTheSplashWhichOpensTheOrder() {
        startSignedIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"bean_order_complete\",\"id\":\"1695\"}");

        // The id arrives as a JSON string and is passed on as the bean_order_id string extra.
        Intent splash = onlyStarted(SplashActivity.class);
        assertEquals("1695", splash.getStringExtra("bean_order_id"));
        Activity shell = waitForNext(launch(splash));
        ExChangeDetailActivity detail = next(shell, ExChangeDetailActivity.class);
        TextView name = detail.findViewById(R.id.tv_name);
        // The detail counts as loaded once its name view shows the order's item.
        waitFor(() -> "儿童绘本".equals(name.getText().toString()));
    }
}
