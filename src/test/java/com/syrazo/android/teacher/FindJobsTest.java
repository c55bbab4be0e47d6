/*
 * Exercises the find tab's screens in the parent app through Robolectric against the stub server:
 * the banner, the tabloid and health report lists with their category pickers, resource downloads
 * and the web screen. findTab signs in and waits for the banner's adapter, so tests that tap
 * banner pages or tab entries start once the ads have loaded. chooseCategory carries a category
 * choice back by hand: it peeks the intent started for a result, runs the category screen, then
 * feeds that screen's result code and intent to the list with receiveResult. Some tests replace
 * server answers with server.on before acting, to drive failed and empty cases.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.app.component.optimize.AutoScrollViewPager;
import com.syrazo.android.teacher.activity.find.HealthCategoryActivity;
import com.syrazo.android.teacher.activity.find.QinZiCategoryActivity;
import com.syrazo.android.teacher.activity.find.ReportHealthListActivity;
import com.syrazo.android.teacher.activity.find.ReportQinZiListActivity;
import com.syrazo.android.teacher.activity.find.ResourceDownloadActivity;
import com.syrazo.android.teacher.activity.user.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The find tab's jobs, in the parent app (the teacher shell hosts the same fragment). */
public class FindJobsTest extends AppTest {

    /** Signs in, opens the find tab and waits for its banner. */
    private Activity findTab() {
        Activity shell = startSignedIn();
        shell.findViewById(R.id.btn_find).performClick();
        AutoScrollViewPager banner = (AutoScrollViewPager) shell.findViewById(R.id.asvp);
        // Waits for the pager to get its adapter; idle then runs pending main-looper work so its
        // pages exist before tests tap them.
        waitFor(() -> banner.getAdapter() != null);
        idle();
        return shell;
    }

    /** Shows the banner page of the ad at {@code index} and taps it. */
    private void clickBanner(Activity shell, int index) {
        AutoScrollViewPager banner = (AutoScrollViewPager) shell.findViewById(R.id.asvp);
        // Jumps without animation so the page is current at once.
        banner.setCurrentItem(index, false);
        idle();
        banner.getChildAt(index).performClick();
    }

    /** Opens a list's category screen from its title bar, picks a category and comes back. */
    private void chooseCategory(Activity list, Class<? extends Activity> categoryScreen, int index) {
        list.getActionBar().getCustomView().findViewById(R.id.btn_right).performClick();
        // Peeking leaves the request in place for next to launch; the intent is kept so the result
        // can be matched to it below.
        Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity categories = next(list, categoryScreen);
        ListView rows = (ListView) categories.findViewById(R.id.lv_left);
        waitFor(() -> dataRowCount(rows) > 0);
        clickDataRow(rows, index);
        // Picking a row finishes the category screen with its result set.
        assertTrue(categories.isFinishing());
        // The result is delivered by hand to the list, matched to the request intent kept above.
        shadowOf(list).receiveResult(request, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    @Test
    public void findTabShowsBannerAndNewTabloidBadge() {
        Activity shell = findTab();
        TextView badge = (TextView) shell.findViewById(R.id.view_qzxb).findViewById(R.id.tv_new);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the number of new tabloid items, 12 in the stored data.
        assertEquals("12", badge.getText().toString());
        // Two ads give two indicator dots.
        assertEquals(2, ((ViewGroup) shell.findViewById(R.id.ll_indicator)).getChildCount());

        clickBanner(shell, 1);  // a banner without a link opens nothing
        assertNull(nextStarted(shell));
        clickBanner(shell, 0);
        Intent web = nextStarted(shell);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("暑期亲子阅读月", web.getStringExtra("title"));
        // The web address is the stub server's base URL followed by the ad's path.
        assertEquals(server.baseUrl() + "find/ads-1621", web.getStringExtra("url"));

        // Opening the tabloid list hides both the badge and the tab's mark, and starts the list
        // screen.
        shell.findViewById(R.id.view_qzxb).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, shell.findViewById(R.id.iv_find).getVisibility());
        assertEquals(ReportQinZiListActivity.class.getName(), nextStarted(shell).getComponent().getClassName());
    }

    @Test
    public void tabloidReportsPageByTenAndFilterByCategory() {
        Activity shell = findTab();
        shell.findViewById(R.id.view_qzxb).performClick();
        Activity list = next(shell, ReportQinZiListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_left);
        // The first page holds ten rows, and the loading view is hidden once they arrive.
        waitFor(() -> dataRowCount(rows) == 10);
        assertEquals(View.GONE, list.findViewById(R.id.view_loading_left).getVisibility());
        assertEquals("早起的小鸟", shownTexts(dataRow(rows, 0)));

        rows.findViewById(R.id.xlistview_footer_content).performClick();  // load more
        // Twelve tabloid reports in all, so the second page adds two.
        waitFor(() -> dataRowCount(rows) == 12);
        assertEquals("纸杯传球", shownTexts(dataRow(rows, 11)));

        // Category index 1 narrows the list to its five reports and puts its name in tv_category.
        chooseCategory(list, QinZiCategoryActivity.class, 1);
        waitFor(() -> dataRowCount(rows) == 5);
        assertEquals("成长故事", ((TextView) list.findViewById(R.id.tv_category)).getText().toString());

        clickDataRow(rows, 4);
        Intent web = nextStarted(list);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("第一次自己穿鞋", web.getStringExtra("title"));
        assertEquals(server.baseUrl() + "find/reports-1608", web.getStringExtra("url"));

        // the tabloid has been read: the next start shows no badge
        Activity again = findTab();
        assertEquals(View.GONE, again.findViewById(R.id.view_qzxb).findViewById(R.id.tv_new).getVisibility());
    }

    @Test
    public void healthReportsFilterByCategory() {
        Activity shell = findTab();
        shell.findViewById(R.id.view_jkys).performClick();
        Activity list = next(shell, ReportHealthListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_left);
        // Four health reports, all on the first page.
        waitFor(() -> dataRowCount(rows) == 4);

        chooseCategory(list, HealthCategoryActivity.class, 1);
        waitFor(() -> dataRowCount(rows) == 2);
        assertEquals("时令蔬果", ((TextView) list.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("夏天的西瓜怎么吃", shownTexts(dataRow(rows, 0)));

        clickDataRow(rows, 0);
        assertEquals(server.baseUrl() + "find/reports-1616", nextStarted(list).getStringExtra("url"));
    }

    @Test
    public void categoriesComeTenAPage() {
        for (String kind : new String[]{"tabloid", "victualage"}) {
            for (int i = 0; i < 8; i++) {
                // new JSONObject(true) keeps keys in insertion order.
                JSONObject category = new JSONObject(true);
                category.put("kind", kind);
                category.put("name", "分类" + i);
                server.store().insert("report_categories", category);
            }
        }
        for (Class<? extends Activity> screen : Arrays.asList(QinZiCategoryActivity.class, HealthCategoryActivity.class)) {
            // Each category screen is launched on its own, with no list screen behind it.
            Activity categories = launch(new Intent(RuntimeEnvironment.getApplication(), screen));
            ListView rows = (ListView) categories.findViewById(R.id.lv_left);
            // The first page fills at ten; after load more the footer hides and the count stays
            // ten, which the test expects for both screens.
            waitFor(() -> dataRowCount(rows) == 10);
            View footer = categories.findViewById(R.id.xlistview_footer_content);
            footer.performClick();  // load more
            waitFor(() -> footer.getVisibility() == View.GONE);
            assertEquals(10, dataRowCount(rows));
        }
    }

    @Test
    public void resourceDownloadShowsLinkGroupsAsTabs() {
        Activity shell = findTab();
        shell.findViewById(R.id.view_zyxz).performClick();
        Activity resources = next(shell, ResourceDownloadActivity.class);
        ListView rows = (ListView) resources.findViewById(R.id.lv_left);
        // The group on rb_1 has two links.
        waitFor(() -> dataRowCount(rows) == 2);
        assertEquals("课件", ((RadioButton) resources.findViewById(R.id.rb_1)).getText().toString());
        assertEquals("试卷", ((RadioButton) resources.findViewById(R.id.rb_3)).getText().toString());
        assertEquals(2, ((ViewGroup) resources.findViewById(R.id.ll_indicator)).getChildCount());

        ((RadioButton) resources.findViewById(R.id.rb_2)).setChecked(true);
        assertEquals(1, dataRowCount(rows));
        assertEquals("识字教案", shownTexts(dataRow(rows, 0)));
        clickDataRow(rows, 0);
        Intent web = nextStarted(resources);
        assertEquals("识字教案", web.getStringExtra("title"));
        assertEquals(server.baseUrl() + "find/links-1643", web.getStringExtra("url"));
    }

    @Test
    public void resourceTabTappedAfterAFailedLoadKeepsTheScreen() {
        Activity shell = findTab();
        // From here on the discovery call fails with that message; findTab ran first, so the tab
        // itself loaded normally.
        server.on("config.aspx", "getDiscovery", (p, store) -> StubServer.fail("网络不给力"));
        shell.findViewById(R.id.view_zyxz).performClick();
        Activity resources = next(shell, ResourceDownloadActivity.class);
        // The failure message is shown in the loading view.
        waitFor(() -> shownTexts(resources.findViewById(R.id.view_loading_left)).contains("网络不给力"));
        // Tapping a tab after the failure keeps the screen and shows no rows.
        resources.findViewById(R.id.rb_2).performClick();
        assertEquals(0, dataRowCount((ListView) resources.findViewById(R.id.lv_left)));
    }

    @Test
    public void emptyDiscoveryAnswerLeavesTheTabAndResourcesEmpty() {
        // Both calls answer success with null data; no banner wait is made here since no ads come
        // back.
        server.on("config.aspx", "getAds", (p, store) -> StubServer.ok(null));
        server.on("config.aspx", "getDiscovery", (p, store) -> StubServer.ok(null));
        Activity shell = startSignedIn();
        shell.findViewById(R.id.btn_find).performClick();
        shell.findViewById(R.id.view_zyxz).performClick();
        Activity resources = next(shell, ResourceDownloadActivity.class);
        // Loading ends with the view hidden even though the answer held nothing.
        waitFor(() -> resources.findViewById(R.id.view_loading_left).getVisibility() == View.GONE);
        assertEquals(0, dataRowCount((ListView) resources.findViewById(R.id.lv_left)));
    }

    @Test
    public void webScreenShowsTitleAndLoadsTheAddress() throws Exception {
        Activity shell = findTab();
        clickBanner(shell, 0);
        Activity web = next(shell, WebActivity.class);
        View bar = web.getActionBar().getCustomView();
        assertEquals("暑期亲子阅读月", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric's WebView shadow records the last URL handed to loadUrl.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "find/ads-1621", url);
        // Fetches the same address from the stub server to check it serves a page carrying the
        // ad's title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>暑期亲子阅读月</title>"));
        }

        // The back control in the title bar finishes the web screen.
        bar.findViewById(R.id.tv_title_back).performClick();
        assertTrue(web.isFinishing());
    }
}
