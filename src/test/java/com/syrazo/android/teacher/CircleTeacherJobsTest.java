/*
 * Runs the teacher app's class circle jobs from a signed-in start against the stub server. These
 * cover browsing a class feed with paging, posting with a picture, praise, favourites, comments
 * and deletion, the teacher's own space and replies, another user's space, and the picture viewer.
 * The view work is done by helpers inherited from CircleTestSupport, such as openTab, waitForRows,
 * rows, row, tapAction, comments and text. openClasses and openClass11 set the circle and list
 * fields that most tests then read, so a test must call one of them before using these fields.
 * Each test checks what the screen shows and the rows the stub store holds afterwards.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elmetra.gps.fragment.TeacherCircleSelectClassFragment;
import com.elmetra.gps.photoview.PhotoView;
import com.elmetra.gps.sportscircle.ui.GetReplyActivity;
import com.elmetra.gps.sportscircle.ui.SportCircleAvatarBrowseActivity;
import com.elmetra.gps.sportscircle.ui.TeacherCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherFeedDetailActivity;
import com.elmetra.gps.sportscircle.ui.TeacherMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.syrazo.android.teacher.activity.user.ModifySomeInfoActivity;
import com.syrazo.android.teacher.app.TeacherApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class circle jobs of the teacher app, from its start against the stub server. */
@Config(application = TeacherApplication.class)
public class CircleTeacherJobsTest extends CircleTestSupport {

    /**
     * These fields are set by openClasses and stay null until it runs; JUnit makes a new instance
     * for each test, so no value carries over.
     */
    private TeacherCircleSelectClassFragment circle;
    private ListView list;

    /** Starts signed in as the seeded teacher and opens the circle tab's class list. */
    private Activity openClasses() {
        Activity main = startSignedIn();
        circle = openTab(main, R.id.btn_friendline, TeacherCircleSelectClassFragment.class);
        list = (ListView) circle.getView().findViewById(R.id.lv_circle);
        return main;
    }

    /** ... and opens class 11 (一年级(1)班). */
    private Activity openClass11() {
        Activity main = openClasses();
        ((ListView) circle.getView().findViewById(R.id.lv_classes)).performItemClick(null, 0, 0);
        // The first page holds 10 feeds; the list footer loads more.
        waitForRows(list, 10);
        return main;
    }

    @Test
    public void browseClassFeedNewestFirstPaged() {
        openClasses();
        ListView classes = (ListView) circle.getView().findViewById(R.id.lv_classes);
        // Each check builds a fresh row from the adapter (a null convertView), so the badge text
        // is re-read until the unread count from the server shows "1".
        waitFor(() -> "1".equals(text(classes.getAdapter().getView(0, null, classes), R.id.iv_new_comments)));
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("一年级(1)班", text(first, R.id.tv_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_new_comments).getVisibility());
        View second = classes.getAdapter().getView(1, null, classes);
        // A class with no new comments keeps its badge row INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ll_new_comments).getVisibility());

        classes.performItemClick(null, 0, 0);
        List<View> rows = waitForRows(list, 10);
        assertEquals("一年级(1)班", text(circle.getView(), R.id.tv_title));
        assertEquals("明天降温，请给孩子添加衣物", text(rows.get(0), R.id.tv_content));
        assertEquals("李明", text(rows.get(1), R.id.tv_name));
        // Tapping the footer loads the next page, which takes the rows from 10 to 13.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        rows = waitForRows(list, 13);
        assertEquals("宝贝今天学会了自己系鞋带", text(rows.get(12), R.id.tv_content));
    }

    @Test
    public void postFeedWithPicture() throws Exception {
        // The picture is put where pickPictures, below, can choose it as the post's one picture.
        putPictures("board.png");
        Activity main = openClass11();
        View view = circle.getView();
        view.findViewById(R.id.btn_right).performClick();
        pickPictures(main, view.findViewById(R.id.publish_pictures), 1);
        ((EditText) view.findViewById(R.id.et_publish)).setText("今天的板报");
        view.findViewById(R.id.btn_publish).performClick();
        waitForToast("发表成功");
        waitFor(() -> text(rows(list).get(0), R.id.tv_content).equals("今天的板报"));

        JSONObject feed = storedFeed("今天的板报");
        assertEquals(11, feed.getLongValue("class_id"));
        assertEquals(101, feed.getLongValue("user_id"));
        // The stored picture path starts with the "/1/11/" folder, which carries class 11.
        assertTrue(feed.getString("pictures").startsWith("/1/11/"));
    }

    @Test
    public void praiseAndTakeBack() {
        openClass11();
        View parents = rows(list).get(1);
        // The seeded feed 1112 already carries the teacher's praise, shown as the name with a
        // trailing space, so the first tap takes it back.
        assertEquals("王丽 ", text(parents, R.id.tv_praise));
        tapAction(parents, R.id.btn_like);
        waitForToast("取消点赞成功");
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.ll_praise).getVisibility());
        // Taking back the praise removes the praise row from the server, not just from the screen.
        assertTrue(server.store().findAll("circle_praises", "bbs_id", 1112).isEmpty());

        tapAction(rows(list).get(1), R.id.btn_like);
        waitForToast("点赞成功");
        assertEquals("王丽 ", text(rows(list).get(1), R.id.tv_praise));
    }

    @Test
    public void favouriteAndUnfavouriteInFavourites() {
        Activity main = openClass11();
        // The second feed is favourited first, so the favourites screen opened next has exactly
        // that one row.
        tapAction(rows(list).get(1), R.id.btn_collect);
        waitForToast("收藏成功");

        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(R.id.view_collect).performClick();
        TeacherCollectedCircleActivity collected = next(main, TeacherCollectedCircleActivity.class);
        ListView favourites = (ListView) collected.findViewById(R.id.lv_circle);
        View favourite = waitForRows(favourites, 1).get(0);
        assertEquals("周末带孩子去了植物园，看到了好多花", text(favourite, R.id.tv_content));
        favourite.findViewById(R.id.ib_collect_collect).performClick();
        waitForToast("取消收藏成功");
        // After unfavouriting, the favourites list empties on screen as well as in the store.
        waitForRows(favourites, 0);
        assertTrue(server.store().findAll("circle_favorites", "user_id", 101).isEmpty());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        openClass11();
        View view = circle.getView();
        EditText input = (EditText) view.findViewById(R.id.conversation_sendinfo);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitForRows(list, 13);
        // This notice is beyond the first page of 10, so the footer is tapped first to load it;
        // row finds a feed by its content text.
        View notice = row(list, "本周五下午三点开家长会，请各位家长准时参加");
        ((ListView) notice.findViewById(R.id.lv_comments)).performItemClick(null, 0, 0);
        assertEquals("回复李明:", input.getHint().toString());
        input.setText("好的");
        view.findViewById(R.id.btn_send).performClick();
        // The rows are looked up again on each check because the list builds new views after the
        // reply comes back.
        waitFor(() -> comments(row(list, "本周五下午三点开家长会，请各位家长准时参加")).contains("王丽回复李明: 好的"));

        ((ListView) row(list, "本周五下午三点开家长会，请各位家长准时参加").findViewById(R.id.lv_comments))
                .performItemClick(null, 1, 1);
        // The second comment is the teacher's new reply; choosing the dialog's first item deletes
        // it.
        chooseInDialog(0);
        waitForToast("删除成功");
        assertEquals(1, comments(row(list, "本周五下午三点开家长会，请各位家长准时参加")).size());
        // The deleted reply is gone from the store, and only the original comment remains on
        // screen.
        assertNull(server.store().find("circle_replies", "content", "好的"));
    }

    @Test
    public void deleteOwnFeedAfterConfirm() {
        openClass11();
        // The delete button shows only on the teacher's own feed in row 0 (feed 1113) and is
        // hidden on another user's.
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.btn_delete).getVisibility());
        rows(list).get(0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting happens only after the positive button of the confirm dialog is tapped.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitFor(() -> !text(rows(list).get(0), R.id.tv_content).equals("明天降温，请给孩子添加衣物"));
        // The feed row is removed from the store, and the list's first row changes to the next
        // feed.
        assertNull(server.store().byId("circle_feeds", 1113));
    }

    /**
     * Opens the Me tab, then its space entry, and creates the own-space screen that this opens.
     */
    private TeacherMeCircleActivity openMySpace() {
        Activity main = startSignedIn();
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(R.id.view_zone).performClick();
        return next(main, TeacherMeCircleActivity.class);
    }

    @Test
    public void mySpaceSignatureAndRepliesToMe() {
        TeacherMeCircleActivity me = openMySpace();
        List<View> mine = waitForRows((ListView) me.findViewById(R.id.lv_circle), 10);
        assertEquals("明天降温，请给孩子添加衣物", text(mine.get(0), R.id.tv_content));
        assertEquals("认真教好每一堂课", text(me, R.id.tv_sig));

        View bar = me.getActionBar().getCustomView();
        // The notice dot appears once the count of replies to the teacher has loaded.
        waitFor(() -> bar.findViewById(R.id.iv_notice).getVisibility() == View.VISIBLE);
        bar.findViewById(R.id.btn_right).performClick();
        GetReplyActivity replies = next(me, GetReplyActivity.class);
        ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("收到，准时参加", text(lv.getAdapter().getView(1, null, lv), R.id.tv_content));
        // Finishing the replies screen returns control to the own-space screen for the signature
        // edit.
        replies.finish();

        me.findViewById(R.id.iv_sig).performClick();
        // The edit screen is started for a result; the test launches it itself, and returnResult
        // hands its result back to the space screen, which then shows the new signature.
        ShadowActivity.IntentForResult edit = shadowOf(me).getNextStartedActivityForResult();
        ModifySomeInfoActivity modify = (ModifySomeInfoActivity) launch(edit.intent);
        ((EditText) modify.findViewById(R.id.et_content)).setText("陪孩子一起成长");
        modify.findViewById(R.id.btn_action).performClick();
        waitForToast("发送成功");
        returnResult(me, edit, modify);
        assertEquals("陪孩子一起成长", text(me, R.id.tv_sig));
        assertEquals("陪孩子一起成长", server.store().byId("users", 101).getString("signature"));
    }

    @Test
    public void someonesSpaceFromTheirName() {
        Activity main = openClass11();
        rows(list).get(1).findViewById(R.id.tv_name).performClick();
        TeacherOthersMeCircleActivity space = next(main, TeacherOthersMeCircleActivity.class);
        List<View> theirs = waitForRows((ListView) space.findViewById(R.id.lv_circle), 2);
        assertEquals("李明", text(space, R.id.tv_name));
        assertEquals("宝贝今天学会了自己系鞋带", text(theirs.get(1), R.id.tv_content));
    }

    @Test
    public void feedDetailFromRepliesToMe() {
        TeacherMeCircleActivity me = openMySpace();
        me.getActionBar().getCustomView().findViewById(R.id.btn_right).performClick();
        GetReplyActivity replies = next(me, GetReplyActivity.class);
        ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // Row 1 is a reply on the parents' meeting notice, feed 1102, so the detail screen opens
        // that feed.
        lv.performItemClick(null, 1, 0);
        TeacherFeedDetailActivity detail = next(replies, TeacherFeedDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).equals("本周五下午三点开家长会，请各位家长准时参加"));

        // The action button is tapped before the comment button, and then the send box is filled.
        detail.findViewById(R.id.btn_action).performClick();
        detail.findViewById(R.id.btn_comment).performClick();
        ((EditText) detail.findViewById(R.id.conversation_sendinfo)).setText("请准时到");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> comments(detail.findViewById(android.R.id.content)).contains("王丽: 请准时到"));
        // The feed had one stored reply before this, so there are two after the comment.
        assertEquals(2, server.store().findAll("circle_replies", "bbs_id", 1102).size());
    }

    @Test
    public void pictureViewerOpensAndClosesOnTap() throws Exception {
        // The file is stored under the same path as the feed's pictures field, without the leading
        // slash, so the feed's picture loads from the stub server.
        server.store().saveFile("1/11/board.png", png(java.awt.Color.ORANGE));
        JSONObject feed = new JSONObject();
        feed.put("class_id", 11);
        feed.put("user_id", 201);
        feed.put("content", "孩子的画");
        feed.put("pictures", "/1/11/board.png");
        // The time is in seconds and set to now, so this feed is the newest and shows as row 0.
        feed.put("addtime", System.currentTimeMillis() / 1000);
        server.store().insert("circle_feeds", feed);
        Activity main = openClass11();
        rows(list).get(0).findViewById(R.id.friend_pictrue_1).performClick();
        SportCircleAvatarBrowseActivity browse = next(main, SportCircleAvatarBrowseActivity.class);
        PhotoView photo = (PhotoView) browse.findViewById(R.id.imageloading_imgview);
        waitFor(() -> photo.getDrawable() != null);
        // The counter is 1 because the feed has one picture and the viewer opens on it.
        assertEquals("1", text(browse, R.id.avatarbrowse_txt_currentpage));
        // A single tap on the photo closes the viewer.
        tap(photo);
        waitFor(browse::isFinishing);
    }
}
