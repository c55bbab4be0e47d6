/*
 * Drives the parent app's class circle end to end through Robolectric against the stub server.
 * Each test signs in, opens the circle tab, acts on feed rows, buttons and dialogs, then checks
 * both the shown views and the rows kept in the server's store. openCircle fills the shared circle
 * and list fields, so any test reading them must call it first. Picture tests put files in place
 * with putPictures, choose them through pickPictures and read the chosen paths back from the
 * static Bimp.drr list. In these asserts, 11 is the class, 201 the signed-in parent, 101 the
 * class's teacher, 1113 the top feed and 1112 the parent's own feed.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elmetra.gps.fragment.ParentCircleFragment;
import com.elmetra.gps.photoview.PhotoView;
import com.elmetra.gps.sportscircle.ui.GetReplyActivity;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.ParentCollectedCircleActivity;
import com.elmetra.gps.sportscircle.ui.ParentFeedDetailActivity;
import com.elmetra.gps.sportscircle.ui.ParentMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.PhotoActivity;
import com.elmetra.gps.sportscircle.ui.SportCircleAvatarBrowseActivity;
import com.syrazo.android.teacher.activity.user.ModifySomeInfoActivity;
import com.elmetra.gps.sportscircle.util.Bimp;
import com.elmetra.gps.sportscircle.util.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class circle jobs of the parent app, from its start against the stub server. */
public class CircleJobsTest extends CircleTestSupport {

    /**
     * Set by openCircle: the fragment behind the circle tab, whose view also holds the publish
     * panel and the comment input used by several tests.
     */
    private ParentCircleFragment circle;
    /**
     * The feed list inside circle's view; openCircle reassigns it on each call.
     */
    private ListView list;

    /** Starts signed in as the seeded parent and opens the circle tab (class 11). */
    private Activity openCircle() {
        Activity main = startSignedIn();
        circle = openTab(main, R.id.btn_friendline, ParentCircleFragment.class);
        list = (ListView) circle.getView().findViewById(R.id.lv_circle);
        // Waits for a full first page of ten rows, so every test starts from a loaded feed, and
        // the paging test can count on 10 before loading more.
        waitForRows(list, 10);
        return main;
    }

    @Test
    public void browseClassFeedNewestFirstPaged() {
        openCircle();
        List<View> rows = rows(list);
        assertEquals("明天降温，请给孩子添加衣物", text(rows.get(0), R.id.tv_content));
        assertEquals("王丽", text(rows.get(0), R.id.tv_name));
        assertEquals("周末带孩子去了植物园，看到了好多花", text(rows.get(1), R.id.tv_content));

        // The footer click loads the next page; three more feeds exist, so the count goes from 10
        // to 13 and index 12 is the last row.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        rows = waitForRows(list, 13);
        assertEquals("宝贝今天学会了自己系鞋带", text(rows.get(12), R.id.tv_content));
    }

    @Test
    public void postFeedWithPictures() throws Exception {
        // The files must be in place before the circle opens so the picker can offer them.
        putPictures("older.png", "newer.png");
        Activity main = openCircle();
        View view = circle.getView();
        view.findViewById(R.id.btn_right).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_publish).getVisibility());

        // Publishing with neither text nor pictures is refused with a toast before anything is
        // sent.
        view.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

        View grid = view.findViewById(R.id.publish_pictures);
        pickPictures(main, grid, 2);
        assertEquals(2, Bimp.drr.size());
        // With two pictures chosen, a third slot is shown; the nine-picture test relies on this
        // extra slot disappearing at the limit.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.friend_pictrue_3).getVisibility());

        // preview the second picture and remove it
        grid.findViewById(R.id.friend_pictrue_2).performClick();
        // The preview is started for a result; the test launches it by hand here and hands its
        // result back later with returnResult.
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        PhotoActivity photo = (PhotoActivity) launch(preview.intent);
        photo.findViewById(R.id.photo_bt_del).performClick();
        // After the second of two pictures is removed, the viewer shows position 1 of 1.
        assertEquals("1", text(photo, R.id.curIndex));
        assertEquals("1", text(photo, R.id.total_count));
        photo.onBackPressed();
        returnResult(main, preview, photo);
        assertEquals(1, Bimp.drr.size());
        // Only newer's copy is left, while older's .JPEG copy is deleted from disk along with its
        // entry.
        assertEquals("file://" + new File(FileUtils.FEED_IMAGE_PATH, "newer.JPEG"), Bimp.drr.get(0));
        assertFalse(new File(FileUtils.FEED_IMAGE_PATH, "older.JPEG").exists());

        ((EditText) view.findViewById(R.id.et_publish)).setText("春游照片 100%开心");
        // The text holds a space and a percent sign; storedFeed looks the feed up by exact
        // content, so the text must reach the server unchanged.
        view.findViewById(R.id.btn_publish).performClick();
        waitForToast("发表成功");
        // The list reloads after posting, so the test waits for the new feed at the top instead of
        // asserting at once.
        waitFor(() -> text(rows(list).get(0), R.id.tv_content).equals("春游照片 100%开心"));
        View top = rows(list).get(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.friend_9_pictrue_view).getVisibility());

        JSONObject feed = storedFeed("春游照片 100%开心");
        assertEquals(11, feed.getLongValue("class_id"));
        assertEquals(201, feed.getLongValue("user_id"));
        String picture = feed.getString("pictures");
        // Uploaded pictures are stored under /1/11/, 11 being the class; the store keeps the file
        // at the same path without the leading slash.
        assertTrue(picture, picture.startsWith("/1/11/"));
        assertNotNull(server.store().file(picture.substring(1)));
        // on top of the class feed for the class's teacher too
        assertEquals(feed.getLongValue("id"), callAs(101, "teacher/bbs.aspx", "action", "get", "class_id", "11")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getLongValue("id"));
    }

    @Test
    public void praiseAndTakeBack() {
        openCircle();
        View top = rows(list).get(0);
        tapAction(top, R.id.btn_like);
        waitForToast("点赞成功");
        top = rows(list).get(0);
        // The praise line lists each praising user's name followed by a space; here only the
        // signed-in parent.
        assertEquals("李明 ", text(top, R.id.tv_praise));
        // While the praise stands, the like button carries the take-back label.
        assertEquals("取消", text(top, R.id.btn_like));
        assertEquals(1, server.store().findAll("circle_praises", "bbs_id", 1113).size());

        tapAction(top, R.id.btn_like);
        waitForToast("取消点赞成功");
        top = rows(list).get(0);
        // With no praises left, the whole praise block is hidden rather than shown empty.
        assertEquals(View.GONE, top.findViewById(R.id.ll_praise).getVisibility());
        assertEquals(0, server.store().findAll("circle_praises", "bbs_id", 1113).size());

        // two taps before the first answer: the second praise is refused
        tapAction(top, R.id.btn_like);
        // The second click reaches the same row's button before the first request answers; the
        // server refuses it, so only one praise row exists.
        top.findViewById(R.id.btn_like).performClick();
        // Four toasts in all: the two earlier successes, then the success and the failure of the
        // double tap, in whichever order they come.
        waitFor(() -> ShadowToast.shownToastCount() >= 4);
        assertTrue(ShadowToast.showedToast("点赞失败"));
        assertEquals("李明 ", text(rows(list).get(0), R.id.tv_praise));
        assertEquals(1, server.store().findAll("circle_praises", "bbs_id", 1113).size());
    }

    @Test
    public void favouriteAndUnfavouriteInFavourites() {
        Activity main = openCircle();
        tapAction(rows(list).get(0), R.id.btn_collect);
        waitForToast("收藏成功");
        assertEquals("取消", text(rows(list).get(0), R.id.btn_collect));
        assertEquals(1, server.store().findAll("circle_favorites", "user_id", 201).size());

        // The favourites screen is reached through the Me tab; idle lets the tab switch finish
        // before its entry is tapped.
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(R.id.view_collect).performClick();
        ParentCollectedCircleActivity collected = next(main, ParentCollectedCircleActivity.class);
        ListView favourites = (ListView) collected.findViewById(R.id.lv_circle);
        View favourite = waitForRows(favourites, 1).get(0);
        assertEquals("明天降温，请给孩子添加衣物", text(favourite, R.id.tv_content));
        // Removing from inside the favourites list also drops the row there, so the list is
        // awaited down to zero rows.
        favourite.findViewById(R.id.ib_collect_collect).performClick();
        waitForToast("取消收藏成功");
        waitForRows(favourites, 0);
        assertEquals(0, server.store().findAll("circle_favorites", "user_id", 201).size());
    }

    @Test
    public void commentReplyAndDeleteOwnComment() {
        openCircle();
        View view = circle.getView();
        EditText input = (EditText) view.findViewById(R.id.conversation_sendinfo);
        tapAction(rows(list).get(0), R.id.btn_comment);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_send).getVisibility());
        // Input made only of spaces counts as empty and is refused.
        input.setText("  ");
        view.findViewById(R.id.btn_send).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("好的，谢谢老师");
        view.findViewById(R.id.btn_send).performClick();
        // A plain comment shows as the author's name, a colon and the text.
        waitFor(() -> comments(rows(list).get(0)).contains("李明: 好的，谢谢老师"));

        // answer the teacher's comment on the parent's own feed
        ListView onOwn = (ListView) rows(list).get(1).findViewById(R.id.lv_comments);
        // Tapping the teacher's comment on the parent's own feed turns the input into a reply to
        // her, shown as the hint.
        onOwn.performItemClick(null, 0, 0);
        assertEquals("回复王丽:", input.getHint().toString());
        input.setText("谢谢王老师");
        view.findViewById(R.id.btn_send).performClick();
        waitFor(() -> comments(rows(list).get(1)).contains("李明回复王丽: 谢谢王老师"));
        JSONObject answer = server.store().find("circle_replies", "content", "谢谢王老师");
        // 1122 is the teacher's comment being answered, so the stored reply points to it.
        assertEquals(1122, answer.getLongValue("reply_id"));

        // tapping one's own comment offers to delete it
        ((ListView) rows(list).get(1).findViewById(R.id.lv_comments)).performItemClick(null, 1, 1);
        // The first option of the dialog is the delete entry.
        chooseInDialog(0);
        waitForToast("删除成功");
        // Only the teacher's comment is left on that feed, and the reply is gone from the store
        // too.
        assertEquals(1, comments(rows(list).get(1)).size());
        assertNull(server.store().find("circle_replies", "content", "谢谢王老师"));
    }

    @Test
    public void deleteOwnFeedAfterConfirm() {
        openCircle();
        List<View> rows = rows(list);
        // The delete button shows only on the parent's own feeds: row 0 is the teacher's, row 1 is
        // feed 1112.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.btn_delete).getVisibility());
        View own = rows.get(1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_delete).getVisibility());
        own.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // Ten rows become nine once the feed is gone.
        waitForRows(list, 9);
        assertNull(server.store().byId("circle_feeds", 1112));
        // Deleting a feed also removes its replies from the store.
        assertTrue(server.store().findAll("circle_replies", "bbs_id", 1112).isEmpty());
    }

    /** Me tab, my space. */
    private ParentMeCircleActivity openMySpace() {
        Activity main = startSignedIn();
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        main.findViewById(R.id.view_zone).performClick();
        return next(main, ParentMeCircleActivity.class);
    }

    @Test
    public void mySpaceSignatureAndRepliesToMe() {
        ParentMeCircleActivity me = openMySpace();
        // My space lists only the parent's feeds, two of them, newest first.
        List<View> mine = waitForRows((ListView) me.findViewById(R.id.lv_circle), 2);
        assertEquals("周末带孩子去了植物园，看到了好多花", text(mine.get(0), R.id.tv_content));
        assertEquals("李明", text(me, R.id.tv_name));

        View bar = me.getActionBar().getCustomView();
        // The notice dot in the title bar shows once replies to the parent are known.
        waitFor(() -> bar.findViewById(R.id.iv_notice).getVisibility() == View.VISIBLE);
        bar.findViewById(R.id.btn_right).performClick();
        GetReplyActivity replies = next(me, GetReplyActivity.class);
        ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
        // Four adapter items are expected; item 1 is the teacher's comment, and item 2 is a
        // praise, shown as a heart after a space.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        View comment = lv.getAdapter().getView(1, null, lv);
        assertEquals("王丽", text(comment, R.id.tv_name));
        assertEquals("植物园真美", text(comment, R.id.tv_content));
        assertEquals(" \u2661", text(lv.getAdapter().getView(2, null, lv), R.id.tv_content));
        // The replies screen is closed so the signature edit starts from my space.
        replies.finish();

        me.findViewById(R.id.iv_sig).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(me).getNextStartedActivityForResult();
        // The signature editor is opened for a result and launched by hand.
        ModifySomeInfoActivity modify = (ModifySomeInfoActivity) launch(edit.intent);
        ((EditText) modify.findViewById(R.id.et_content)).setText("每天进步一点点");
        modify.findViewById(R.id.btn_action).performClick();
        waitForToast("发送成功");
        // Once the result is handed back, the space shows the new signature and the user row holds
        // it.
        returnResult(me, edit, modify);
        assertEquals("每天进步一点点", text(me, R.id.tv_sig));
        assertEquals("每天进步一点点", server.store().byId("users", 201).getString("signature"));
    }

    @Test
    public void someonesSpaceFromTheirHead() {
        Activity main = openCircle();
        rows(list).get(0).findViewById(R.id.iv_head).performClick();
        OthersMeCircleActivity space = next(main, OthersMeCircleActivity.class);
        // Tapping the teacher's head opens her space, whose first page has ten rows.
        List<View> theirs = waitForRows((ListView) space.findViewById(R.id.lv_circle), 10);
        assertEquals("王丽", text(space, R.id.tv_name));
        assertEquals("认真教好每一堂课", text(space, R.id.tv_sig));
        assertEquals("明天降温，请给孩子添加衣物", text(theirs.get(0), R.id.tv_content));
    }

    @Test
    public void feedDetailFromRepliesToMe() {
        ParentMeCircleActivity me = openMySpace();
        me.getActionBar().getCustomView().findViewById(R.id.btn_right).performClick();
        GetReplyActivity replies = next(me, GetReplyActivity.class);
        ListView lv = (ListView) replies.findViewById(R.id.lv_reply);
        // Waits until data rows exist beyond the header and footer views.
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // The first data row sits right after the header views.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        ParentFeedDetailActivity detail = next(replies, ParentFeedDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).equals("周末带孩子去了植物园，看到了好多花"));

        // The action button opens the menu whose like button is tapped next.
        detail.findViewById(R.id.btn_action).performClick();
        detail.findViewById(R.id.btn_like).performClick();
        waitForToast("点赞成功");
        // The teacher's earlier praise stays first and the parent's is appended after it.
        assertEquals("王丽 李明 ", text(detail, R.id.tv_praise));
        assertEquals(2, server.store().findAll("circle_praises", "bbs_id", 1112).size());
    }

    @Test
    public void pictureViewerOpensSavesAndCloses() throws Exception {
        // The picture is stored at the feed's pictures path without the leading slash; the
        // thumbnail check below expects it to be 8 pixels wide.
        server.store().saveFile("1/11/spring.png", png(java.awt.Color.GREEN));
        JSONObject feed = new JSONObject();
        feed.put("class_id", 11);
        feed.put("user_id", 101);
        feed.put("content", "春游合影");
        feed.put("pictures", "/1/11/spring.png");
        // addtime is the current time in seconds, so the inserted feed sorts above the others and
        // becomes the top row.
        feed.put("addtime", System.currentTimeMillis() / 1000);
        server.store().insert("circle_feeds", feed);
        Activity main = openCircle();
        View top = rows(list).get(0);
        assertEquals("春游合影", text(top, R.id.tv_content));
        ImageView thumb = (ImageView) top.findViewById(R.id.friend_pictrue_1);
        // Waits until the thumbnail holds the loaded 8-pixel-wide image, not a placeholder.
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 8);
        thumb.performClick();
        SportCircleAvatarBrowseActivity browse = next(main, SportCircleAvatarBrowseActivity.class);
        PhotoView photo = (PhotoView) browse.findViewById(R.id.imageloading_imgview);
        waitFor(() -> photo.getDrawable() != null);

        // A long press opens a dialog whose save entry stores the picture; the toast carries the
        // saved path after its prefix.
        photo.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_save_pic).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
        assertTrue(saved.isFile());

        // A single tap on the viewer closes it.
        tap(photo);
        waitFor(browse::isFinishing);
    }

    @Test
    public void pickerStopsAtNinePictures() throws Exception {
        // Ten files, one more than the picker allows.
        String[] names = new String[10];
        for (int i = 0; i < names.length; i++) {
            names[i] = "p" + i + ".png";
        }
        putPictures(names);
        Activity main = openCircle();
        circle.getView().findViewById(R.id.btn_right).performClick();
        View grid = circle.getView().findViewById(R.id.publish_pictures);
        // Trying to choose ten keeps nine and shows the limit toast.
        pickPictures(main, grid, 10);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, Bimp.drr.size());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.friend_pictrue_9).getVisibility());

        // with nine chosen the grid has no add slot left, and the picker ticks no tenth
        grid.findViewById(R.id.friend_pictrue_9).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), preview.intent.getComponent().getClassName());
    }

    @Test
    public void publishStopsWhenAPictureFailsToUpload() throws Exception {
        putPictures("lost.png");
        Activity main = openCircle();
        View view = circle.getView();
        view.findViewById(R.id.btn_right).performClick();
        pickPictures(main, view.findViewById(R.id.publish_pictures), 1);
        // Deleting the stored copy behind the chosen path makes its upload fail.
        assertTrue(new File(Bimp.drr.get(0).substring("file://".length())).delete());
        ((EditText) view.findViewById(R.id.et_publish)).setText("发不出去的动态");
        view.findViewById(R.id.btn_publish).performClick();
        waitForToast("图片上传失败");
        // After the failure the publish panel stays open with the button enabled, and no feed is
        // stored.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_publish).getVisibility());
        assertTrue(view.findViewById(R.id.btn_publish).isEnabled());
        assertNull(storedFeed("发不出去的动态"));
    }

    @Test
    public void pictureThatCannotBeStoredIsNotAdded() throws Exception {
        putPictures("kept.png");
        File folder = new File(FileUtils.FEED_IMAGE_PATH);
        // The folder is replaced by a plain file, so copying a picked picture into it fails.
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());  // a file where the photo folder should be
        try {
            Activity main = openCircle();
            circle.getView().findViewById(R.id.btn_right).performClick();
            pickPictures(main, circle.getView().findViewById(R.id.publish_pictures), 1);
            assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
            assertTrue(Bimp.drr.isEmpty());
        } finally {
            // Runs in finally so the blocking file does not outlive this test, even when an assert
            // fails.
            folder.delete();
        }
    }
}
