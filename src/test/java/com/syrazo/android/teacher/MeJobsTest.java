/*
 * Drives the parent app's Me tab and each screen it opens the way a user would, then checks the
 * screens and also the records in server.store() and the user copy that stored() reads from the
 * device. Every test signs in with startSignedIn, reaches the tab through meTab and follows each
 * new screen with next(...). The default parent is user 201, with PARENT_MOBILE, PARENT_PASSWORD
 * and 20 SMS left. The payment flags that some tests turn on are turned off again by
 * MeTestSupport's @After, so the next test starts with Alipay payments refused and WeChat absent.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.elmetra.gps.sportscircle.ui.ParentCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.ParentMeCircleActivity;
import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.parent.BuySmsServiceActivity;
import com.syrazo.android.teacher.activity.parent.ParentBabysActivity;
import com.syrazo.android.teacher.activity.parent.PayChoiceActivity;
import com.syrazo.android.teacher.activity.setting.AboutActivityTwo;
import com.syrazo.android.teacher.activity.setting.SettingActivityTwo;
import com.syrazo.android.teacher.activity.user.ChangeCodeActivityNew;
import com.syrazo.android.teacher.activity.user.FeedBackActivityNew;
import com.syrazo.android.teacher.activity.user.LoginActivityParent;
import com.syrazo.android.teacher.activity.user.MeInfoActivityNew;
import com.syrazo.android.teacher.app.TApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs in the parent app: the Me tab, profile, password, feedback, about, buying SMS. */
public class MeJobsTest extends MeTestSupport {

    /**
     * Checks the name and SMS count, then taps each entry in turn. tapEntry returns the class name
     * of the screen that entry started, or null if it started none.
     */
    @Test
    public void meTabShowsNameAndSmsLeftAndOpensEachEntry() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View me = meTab(shell);
        assertEquals("李明", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        TextView sms = me.findViewById(R.id.tv_sms);
        // The SMS line is checked only once it becomes visible, so the test waits for that before
        // reading its text.
        waitFor(() -> sms.getVisibility() == View.VISIBLE);
        assertEquals("剩余短信:20条", sms.getText().toString());

        assertEquals(MeInfoActivityNew.class.getName(), tapEntry(shell, me, R.id.rl_me_info));
        assertEquals(ParentCollectedCircleActivity.class.getName(), tapEntry(shell, me, R.id.view_collect));
        assertEquals(ParentMeCircleActivity.class.getName(), tapEntry(shell, me, R.id.view_zone));
        assertEquals(ParentBabysActivity.class.getName(), tapEntry(shell, me, R.id.view_baby));
        assertEquals(BuySmsServiceActivity.class.getName(), tapEntry(shell, me, R.id.view_sms));
        assertEquals(SettingActivityTwo.class.getName(), tapEntry(shell, me, R.id.view_setting));
        // The two location entries start no screen, so null is returned and a toast is their only
        // visible effect.
        assertNull(tapEntry(shell, me, R.id.view_locate));
        assertEquals("此功能暂时未开通", latestToast());
        assertNull(tapEntry(shell, me, R.id.view_locate_service));
        assertEquals("此功能暂时未开通", latestToast());
    }

    // the guards: no name, no SMS bought, no approved child, a child out of its class, signed out
    @Test
    public void meTabGuardsGiveTheirMessages() {
        // Sets up a second parent with an empty truename and one apply row with status 0. The tab
        // should then show the anonymous-name placeholder, hide the SMS line and refuse the zone
        // entry with the approval toast.
        JSONObject user = addUser("parent", "13900000008", "secret88");
        user.put("truename", "");
        JSONObject apply = new JSONObject();
        apply.put("parent_id", user.getLongValue("id"));
        apply.put("status", 0);
        server.store().insert("applies", apply);
        FragmentActivity shell = (FragmentActivity) startSignedIn("13900000008", "secret88");
        View me = meTab(shell);
        assertEquals("匿名用户", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        // idle lets pending work finish, so the GONE check comes after the SMS load rather than
        // before it.
        idle();
        assertEquals(View.GONE, me.findViewById(R.id.tv_sms).getVisibility());
        assertNull(tapEntry(shell, me, R.id.view_zone));
        assertEquals("未通过审核，不能使用该功能", latestToast());
        // The unapproved parent can still reach the children and settings screens.
        assertEquals(ParentBabysActivity.class.getName(), tapEntry(shell, me, R.id.view_baby));
        assertEquals(SettingActivityTwo.class.getName(), tapEntry(shell, me, R.id.view_setting));

        // Student 301 is moved to class -1 and the default parent signs in on a new shell; the SMS
        // entry is then refused with the removed-from-class toast.
        server.store().byId("students", 301).put("class_id", -1);
        shell = (FragmentActivity) startSignedIn();
        me = meTab(shell);
        assertNull(tapEntry(shell, me, R.id.view_sms));
        assertEquals("该孩子已被踢出班级，不能使用该功能", latestToast());

        // userTokenInvalid signs the user out, so the settings entry starts LoginActivityParent
        // and shows the sign-in toast.
        TApplication.getInstance().userTokenInvalid();
        assertEquals(LoginActivityParent.class.getName(), tapEntry(shell, me, R.id.view_setting));
        assertEquals("请先登录", latestToast());
    }

    /**
     * Edits the profile: checks the loaded fields, both name refusals, a picture upload and the
     * save, then the server, the device copy and the Me tab.
     */
    @Test
    public void profileEditSavesNameAndUploadedPicture() throws Exception {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        View me = meTab(shell);
        me.findViewById(R.id.rl_me_info).performClick();
        MeInfoActivityNew info = next(shell, MeInfoActivityNew.class);
        EditText name = info.findViewById(R.id.et_real_name);
        // The form is filled from a load, so the test waits until the name field holds the stored
        // name before reading or editing anything.
        waitFor(() -> "李明".equals(name.getText().toString()));
        assertEquals("本科", text(info, R.id.et_edu));
        assertEquals(PARENT_MOBILE, text(info, R.id.tv_acount));
        assertEquals(View.GONE, info.findViewById(R.id.ll_teach_info).getVisibility());

        // An empty name is refused at once, so latestToast is read right away. A name of only
        // spaces gets a different message that arrives later, so that toast is waited for.
        name.setText("");
        click(info, "保存");
        assertEquals("请填写姓名信息", latestToast());
        name.setText("  ");
        click(info, "保存");
        waitForToast("姓名不能为空");

        // pickPicture answers the gallery pick with a 60x40 PNG. The upload toast comes before the
        // save, so the saved headpic is the uploaded file.
        pickPicture(info, R.id.iv_head);
        waitForToast("上传成功");
        name.setText("李明明");
        click(info, "保存");
        waitFor(info::isFinishing);
        assertEquals("保存成功", latestToast());
        JSONObject record = server.store().byId("users", 201);
        assertEquals("李明明", record.getString("truename"));
        String headpic = record.getString("headpic");
        // The headpic URL must be server.baseUrl() followed by "201/". With the base removed, the
        // rest of the URL must name a non-empty file in the store.
        assertTrue(headpic, headpic.startsWith(server.baseUrl() + "201/"));
        assertTrue(server.store().file(headpic.substring(server.baseUrl().length())).length() > 0);
        assertEquals("李明明", stored().getTruename());
        assertEquals(headpic, stored().getHeadpic());
        // The Me tab under the closed profile screen must show the new name and load the new
        // picture.
        assertEquals("李明明", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        waitForPicture(me.findViewById(R.id.iv_header), headpic);
    }

    /**
     * Tries each refusal in turn: empty fields, a confirmation that does not match, "new12" (5
     * characters), the old password reused, and a wrong current password. The last one is checked
     * on the server, so its toast is waited for.
     */
    @Test
    public void passwordChangeRefusesBadInputAndSignsInWithTheNewOneOnly() {
        Activity settings = openSettings((FragmentActivity) startSignedIn());
        settings.findViewById(R.id.view_pwd).performClick();
        ChangeCodeActivityNew change = next(settings, ChangeCodeActivityNew.class);
        click(change, "确认修改");
        assertEquals("请检查输入", latestToast());
        passwords(change, PARENT_PASSWORD, "renewed99", "renewed98");
        assertEquals("两次输入密码不一致", latestToast());
        passwords(change, PARENT_PASSWORD, "new12", "new12");
        assertEquals("密码至少6位", latestToast());
        passwords(change, PARENT_PASSWORD, PARENT_PASSWORD, PARENT_PASSWORD);
        assertEquals("新密码必须和旧密码不同!", latestToast());
        passwords(change, "wrong123", "renewed99", "renewed99");
        waitForToast("原密码错误");

        // Typing alone lights one strength label: 3 characters light low, 8 light middle and 12
        // light high.
        assertStrength(change, "abc", R.id.tv_low, R.drawable.bg_low);
        assertStrength(change, "abcdefgh", R.id.tv_middle, R.drawable.bg_middle);
        assertStrength(change, "abcdefghijkl", R.id.tv_high, R.drawable.bg_high);

        // Once the change succeeds, the device copy and the server both hold the new password.
        // assertSignsInOnlyWith then signs out, sees the old password refused and sees the new one
        // open ActivityMainNewParent.
        passwords(change, PARENT_PASSWORD, "renewed99", "renewed99");
        waitForToast("修改成功");
        assertEquals("renewed99", stored().getPassWord());
        assertEquals("renewed99", server.store().byId("users", 201).getString("password"));
        assertSignsInOnlyWith(PARENT_MOBILE, PARENT_PASSWORD, "renewed99", ActivityMainNewParent.class);
    }

    @Test
    public void feedbackIsStoredAndTheFieldClears() {
        Activity settings = openSettings((FragmentActivity) startSignedIn());
        settings.findViewById(R.id.view_feedback).performClick();
        FeedBackActivityNew feedback = next(settings, FeedBackActivityNew.class);
        EditText content = feedback.findViewById(R.id.et_content);
        // Content of only spaces is refused without a request.
        content.setText("   ");
        click(feedback, "提交");
        assertEquals("内容不能为空", latestToast());
        content.setText("希望能增加作业提醒");
        click(feedback, "提交");
        waitForToast("发送成功");
        assertEquals("", content.getText().toString());
        // The feedback table has no row before this submit, so row 0 is this feedback. It carries
        // user 201 and the parent role.
        JSONObject stored = server.store().table("feedbacks").get(0);
        assertEquals(201, stored.getLongValue("user_id"));
        assertEquals("parent", stored.getString("role"));
        assertEquals("希望能增加作业提醒", stored.getString("content"));
    }

    @Test
    public void aboutShowsVersionChecksForUpdateAndDialsTheServiceNumber() {
        Activity settings = openSettings((FragmentActivity) startSignedIn());
        settings.findViewById(R.id.view_about).performClick();
        AboutActivityTwo about = next(settings, AboutActivityTwo.class);
        // Checks the shown version, the no-update toast and the dial intent. The intent uses
        // ACTION_DIAL with "tel:" plus the service-phone string resource.
        assertEquals("1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.rl_check_version).performClick();
        waitForToast("已是最新版本");
        about.findViewById(R.id.rl_call).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.txt_service_phone), dial.getDataString());
    }

    /**
     * Shows that a failed payment leaves the order unpaid and the SMS count at 20. After a
     * successful payment the count becomes 20 + 50 = 70, on the server and on the Me tab.
     */
    @Test
    public void buyingSmsPaysOnlyWhenThePaymentGoesThrough() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        meTab(shell).findViewById(R.id.view_sms).performClick();
        BuySmsServiceActivity buy = next(shell, BuySmsServiceActivity.class);
        RadioGroup cases = buy.findViewById(R.id.rg_sms_case);
        // The packages load as radio buttons, so the test waits for all three before reading the
        // first one.
        waitFor(() -> cases.getChildCount() == 3);
        assertEquals("短信包50条  ￥5.00", ((RadioButton) cases.getChildAt(0)).getText().toString());

        // With no package chosen, the pay screen still opens, but confirming is refused with the
        // choose-a-package toast.
        click(buy, "立即购买");
        PayChoiceActivity pay = next(buy, PayChoiceActivity.class);
        click(pay, "确认支付");
        assertEquals("请选择充值套餐", latestToast());

        cases.getChildAt(0).performClick();
        click(buy, "立即购买");
        pay = next(buy, PayChoiceActivity.class);
        // The first package (50 SMS for 5.00) is passed to the pay screen as service_id 5101.
        assertEquals(5101, pay.getIntent().getLongExtra("service_id", 0));
        // Payments are still refused here, so the failure toast shows, the pay screen stays open,
        // the order row keeps status 0 and the SMS count stays 20.
        click(pay, "确认支付");
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(0, server.store().table("sms_orders").get(0).getIntValue("status"));
        assertEquals(20, server.store().byId("users", 201).getIntValue("sms"));

        // Once payments are allowed, the next confirm closes both the pay screen and the buy
        // screen.
        PayTask.setPayableForTest(true);
        click(pay, "确认支付");
        PayChoiceActivity paying = pay;
        waitFor(() -> paying.isFinishing() && buy.isFinishing());
        assertEquals("支付成功", latestToast());
        assertEquals(70, server.store().byId("users", 201).getIntValue("sms"));
        // The test switches to another tab and back to Me, then waits for the SMS line to read 70.
        tab(shell, R.id.btn_find);
        View me = meTab(shell);
        waitFor(() -> "剩余短信:70条".equals(((TextView) me.findViewById(R.id.tv_sms)).getText().toString()));
    }

    // WeChat: without WeChat nothing is sent; with it (the test's call) the order's prepay request reaches it
    @Test
    public void wechatPaymentHandsTheServersPrepayRequestToWeChat() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        meTab(shell).findViewById(R.id.view_sms).performClick();
        BuySmsServiceActivity buy = next(shell, BuySmsServiceActivity.class);
        RadioGroup cases = buy.findViewById(R.id.rg_sms_case);
        waitFor(() -> cases.getChildCount() == 3);
        cases.getChildAt(1).performClick();
        click(buy, "立即购买");
        PayChoiceActivity pay = next(buy, PayChoiceActivity.class);
        click(pay, "微信支付");
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        Dialog before = ShadowDialog.getLatestDialog();
        click(pay, "确认支付");
        // The test waits until a dialog different from the one before has appeared and is no
        // longer showing; only then is the order request checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // Without WeChat, an order row is still created, but no request reaches WeChat.
        assertEquals(1, server.store().table("sms_orders").size());
        assertNull(WXAPIFactory.getLastSentReqForTest());

        // With WeChat present, a second confirm creates a second order row, at index 1. Its
        // prepay_id must be the one sent to WeChat, with the fixed "Sign=WXPay" package. The row
        // stays unpaid and the SMS count is unchanged.
        WXAPIFactory.setWeChatInstalledForTest(true);
        click(pay, "确认支付");
        waitFor(() -> WXAPIFactory.getLastSentReqForTest() != null);
        PayReq req = WXAPIFactory.getLastSentReqForTest();
        JSONObject order = server.store().table("sms_orders").get(1);
        assertEquals("wxpay", order.getString("payment"));
        assertEquals(order.getString("prepay_id"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(0, order.getIntValue("status"));
        assertEquals(20, server.store().byId("users", 201).getIntValue("sms"));
    }

    /**
     * Types a candidate new password and checks all three labels. The chosen label's background
     * must come from the given drawable resource. Each other label must be a transparent
     * ColorDrawable; the cast fails if it holds some other kind of drawable.
     */
    private void assertStrength(Activity change, String password, int label, int drawable) {
        type(change, R.id.new_pwd, password);
        for (int id : new int[]{R.id.tv_low, R.id.tv_middle, R.id.tv_high}) {
            Drawable background = change.findViewById(id).getBackground();
            if (id == label) {
                assertEquals(drawable, shadowOf(background).getCreatedFromResId());
            } else {
                assertEquals(Color.TRANSPARENT, ((ColorDrawable) background).getColor());
            }
        }
    }
}
