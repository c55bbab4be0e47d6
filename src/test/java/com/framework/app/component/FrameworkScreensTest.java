package com.framework.app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.app.component.utils.DateUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.FindCodeActivityTeacher;
import com.syrazo.android.teacher.activity.user.WebActivity;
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
 * The framework rules as the app's own screens and adapters use them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkScreensTest {

    @Test
    public void baseActivityReadsExtrasBeforeActionBarAndViews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.FLAG_URL, "file:///android_asset/none.html")
                .putExtra(WebActivity.FLAG_TITLE, "班级通知");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        // initActionBar already saw the title read by initExtras, and the bar shows its custom view
        View bar = activity.getActionBar().getCustomView();
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("班级通知", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // initViews ran last and loaded the url read by initExtras
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/none.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mobileNumberIsCheckedBeforeThePassword() {
        FindCodeActivityTeacher activity = Robolectric.buildActivity(FindCodeActivityTeacher.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText("123");

        phone.setText("1381234567");
        activity.register(null);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13812345678");
        activity.register(null);
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adapterShowsSecondsAsDateAndSetListNullEmptiesIt() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        long birthday = DateUtil.getBirthdayLongByBirthday("20150307");
        ChildInfo child = new Gson().fromJson("{\"name\":\"小明\",\"birthday\":" + birthday + "}", ChildInfo.class);
        ChildListAdapter adapter = new ChildListAdapter(RuntimeEnvironment.getApplication());

        adapter.setList(Arrays.asList(child));
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("2015-03-07", ((TextView) row.findViewById(R.id.et_birthday)).getText().toString());

        adapter.setList(null);
        assertEquals(0, adapter.getCount());
        assertEquals(0, adapter.getList().size());
    }
}
