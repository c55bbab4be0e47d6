/*
 * Parent-side tests that drive the class contacts screen from the signed-in shell's home, then a
 * contact's detail, then chat, checking what the views show, which intents start and which
 * attributes a sent message carries. Each test enters through openContacts, which returns only
 * once the contacts list has at least one group. openTeacher builds on it by tapping the first
 * teacher row and waiting until the detail shows the teacher's name. Rows inserted into the server
 * store before the screen opens appear alongside the seeded contacts.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.parent.ParentContactsActivity;
import com.syrazo.android.teacher.activity.teacher.ContactDetailActivity;
import com.syrazo.android.teacher.activity.teacher.ContactTeacherDetailActivity;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.widget.SlideBar;

import org.junit.Test;

/** Parent side: the class contacts from the home screen, a contact's detail, chat. */
public class ContactJobsTest extends ContactTestBase {

    @Test
    public void contactsShowTeachersOnTopAndParentsByLetterWithJumpAndSearch() {
        // Twelve extra students go into class 11 before the screen loads, so the letter groups
        // below hold them next to the seeded parents. Within a group the expected order follows
        // the characters' Unicode code points: 一 (U+4E00), then 三 (U+4E09), then 二 (U+4E8C), then
        // 五, 六 and 四.
        for (String name : new String[]{"陈一", "陈二", "陈三", "陈四", "陈五", "陈六", "张一", "张二", "张三", "张四", "张五", "张六"}) {
            JSONObject student = new JSONObject();
            student.put("name", name);
            student.put("class_id", 11);
            // Each name gets its own chat id, so no two students share one.
            student.put("easemob", "x" + name);
            server.store().insert("students", student);
        }
        ParentContactsActivity contacts = openContacts();
        ExpandableListView list = contacts.findViewById(R.id.elist);
        assertEquals("王丽", text(dataRow((ListView) contacts.findViewById(R.id.lv_teachers), 0), R.id.tv_name));
        assertEquals("C: 陈一家长 陈三家长 陈二家长 陈五家长 陈六家长 陈四家长 陈雨桐家长 | L: 李小萌家长"
                + " | Z: 张一家长 张三家长 张二家长 张五家长 张六家长 张四家长 张子涵家长", groups(list));

        SlideBar bar = contacts.findViewById(R.id.slideBar);
        // For a bar of height h with n letters, slot i spans h*i/n to h*(i+1)/n, so 11.5 puts the
        // touch at the middle of slot 11. The assertion below expects that touch to bring group L
        // to the top.
        float y = bar.getHeight() * 11.5f / SlideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        idle();
        // The first visible flat position is turned into a packed group/child position. Its group
        // header is then rendered to read its letter.
        long top = list.getExpandableListPosition(list.getFirstVisiblePosition());
        assertEquals("L", text(list.getExpandableListAdapter().getGroupView(ExpandableListView.getPackedPositionGroup(top), true, null, list), R.id.name));

        search(contacts, "子涵");
        ListView results = contacts.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, results.getVisibility());
        // While results show, the letter list is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, contacts.findViewById(R.id.ll_result).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("张子涵", text(dataRow(results, 0), R.id.name));
        search(contacts, "王");
        // A search for 王 matches the teacher, so tapping the first result opens the teacher's
        // detail with the id passed as the string "101".
        clickDataRow(results, 0);
        Intent teacher = nextStarted(contacts);
        assertEquals(ContactTeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("101", teacher.getStringExtra("child_info"));
        // Clearing hides the results with GONE and shows the letter list again.
        contacts.findViewById(R.id.ib_clear).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void detailsShowParentAndTeacherAndOnlyATeacherMayCallAParent() {
        ParentContactsActivity contacts = openContacts();
        // Group 2 of the seeded C, L, Z groups is Z, and its child 0 is 张子涵's parent.
        clickChild((ExpandableListView) contacts.findViewById(R.id.elist), 2, 0);
        ContactDetailActivity parent = next(contacts, ContactDetailActivity.class);
        waitFor(() -> text(parent, R.id.tv_baby_name).equals("张子涵"));
        assertEquals("张子涵家长", text(parent, R.id.tv_name));
        // A parent viewing another parent sees the mobile masked. A tap on call only toasts and
        // starts nothing.
        assertEquals("保密", text(parent, R.id.tv_mobile));
        assertEquals("一年级(1)班", text(parent, R.id.tv_school_class));
        parent.findViewById(R.id.tv_call).performClick();
        assertEquals("您无此权限!", latestToast());
        assertNull(nextStarted(parent));
        parent.findViewById(R.id.tv_circle).performClick();
        Intent circle = nextStarted(parent);
        assertEquals(OthersMeCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(302, ((ChildInfo) circle.getSerializableExtra("child_info")).getId());
        parent.findViewById(R.id.tv_chat).performClick();
        Intent chat = nextStarted(parent);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is "s" followed by the child's id 302.
        assertEquals("s302", chat.getStringExtra("userId"));
        assertEquals("张子涵家长", chat.getStringExtra("userName"));

        ContactTeacherDetailActivity teacher = openTeacher(contacts);
        assertEquals("13800000001", text(teacher, R.id.tv_mobile));
        // Each class of the teacher ends with a newline, the last one included.
        assertEquals("一年级(1)班\n一年级(2)班\n", text(teacher, R.id.tv_school_class));
        teacher.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:13800000001", nextStarted(teacher).getData().toString());
        teacher.findViewById(R.id.tv_circle).performClick();
        ListView feeds = next(teacher, OthersMeCircleActivity.class).findViewById(R.id.lv_circle);
        // The teacher's circle is checked once ten feed rows have loaded.
        waitFor(() -> dataRowCount(feeds) == 10);
        assertEquals("明天降温，请给孩子添加衣物", text(dataRow(feeds, 0), R.id.tv_content));
    }

    @Test
    public void chatWithATeacherSendsTheParentsAttributesAndTheAvatarOpensTheSender() throws EaseMobException {
        ParentContactsActivity contacts = openContacts();
        ContactTeacherDetailActivity teacher = openTeacher(contacts);
        teacher.findViewById(R.id.tv_chat).performClick();
        ChatActivity chat = next(teacher, ChatActivity.class);
        assertEquals("王丽老师", text(chat, R.id.ease_chat_title));
        send(chat, "王老师您好");
        assertEquals("王丽老师 王老师您好", text(chat, R.id.ease_chat_title) + " " + messages(chat));

        // The message carries a nick attribute keyed by each side's chat id, plus the sender's
        // type ("0" here for a parent), class and id.
        EMMessage sent = lastMessage("t101");
        assertEquals("王丽老师", sent.getStringAttribute("t101_nick"));
        assertEquals("李小萌家长", sent.getStringAttribute("s301_nick"));
        assertEquals("李小萌家长", sent.getStringAttribute("sender_nick"));
        assertEquals("0", sent.getStringAttribute("user_type"));
        assertEquals("11", sent.getStringAttribute("class_id"));
        assertEquals("301", sent.getStringAttribute("user_id"));

        ListView row = chat.findViewById(R.id.ease_chat_list);
        // Row 0 is the message just sent, so its avatar opens the sender's own detail, 301.
        row.getAdapter().getView(0, null, row).findViewById(R.id.ease_row_avatar).performClick();
        Intent me = nextStarted(chat);
        assertEquals(ContactDetailActivity.class.getName(), me.getComponent().getClassName());
        assertEquals("301", me.getStringExtra("child_info"));
    }

    private ParentContactsActivity openContacts() {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        home(shell).findViewById(R.id.btn_contact).performClick();
        ParentContactsActivity contacts = next(shell, ParentContactsActivity.class);
        // The contacts load after the screen starts; waiting for a group means callers see filled
        // lists.
        waitFor(() -> ((ExpandableListView) contacts.findViewById(R.id.elist)).getExpandableListAdapter().getGroupCount() > 0);
        return contacts;
    }

    private ContactTeacherDetailActivity openTeacher(ParentContactsActivity contacts) {
        clickDataRow((ListView) contacts.findViewById(R.id.lv_teachers), 0);
        ContactTeacherDetailActivity teacher = next(contacts, ContactTeacherDetailActivity.class);
        // The name check confirms the detail has loaded before callers read its other fields.
        waitFor(() -> text(teacher, R.id.tv_name).equals("王丽"));
        return teacher;
    }
}
