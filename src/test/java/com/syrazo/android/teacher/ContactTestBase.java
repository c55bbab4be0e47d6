package com.syrazo.android.teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.syrazo.android.teacher.activity.chat.ChatActivity;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the contacts and chat jobs (ContactJobsTest, ContactTeacherJobsTest). */
public abstract class ContactTestBase extends AppTest {

    /** The role's home screen (the main shell's first tab). */
    protected static View home(FragmentActivity shell) {
        // The first tab's fragment is the one in main_container.
        return shell.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The groups of a grouped contact list as shown: each letter, then the names of its rows. */
    protected static String groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Rows are read from the adapter, not the screen, so groups scrolled away or collapsed
            // still count. The output looks like "C: 陈雨桐家长 | L: 李小萌家长".
            shown.append(g == 0 ? "" : " | ").append(text(adapter.getGroupView(g, true, null, list), R.id.name)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.append(' ').append(text(adapter.getChildView(g, c, false, null, list), R.id.name));
            }
        }
        return shown.toString();
    }

    /** Taps a row of a grouped list. */
    protected static void clickChild(ExpandableListView list, int group, int child) {
        // Item clicks take flat positions, which count group headers and expanded rows. With group
        // 0 expanded holding one row, group 1 row 0 is at 3.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A fresh row view is built, since that row may not be laid out.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Types the query into the screen's search box and presses the keyboard's search key. */
    protected static void search(Activity activity, String query) {
        EditText box = activity.findViewById(R.id.et_search);
        box.setText(query);
        // Calling onEditorAction directly runs the screen's editor listener as the keyboard's
        // search key would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the chat screen's conversation and sends a text through its input. */
    protected void send(ChatActivity chat, String content) {
        // The send button exists only once the chat screen has built its view.
        waitFor(() -> chat.findViewById(R.id.ease_chat_send) != null);
        ((EditText) chat.findViewById(R.id.ease_chat_input)).setText(content);
        chat.findViewById(R.id.ease_chat_send).performClick();
        // Idling lets the send finish and the list refresh before the caller asserts.
        idle();
    }

    /** The texts of the chat screen's message rows. */
    protected static String messages(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.ease_chat_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(i == 0 ? "" : " | ").append(text(list.getAdapter().getView(i, null, list), R.id.ease_row_content));
        }
        return shown.toString();
    }

    /** The newest message of the signed-in chat account's conversation with {@code user}. */
    protected static EMMessage lastMessage(String user) {
        return EMChatManager.getInstance().getConversation(user).getLastMessage();
    }

    /** Picks item {@code index} of the list dialog (AlertListDialog) shown last. */
    protected void choose(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when no dialog is open, rather than clicking one already dismissed.
        assertTrue(dialog.isShowing());
        shadowOf((ListView) dialog.findViewById(R.id.alert_list_dialog_list)).performItemClick(index);
        idle();
    }
}
