/*
 * Checks two rules through real app classes under Robolectric. The first test shows that the
 * password-reset screen validates the mobile number before the password, observed through the
 * latest toast. The second shows that an adapter given a null list ends up with an empty, non-null
 * list.
 */
package com.framework.app.component;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.FindCodeActivityTeacher;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.view.adapter.ChildListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The framework rules as the app's own screens and adapters use them. (BaseActivity's init order
 * is shown by FindJobsTest.webScreenShowsTitleAndLoadsTheAddress: WebActivity's extras reach its
 * action bar and its web view.)
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {

    @Test
    public void mobileNumberIsCheckedBeforeThePassword() {
        // setup() drives the activity through creation to resumed, so its views exist before the
        // fields are filled.
        FindCodeActivityTeacher activity = Robolectric.buildActivity(FindCodeActivityTeacher.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText("123");

        // Ten digits fail the number check. The password "123" is already too short, so getting
        // the phone message proves the number is checked first.
        phone.setText("1381234567");
        activity.register(null);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        // With eleven digits the number passes, and only then does the three-character password
        // fail the six-character minimum.
        phone.setText("13812345678");
        activity.register(null);
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setListNullLeavesAnEmptyList() {
        ChildListAdapter adapter = new ChildListAdapter(RuntimeEnvironment.getApplication());
        adapter.setList(Arrays.asList(new ChildInfo()));
        assertEquals(1, adapter.getCount());

        // Passing null clears the items: both getCount and getList() report zero, so getList does
        // not return null afterwards.
        adapter.setList(null);
        assertEquals(0, adapter.getCount());
        assertEquals(0, adapter.getList().size());
    }
}
