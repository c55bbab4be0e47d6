/*
 * Walks the parent app's forum through its screens against the stub server. It covers the category
 * home, topic lists with paging and search, publishing topics and votes, reading a topic's floors
 * and replies, replying, deleting and voting. Each test opens screens through ForumTestSupport
 * helpers such as openCategory and openTopic, acts on views and dialogs, and uses waitFor for the
 * asynchronous loads. It then checks both the shown rows and the records in the server store.
 * Topic content is stored Base64-encoded, and decode reverses that for comparison.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.framework.app.component.optimize.AutoScrollViewPager;
import com.framework.app.component.widget.XListView;
import com.syrazo.android.teacher.activity.bbs.BbsCommentActivity;
import com.syrazo.android.teacher.activity.bbs.BbsDetailActivity;
import com.syrazo.android.teacher.activity.bbs.BbsListActivity;
import com.syrazo.android.teacher.activity.bbs.BbsPublishActivity;
import com.syrazo.android.teacher.view.adapter.AddVoteListAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The forum jobs of the parent app, from the shell's forum tab against the stub server. */
public class ForumJobsTest extends ForumTestSupport {

    @Test
    public void forumHomeShowsCategoriesAndBannerAndOpensCategory() {
        XListView categories = openForum();
        assertEquals(3, dataRowCount(categories));
        assertEquals("学习交流", text(dataRow(categories, 0), R.id.tv_title));
        assertEquals("校园资讯", text(dataRow(categories, 2), R.id.tv_title));
        // The forum home view is three parents above the category list.
        View home = (View) categories.getParent().getParent().getParent();
        // The banner's page count and its indicator dots must match: two of each.
        assertEquals(2, ((AutoScrollViewPager) home.findViewById(R.id.asvp)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_indicator)).getChildCount());

        // Row 1 is the second category; the list it opens shows that category's name in its title
        // bar.
        clickDataRow(categories, 1);
        BbsListActivity list = next(main, BbsListActivity.class);
        waitFor(() -> dataRowCount(topics(list)) == 3);
        assertEquals("亲子时光", text(list.getActionBar().getCustomView(), R.id.tv_title));
        assertEquals(Arrays.asList("最美手抄报", "春游去哪里", "寒假活动选择"), titles(list));
        // The first topic of this category is a vote, so its row shows tv_vote.
        assertEquals(View.VISIBLE, dataRow(topics(list), 0).findViewById(R.id.tv_vote).getVisibility());
        // The list's right button is shown here; it opens the publish choice dialog.
        assertTrue(actionBar(list, R.id.btn_right).isShown());
    }

    @Test
    public void topicsArePagedAndSearchKeepsItsKeywordOnRefreshAndLaterPages() {
        BbsListActivity list = openCategory(0);
        XListView topics = topics(list);
        // The first page holds ten topics, and one more load brings in the other five, fifteen in
        // all.
        assertEquals(10, dataRowCount(topics));
        assertEquals("家长会时间调整", titles(list).get(0));
        loadMore(topics);
        waitFor(() -> dataRowCount(topics) == 15);

        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("作业");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search restarts at page one of the matches: ten rows, then two more on the next page,
        // twelve in all.
        waitFor(() -> dataRowCount(topics) == 10);
        loadMore(topics);
        waitFor(() -> dataRowCount(topics) == 12);
        assertTrue(titles(list).stream().allMatch(title -> title.contains("作业")));
        // The refresh must keep the keyword, so the list drops back to ten rows that all match.
        pullToRefresh(topics);
        waitFor(() -> dataRowCount(topics) == 10);
        assertTrue(titles(list).stream().allMatch(title -> title.contains("作业")));

        // Clearing the box brings back the unfiltered first page, headed by 家长会时间调整.
        list.findViewById(R.id.ib_clear).performClick();
        waitFor(() -> "家长会时间调整".equals(titles(list).get(0)));
    }

    @Test
    public void publishTopicWithPictureReloadsTheSearchedList() throws Exception {
        BbsListActivity list = openCategory(0);
        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("作业");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> dataRowCount(topics(list)) == 10);
        actionBar(list, R.id.btn_right).performClick();
        // The right button opens a choice dialog; ib_send_bbs picks a plain topic over a vote.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_send_bbs).performClick();
        BbsPublishActivity publish = next(list, BbsPublishActivity.class);
        // For a plain topic the vote section is hidden.
        assertEquals(View.GONE, publish.findViewById(R.id.ll_vote).getVisibility());
        // Publishing checks the title first and then the content, each with its own toast, before
        // anything is sent.
        actionBar(publish, R.id.btn_right).performClick();
        assertEquals("请输入标题", latestToast());
        ((EditText) publish.findViewById(R.id.et_title)).setText("周末作业交流");
        actionBar(publish, R.id.btn_right).performClick();
        assertEquals("请输入内容", latestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("本周六上午在图书馆一起读绘本。");
        publish.findViewById(R.id.ib_add_pic).performClick();
        // Waiting for one child in ll_pictures confirms that the photo was added before
        // publishing.
        takePhoto(publish);
        waitFor(() -> ((LinearLayout) publish.findViewById(R.id.ll_pictures)).getChildCount() == 1);

        actionBar(publish, R.id.btn_right).performClick();
        waitFor(publish::isFinishing);
        assertEquals("发布成功", latestToast());
        // the reload follows the search box: page 1 and the next are of the search
        waitFor(() -> titles(list).contains("周末作业交流"));
        loadMore(topics(list));
        // The search had twelve matches. The new topic makes thirteen across two pages, all
        // containing the keyword.
        waitFor(() -> dataRowCount(topics(list)) == 13);
        assertTrue(titles(list).stream().allMatch(title -> title.contains("作业")));
        JSONObject topic = server.store().find("forum_topics", "title", "周末作业交流");
        assertEquals(41, topic.getIntValue("forum_id"));
        assertEquals(201, topic.getIntValue("user_id"));
        // The stored content is Base64 text, so it is decoded before the comparison.
        assertEquals("本周六上午在图书馆一起读绘本。", decode(topic.getString("content")));
        String picture = topic.getString("pictures");
        // The picture URL is the server's base URL, then a path starting with 201/, the same id as
        // the topic's user_id. The path must also name a file held by the store.
        assertTrue(picture, picture.startsWith(server.baseUrl() + "201/"));
        assertNotNull(server.store().file(picture.substring(server.baseUrl().length())));
    }

    @Test
    public void publishPictureVoteWithMaximumAndEndDate() throws Exception {
        BbsListActivity list = openCategory(1);
        actionBar(list, R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_send_vote).performClick();
        BbsPublishActivity publish = next(list, BbsPublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_title)).setText("班级合影选哪张");
        ((EditText) publish.findViewById(R.id.et_content)).setText("请选出最喜欢的两张。");
        // rb_pic makes this a picture vote, which is stored later as is_pic 1.
        publish.findViewById(R.id.rb_pic).performClick();
        ListView options = (ListView) publish.findViewById(R.id.lv_vote_items);
        AddVoteListAdapter adapter = (AddVoteListAdapter) options.getAdapter();
        // Deleting an option while only two remain is refused with a toast, so a vote keeps at
        // least two options.
        dataRow(options, 0).findViewById(R.id.ib_delete).performClick();
        assertEquals("选项不能少于2项!", latestToast());
        // Adding a third option and deleting it again leaves two.
        publish.findViewById(R.id.tv_add_item).performClick();
        assertEquals(3, dataRowCount(options));
        dataRow(options, 2).findViewById(R.id.ib_delete).performClick();
        assertEquals(2, dataRowCount(options));
        for (int i = 0; i < 2; i++) {
            final int option = i;
            dataRow(options, i).findViewById(R.id.iv_img).performClick();
            takePhoto(publish);
            // Each option gets its own photo. The loop waits until that option's adapter item
            // holds an uploaded URL under 201/.
            waitFor(() -> String.valueOf(adapter.getItem(option).getPic()).startsWith(server.baseUrl() + "201/"));
        }
        publish.findViewById(R.id.rb_multiple).performClick();
        ((EditText) publish.findViewById(R.id.et_max_items)).setText("2");
        // The picked end day is sent as its last second, 23:59:59 local time, in Unix seconds, as
        // the Calendar built below shows.
        publish.findViewById(R.id.tv_endtime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.JUNE, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        actionBar(publish, R.id.btn_right).performClick();
        waitFor(publish::isFinishing);
        waitFor(() -> "班级合影选哪张".equals(titles(list).get(0)));
        JSONObject vote = server.store().find("forum_topics", "title", "班级合影选哪张").getJSONObject("vote");
        assertEquals(1, vote.getIntValue("is_pic"));
        assertEquals(1, vote.getIntValue("is_mutiple"));
        assertEquals(2, vote.getIntValue("max_items"));
        Calendar end = Calendar.getInstance();
        end.set(2030, Calendar.JUNE, 1, 23, 59, 59);
        assertEquals(end.getTimeInMillis() / 1000, vote.getLongValue("endtime"));
        JSONArray items = vote.getJSONArray("items");
        assertEquals(2, items.size());
        // The second stored option keeps the exact pic URL that the adapter held after upload.
        assertEquals(adapter.getItem(1).getPic(), items.getJSONObject(1).getString("pic"));
    }

    @Test
    public void topicDetailShowsContentAndFloorsWithTheirReplies() {
        BbsDetailActivity detail = openTopic(openCategory(0), "第12周作业说明");
        // openTopic opens the row with that title. The detail fields are read directly from the
        // activity's public views.
        assertEquals("第12周的语文和数学作业，请家长签字。", detail.tv_content.getText().toString());
        assertEquals("王丽", detail.tv_name.getText().toString());
        assertEquals("37", detail.tv_views.getText().toString());
        // The shown view count matches the store's count of 37.
        assertEquals(37, server.store().byId("forum_topics", 4015).getIntValue("views"));
        XListView floors = floors(detail);
        assertEquals(2, dataRowCount(floors));
        View first = dataRow(floors, 0);
        // The floor's author, floor label and content are joined with spaces for a single
        // comparison.
        assertEquals("李明 1楼 收到，谢谢王老师", text(first, R.id.tv_name) + " " + text(first, R.id.tv_floor)
                + " " + text(first, R.id.tv_content_title));
        // replies gives a floor's nested replies as "author: text" strings, or an empty list when
        // there are none.
        assertEquals(Arrays.asList("王丽: 不客气"), replies(detail, 0));
        assertEquals("请周五前交齐", text(dataRow(floors, 1), R.id.tv_content_title));
        assertEquals(Arrays.asList(), replies(detail, 1));
    }

    @Test
    public void replyToTopicToFloorAndToReply() {
        BbsDetailActivity detail = openTopic(openCategory(0), "第12周作业说明");
        XListView floors = floors(detail);
        detail.findViewById(R.id.ll_comment_bbs).performClick();
        BbsCommentActivity comment = next(detail, BbsCommentActivity.class);
        ((EditText) comment.findViewById(R.id.conversation_sendinfo)).setText("已完成");
        actionBar(comment, R.id.btn_right).performClick();
        // A comment on the topic becomes a new floor, so the floor count goes from 2 to 3 once the
        // comment screen closes.
        waitFor(() -> comment.isFinishing() && dataRowCount(floors) == 3);
        assertEquals("3楼 已完成", text(dataRow(floors, 2), R.id.tv_floor) + " " + text(dataRow(floors, 2), R.id.tv_content_title));

        // Floor 0 was written by the signed-in parent, so replying to it is refused and the send
        // bar stays hidden.
        dataRow(floors, 0).findViewById(R.id.ib_floor).performClick();
        assertEquals("不能回复自己的留言", latestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_send).getVisibility());

        EditText input = (EditText) detail.findViewById(R.id.conversation_sendinfo);
        dataRow(floors, 1).findViewById(R.id.ib_floor).performClick();
        // Replying to another's floor opens the send bar with a hint naming that floor's author.
        assertEquals("回复王丽:", input.getHint().toString());
        input.setText("好的");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> replies(detail, 1).equals(Arrays.asList("李明: 好的")));

        // Tapping a reply inside floor 0's nested list targets that reply. The new line then reads
        // author回复target.
        clickDataRow((ListView) dataRow(floors, 0).findViewById(R.id.lv), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_send).getVisibility());
        input.setText("明白了");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> replies(detail, 0).equals(Arrays.asList("王丽: 不客气", "李明回复王丽: 明白了")));
        // The new reply is stored with reply_id 4102, the reply it answers, under floor 4101 and
        // user 201.
        JSONObject reply = server.store().find("forum_replies", "reply_id", 4102);
        assertEquals(4101, reply.getIntValue("floor_id"));
        assertEquals(201, reply.getIntValue("user_id"));
    }

    @Test
    public void deleteOwnFloorAndOwnTopic() {
        BbsListActivity list = openCategory(0);
        BbsDetailActivity detail = openTopic(list, "第12周作业说明");
        // The topic belongs to someone else, so no delete button is shown.
        assertEquals(View.GONE, detail.btn_delete.getVisibility());
        // Tapping one's own floor opens a list dialog, and item 0 deletes it. Reply 4102 under
        // that floor goes too.
        clickDataRow(floors(detail), 0);
        chooseInDialog(0);
        waitFor(() -> "删除成功".equals(latestToast()) && dataRowCount(floors(detail)) == 1);
        assertNull(server.store().byId("forum_replies", 4101));
        assertNull(server.store().byId("forum_replies", 4102));

        BbsDetailActivity own = openTopic(list, "第11周作业说明");
        // Deleting one's own topic from the detail screen asks for confirmation first, then closes
        // the screen.
        own.btn_delete.performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(own::isFinishing);
        assertEquals("删除成功", latestToast());
        assertNull(server.store().byId("forum_topics", 4014));
    }

    @Test
    public void deleteOwnTopicFromTheList() {
        BbsListActivity list = openCategory(0);
        // The row index comes from the titles, so the test doesn't depend on list order.
        View own = dataRow(topics(list), titles(list).indexOf("第11周作业说明"));
        own.findViewById(R.id.tv_delete).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(latestToast()) && !titles(list).contains("第11周作业说明"));
        assertNull(server.store().byId("forum_topics", 4014));
    }

    @Test
    public void voteWithinTheMaximum() {
        BbsDetailActivity detail = openTopic(openCategory(1), "春游去哪里");
        View vote = ((View) detail.tv_title.getParent()).findViewById(R.id.lv_vote_view);
        assertEquals(View.VISIBLE, vote.getVisibility());
        GridView options = (GridView) vote.findViewById(R.id.gv_menu);
        View action = vote.findViewById(R.id.btn_action);
        // Voting with nothing selected is refused with a toast.
        action.performClick();
        assertEquals("请选择投票项", latestToast());
        dataRow(options, 0).performClick();
        dataRow(options, 1).performClick();
        // A third selection is refused, because this vote allows at most two.
        dataRow(options, 2).performClick();
        assertEquals("最多可选2项", latestToast());
        action.performClick();
        // After a vote the action button is hidden and the counts show the new vote.
        waitFor(() -> action.getVisibility() == View.GONE);
        assertEquals("1人投票", text(vote, R.id.tv_vote_people_count));
        assertEquals("1 1 0", text(dataRow(options, 0), R.id.tv_vote_num) + " " + text(dataRow(options, 1), R.id.tv_vote_num)
                + " " + text(dataRow(options, 2), R.id.tv_vote_num));
        assertEquals(View.VISIBLE, dataRow(options, 0).findViewById(R.id.rl_voted).getVisibility());
        // The stored items are compared as sets, so the order they were saved in doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList(4031, 4032)),
                new HashSet<>(server.store().find("forum_votes", "topic_id", 4020).getJSONArray("items").toJavaList(Integer.class)));
    }

    @Test
    public void pictureVoteIsSingleChoice() {
        BbsDetailActivity detail = openTopic(openCategory(1), "最美手抄报");
        View vote = ((View) detail.tv_title.getParent()).findViewById(R.id.gv_vote_view);
        assertEquals(View.VISIBLE, vote.getVisibility());
        GridView options = (GridView) vote.findViewById(R.id.gv_menu);
        // In a picture vote a second pick replaces the first, leaving only option 1 checked.
        dataRow(options, 0).findViewById(R.id.ll_vote).performClick();
        dataRow(options, 1).findViewById(R.id.ll_vote).performClick();
        assertEquals("false true", checked(options, 0) + " " + checked(options, 1));
        vote.findViewById(R.id.btn_action).performClick();
        waitFor(() -> vote.findViewById(R.id.btn_action).getVisibility() == View.GONE);
        assertEquals("0 1", text(dataRow(options, 0), R.id.tv_vote_num) + " " + text(dataRow(options, 1), R.id.tv_vote_num));
        // Only option 4035, the second one, is stored for this topic.
        assertEquals("[4035]", server.store().find("forum_votes", "topic_id", 4021).getString("items"));
    }

    @Test
    public void endedVoteIsRefusedByTheServer() {
        BbsDetailActivity detail = openTopic(openCategory(1), "寒假活动选择");
        View vote = ((View) detail.tv_title.getParent()).findViewById(R.id.lv_vote_view);
        dataRow((GridView) vote.findViewById(R.id.gv_menu), 0).performClick();
        vote.findViewById(R.id.btn_action).performClick();
        // The server refuses the vote with 投票已截止, and the action button stays so the user can try
        // again.
        waitFor(() -> "投票已截止".equals(latestToast()));
        assertEquals(View.VISIBLE, vote.findViewById(R.id.btn_action).getVisibility());
        // One forum_votes row exists for this topic, so the refused vote stored nothing.
        assertEquals(1, server.store().findAll("forum_votes", "topic_id", 4022).size());
    }

    @Test
    public void voteOptionsMustBeFilledAndTheMaximumFitThem() {
        BbsListActivity list = openCategory(1);
        actionBar(list, R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_send_vote).performClick();
        BbsPublishActivity publish = next(list, BbsPublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_title)).setText("午餐加什么水果");
        ((EditText) publish.findViewById(R.id.et_content)).setText("请投票。");
        ListView options = (ListView) publish.findViewById(R.id.lv_vote_items);
        ((EditText) dataRow(options, 0).findViewById(R.id.et_title)).setText("苹果");
        // With one option still empty, publishing is refused before any request.
        actionBar(publish, R.id.btn_right).performClick();
        assertEquals("请填写所有选项", latestToast());
        ((EditText) dataRow(options, 1).findViewById(R.id.et_title)).setText("香蕉");
        publish.findViewById(R.id.rb_multiple).performClick();
        ((EditText) publish.findViewById(R.id.et_max_items)).setText("3");
        actionBar(publish, R.id.btn_right).performClick();
        // A maximum of 3 with only two options is refused, so no topic with this title is stored.
        waitFor(() -> "最多可选项数不能超过选项数".equals(latestToast()));
        assertNull(server.store().find("forum_topics", "title", "午餐加什么水果"));
    }

    private static boolean checked(GridView options, int index) {
        // Reads the checkbox of an option row in a picture vote's grid.
        return ((CheckBox) dataRow(options, index).findViewById(R.id.cb)).isChecked();
    }

    private static String decode(String encoded) {
        // Topic content is stored as Base64 of its UTF-8 bytes.
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
