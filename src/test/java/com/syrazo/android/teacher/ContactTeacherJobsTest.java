/*
 * Teacher-side tests: the class contacts reached from the shell's home, a class picker that
 * switches the listed parents, a parent's detail, and a chat that later shows in the home
 * conversation list. The application is set to TeacherApplication, so the signed-in user is the
 * teacher 101. The helper openContacts takes the shell so a test can come back to the shell's home
 * list after leaving the contacts screen. The helper openParent opens 李小萌's parent from group L.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.teacher.ContactDetailActivity;
import com.syrazo.android.teacher.activity.teacher.TeacherContactsActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** Teacher side: the class contacts from the home screen, a parent's detail, chat. */
@Config(application = TeacherApplication.class)
public class ContactTeacherJobsTest extends ContactTestBase {

    @Test
    public void contactsListTheClassParentsByLetterWithAClassPickerAndSearch() {
        TeacherContactsActivity contacts = openContacts((FragmentActivity) startSignedIn());
        ExpandableListView list = contacts.findViewById(R.id.elist);
        // The picker starts on class 11, whose parents fall under C, L and Z.
        assertEquals("一年级(1)班", classButton(contacts).getText().toString());
        assertEquals("C: 陈雨桐家长 | L: 李小萌家长 | Z: 张子涵家长", groups(list));

        classButton(contacts).performClick();
        // The second entry of the class dialog is class 12, which has one parent. Picking it also
        // changes the current class stored in the application.
        choose(1);
        waitFor(() -> groups(list).equals("L: 刘浩然家长"));
        assertEquals("一年级(2)班", classButton(contacts).getText().toString());
        assertEquals(12, TApplication.getInstance().getUserInfoTwo().getCurrentClass().getId());

        search(contacts, "浩然");
        ListView results = contacts.findViewById(R.id.lv);
        assertEquals("刘浩然", text(dataRow(results, 0), R.id.name));
        clickDataRow(results, 0);
        Intent detail = nextStarted(contacts);
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the child's id 304 as a string extra.
        assertEquals("304", detail.getStringExtra("child_info"));
    }

    @Test
    public void parentDetailShowsTheMobileAndTheTeacherCalls() {
        ContactDetailActivity detail = openParent(openContacts((FragmentActivity) startSignedIn()));
        assertEquals("李小萌家长", text(detail, R.id.tv_name));
        // Unlike the parent side, the teacher sees the parent's real mobile, and a tap on call
        // starts a tel: intent.
        assertEquals("13900000001", text(detail, R.id.tv_mobile));
        assertEquals("一年级(1)班", text(detail, R.id.tv_school_class));
        detail.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:13900000001", nextStarted(detail).getData().toString());
        detail.findViewById(R.id.tv_circle).performClick();
        TeacherOthersMeCircleActivity space = next(detail, TeacherOthersMeCircleActivity.class);
        ListView feeds = space.findViewById(R.id.lv_circle);
        // The parent's space is checked once its two feed rows have loaded.
        waitFor(() -> dataRowCount(feeds) == 2);
        assertEquals("周末带孩子去了植物园，看到了好多花", text(dataRow(feeds, 0), R.id.tv_content));
    }

    @Test
    public void chatFromAContactShowsInTheHomeListWhereATapReopensAndALongPressDeletes() throws EaseMobException {
        FragmentActivity shell = (FragmentActivity) startSignedIn();
        TeacherContactsActivity contacts = openContacts(shell);
        ContactDetailActivity detail = openParent(contacts);
        detail.findViewById(R.id.tv_chat).performClick();
        ChatActivity chat = next(detail, ChatActivity.class);
        send(chat, "李小萌今天表现很好");
        assertEquals("李小萌家长 李小萌今天表现很好", text(chat, R.id.ease_chat_title) + " " + messages(chat));
        EMMessage sent = lastMessage("s301");
        assertEquals("李小萌家长", sent.getStringAttribute("s301_nick"));
        assertEquals("王丽老师", sent.getStringAttribute("t101_nick"));
        // The sender type is "1" for a teacher, and the id is the teacher's own 101.
        assertEquals("1", sent.getStringAttribute("user_type"));
        assertEquals("101", sent.getStringAttribute("user_id"));
        assertEquals("11", sent.getStringAttribute("class_id"));
        chat.onBackPressed();

        // another class picked meanwhile: the conversation keeps the class of its last message
        classButton(contacts).performClick();
        choose(1);
        contacts.finish();
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pausing and resuming the shell runs its resume path, after which the home conversation
        // list is expected to hold the single conversation.
        instrumentation.callActivityOnPause(shell);
        instrumentation.callActivityOnResume(shell);
        ListView conversations = home(shell).findViewById(R.id.ease_conversation_list);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        assertEquals("李小萌今天表现很好", text(dataRow(conversations, 0), R.id.ease_conversation_message));

        clickDataRow(conversations, 0);
        ChatActivity again = next(shell, ChatActivity.class);
        assertEquals("李小萌家长", text(again, R.id.ease_chat_title));
        send(again, "明天见");
        assertEquals("李小萌今天表现很好 | 明天见", messages(again));
        // The class stays "11" even though class 12 is now current.
        assertEquals("11", lastMessage("s301").getStringAttribute("class_id"));
        again.onBackPressed();

        // The long-press listener is called directly on row 0. The first dialog choice removes the
        // conversation, which leaves the list empty.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, dataRow(conversations, 0), 0, 0);
        choose(0);
        assertEquals(0, conversations.getAdapter().getCount());
    }

    private TeacherContactsActivity openContacts(FragmentActivity shell) {
        home(shell).findViewById(R.id.btn_contact).performClick();
        TeacherContactsActivity contacts = next(shell, TeacherContactsActivity.class);
        waitFor(() -> ((ExpandableListView) contacts.findViewById(R.id.elist)).getExpandableListAdapter().getGroupCount() > 0);
        return contacts;
    }

    private ContactDetailActivity openParent(TeacherContactsActivity contacts) {
        // In class 11's groups C, L and Z, group 1 is L, and its child 0 is 李小萌's parent.
        clickChild((ExpandableListView) contacts.findViewById(R.id.elist), 1, 0);
        ContactDetailActivity detail = next(contacts, ContactDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_baby_name).equals("李小萌"));
        return detail;
    }

    /**
     * The class picker button's text is the name of the current class.
     */
    private static TextView classButton(TeacherContactsActivity contacts) {
        return (TextView) contacts.getWindow().getDecorView().findViewById(R.id.btn_right);
    }
}
