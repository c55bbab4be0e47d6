/*
 * Drives the teacher app's beans screens from a signed-in start against the stub server, and
 * checks both what the screens show and what the server stores. Every test begins with beans(),
 * which signs in, opens the Me tab's beans entry and waits for the goods grid to fill. From there
 * a test taps through to month earnings and day detail, an exchange, or the order list. The
 * expected texts come from the seeded data: user 101 with a balance of 120, three goods, ledger
 * entries and one existing order. After an action, the test reads the stub store to confirm what
 * was saved or refused.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.app.component.utils.DateUtil;
import com.syrazo.android.teacher.activity.user.BeanDailyDetailActivity;
import com.syrazo.android.teacher.activity.user.BeanDetailActivity;
import com.syrazo.android.teacher.activity.user.BeanExChangeActivity;
import com.syrazo.android.teacher.activity.user.ExChangeDetailActivity;
import com.syrazo.android.teacher.activity.user.ExChangeListActivity;
import com.syrazo.android.teacher.activity.user.GoodsActivity;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.app.TeacherApplication;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The teacher's beans: balance and goods, earnings by month and day, exchanges and orders. */
@Config(application = TeacherApplication.class)
public class BeansJobsTest extends AppTest {

    /** Signs in, opens the Me tab's beans entry and waits for the balance. */
    private GoodsActivity beans() {
        // The test class's TeacherApplication config makes resetProcessState set the teacher role,
        // so this signs in with the teacher's seeded mobile and password.
        Activity shell = startSignedIn();
        shell.findViewById(R.id.btn_mine).performClick();
        idle();
        shell.findViewById(R.id.view_bean).performClick();
        GoodsActivity goods = next(shell, GoodsActivity.class);
        GridView grid = (GridView) goods.findViewById(R.id.gv_goods);
        // The goods come from a request, so the grid stays empty until the reply arrives; without
        // this wait, tests would read the screen before its data is there.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return goods;
    }

    /**
     * Fails with an exception if the id is missing from the activity's views or names something
     * that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads user 101's orders straight from the stub store. The seeded data holds one, so a count
     * of 1 after an action shows that no order was added.
     */
    private List<JSONObject> orders() {
        return server.store().findAll("bean_orders", "user_id", 101);
    }

    @Test
    public void balanceGoodsAndRules() {
        GoodsActivity goods = beans();
        assertEquals("120", text(goods, R.id.tv_bean_count));
        GridView grid = (GridView) goods.findViewById(R.id.gv_goods);
        // For a GridView, dataRowCount subtracts no header or footer rows, so this is the
        // adapter's full count.
        assertEquals(3, dataRowCount(grid));
        assertEquals("儿童绘本 50豆", shownTexts(dataRow(grid, 0)));

        goods.findViewById(R.id.tv_rule).performClick();
        Intent rule = nextStarted(goods);
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("兑换规则", rule.getStringExtra("title"));
        // The rule address is the stub server's base URL joined with "find/rule", so the test also
        // checks that the app builds links from its configured server.
        assertEquals(server.baseUrl() + "find/rule", rule.getStringExtra("url"));
    }

    @Test
    public void monthEarningsAndDayDetail() {
        GoodsActivity goods = beans();
        goods.findViewById(R.id.tv_bean_detail).performClick();
        BeanDetailActivity month = next(goods, BeanDetailActivity.class);
        ListView days = (ListView) month.findViewById(R.id.lv_left);
        // The current month has earnings on two days, so the list settles at exactly two rows.
        waitFor(() -> dataRowCount(days) == 2);
        assertEquals("+3 08日", shownTexts(dataRow(days, 0)));  // the latest day on the right, the next on the left
        assertEquals("03日 +20", shownTexts(dataRow(days, 1)));
        assertEquals(View.VISIBLE, month.findViewById(R.id.iv_long_line).getVisibility());

        // The value is in seconds and is multiplied by 1000 for DateUtil, which takes
        // milliseconds; for example, on 9 June the label shows May.
        long earlier = System.currentTimeMillis() / 1000 - 30 * 24 * 3600;  // the screen steps back 30 days
        month.findViewById(R.id.ib_last_month).performClick();
        assertEquals(DateUtil.get_YYMM_Chinese_String(earlier * 1000), text(month, R.id.tv_month));
        YearMonth shown = YearMonth.from(Instant.ofEpochSecond(earlier).atZone(ZoneId.systemDefault()));
        // The expected row count is the number of distinct local dates in the shown month that
        // have ledger entries; two entries on the same day make one row, so entries on the 3rd,
        // 3rd and 20th give 2.
        long earnedDays = server.store().findAll("bean_ledger", "user_id", 101).stream()
                .map(e -> Instant.ofEpochSecond(e.getLongValue("time")).atZone(ZoneId.systemDefault()).toLocalDate())
                .filter(d -> YearMonth.from(d).equals(shown)).distinct().count();
        SwipeRefreshLayout loading = (SwipeRefreshLayout) month.findViewById(R.id.swipeRefreshLayout);
        // Clicking the arrow starts a reload; once the refresh indicator stops, the list holds the
        // earlier month's rows rather than the current month's.
        waitFor(() -> !loading.isRefreshing());
        assertEquals(earnedDays, dataRowCount(days));
        // Stepping forward again returns to the current month, so its first row reappears.
        month.findViewById(R.id.ib_next_month).performClick();
        waitFor(() -> !loading.isRefreshing());
        assertEquals("+3 08日", shownTexts(dataRow(days, 0)));

        clickDataRow(days, 0);
        BeanDailyDetailActivity day = next(month, BeanDailyDetailActivity.class);
        ListView kinds = (ListView) day.findViewById(R.id.lv_left);
        waitFor(() -> dataRowCount(kinds) == 2);
        // The pattern fixes only the kind, the day and the amount, because the year and month
        // depend on when the test runs.
        assertTrue(shownTexts(dataRow(kinds, 0)).matches("班级圈点赞 \\d{4}-\\d{2}-08 \\+2"));
        assertTrue(shownTexts(dataRow(kinds, 1)).matches("班级圈评论 \\d{4}-\\d{2}-08 \\+1"));
        assertEquals(View.GONE, day.findViewById(R.id.view_loading_left).getVisibility());
    }

    @Test
    public void exchangeBeansForGoods() {
        GoodsActivity goods = beans();
        clickDataRow((GridView) goods.findViewById(R.id.gv_goods), 0);
        BeanExChangeActivity exchange = next(goods, BeanExChangeActivity.class);
        waitFor(() -> text(exchange, R.id.tv_name).equals("儿童绘本"));
        assertEquals("50", text(exchange, R.id.tv_count));
        assertEquals("王丽", text(exchange, R.id.et_consignee));  // filled in from the last order
        assertEquals("13800000001", text(exchange, R.id.et_phone));

        ((EditText) exchange.findViewById(R.id.et_address)).setText("");
        // With the address cleared, the screen refuses on its own: it shows the toast, and the
        // stored order count stays at the seeded 1.
        exchange.findViewById(R.id.btn_action).performClick();
        assertEquals("请填写收货人信息", latestToast());
        assertEquals(1, orders().size());

        ((EditText) exchange.findViewById(R.id.et_address)).setText("成都市青羊区少城路8号");
        exchange.findViewById(R.id.btn_action).performClick();
        // The screen finishes only after the server accepts the order, so waiting for isFinishing
        // orders the toast and store checks after the reply.
        waitFor(exchange::isFinishing);
        assertEquals("兑换申请提交成功", latestToast());
        // The test takes index 1 as the order just placed, after the seeded one.
        JSONObject order = orders().get(1);
        assertEquals(1661, order.getIntValue("goods_id"));
        assertEquals("成都市青羊区少城路8号", order.getString("address"));
        assertEquals(0, order.getIntValue("status"));

        // The exchange screen's finishing does not resume the beans screen here, so the test
        // resumes it by hand; this reloads the balance, 120 minus the 50 paid gives 70.
        new Instrumentation().callActivityOnResume(goods);  // back on the beans screen
        waitFor(() -> text(goods, R.id.tv_bean_count).equals("70"));
    }

    @Test
    public void tooFewBeansIsRefused() {
        GoodsActivity goods = beans();
        // Row 2 is 平板电脑, which costs more than the balance.
        clickDataRow((GridView) goods.findViewById(R.id.gv_goods), 2);
        BeanExChangeActivity exchange = next(goods, BeanExChangeActivity.class);
        waitFor(() -> text(exchange, R.id.tv_name).equals("平板电脑"));
        exchange.findViewById(R.id.btn_action).performClick();
        // After the refusal toast, the screen must stay open and no order must be stored.
        waitFor(() -> "爱豆不足，无法兑换平板电脑".equals(latestToast()));
        assertFalse(exchange.isFinishing());
        assertEquals(1, orders().size());
    }

    @Test
    public void exchangeOrdersAndTheirDetail() {
        GoodsActivity goods = beans();
        goods.findViewById(R.id.tv_change_detail).performClick();
        ExChangeListActivity list = next(goods, ExChangeListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_message);
        waitFor(() -> dataRowCount(rows) == 1);
        // The row shows more texts after the goods name, so only its start is compared.
        assertTrue(shownTexts(dataRow(rows, 0)).startsWith("订单号:BO20240610001 已完成 儿童绘本"));

        clickDataRow(rows, 0);
        ExChangeDetailActivity detail = next(list, ExChangeDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_order_status).equals("已完成"));
        assertEquals("儿童绘本", text(detail, R.id.tv_name));
        assertEquals("成都市武侯区学府路1号", text(detail, R.id.tv_address));
        // For a completed order, the reason row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_reaseon).getVisibility());
    }
}
