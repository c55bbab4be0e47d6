package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.framework.app.component.widget.XListView;

import java.util.function.Consumer;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the notice, homework and behaviour jobs (NoticeJobsTest, NoticeTeacherJobsTest). */
public abstract class NoticeTestBase extends AppTest {

    /** Starts the signed-in app and taps a button of the home tab; returns the screen it opens. */
    protected <T extends Activity> T open(int buttonId, Class<T> screen) {
        Activity main = startSignedIn();
        main.findViewById(buttonId).performClick();
        return next(main, screen);
    }

    /** Waits until the list shows that many rows and returns it. */
    protected XListView rows(Activity activity, int listId, int count) {
        XListView lv = activity.findViewById(listId);
        // The adapter count includes header and footer views, so both are subtracted to get the
        // data rows.
        waitFor(() -> lv.getAdapter() != null
                && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count);
        return lv;
    }

    /** Waits until the list R.id.lv shows exactly the records with these contents, and returns it. */
    protected XListView listing(Activity activity, String... contents) {
        XListView lv = activity.findViewById(R.id.lv);
        waitFor(() -> {
            if (lv.getAdapter() == null || dataRowCount(lv) != contents.length) {
                return false;
            }
            for (int i = 0; i < contents.length; i++) {
                // Data rows start after the header views, so index i is shifted by the header
                // count.
                if (!contents[i].equals(((HomeWorkBean) lv.getItemAtPosition(i + lv.getHeaderViewsCount())).getContent())) {
                    return false;
                }
            }
            return true;
        });
        return lv;
    }

    /** Taps row {@code i} of a list (adapter position, below the list's header). */
    protected void tap(AbsListView lv, int i) {
        // Only XListView gets the header offset. Plain lists are used with adapter positions as
        // they are.
        int position = i + (lv instanceof XListView ? ((XListView) lv).getHeaderViewsCount() : 0);
        // The clicked view is freshly built by the adapter, so a row that has not been laid out
        // can still be tapped.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /** The shown row view of adapter position {@code i} of an XListView. */
    protected View row(XListView lv, int i) {
        waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount() + i);
        // Child indexes count from the first visible position, not from adapter position 0.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    /** Confirms the alert dialog shown last. */
    protected void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the button click posted.
        idle();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(latestToast()));
    }

    /** The shown view of the activity whose text is {@code text}, or null. */
    protected static View withText(View view, String text) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * On the contacts screen the form started for a result, ticks the rows showing these names,
     * goes back and hands the picked receivers to the form.
     */
    protected void pick(Activity form, String... names) {
        pick(form, picker -> tick(picker, names));
    }

    /** As {@link #pick(Activity, String...)}, with the steps taken on the contacts screen. */
    protected void pick(Activity form, Consumer<Activity> steps) {
        // The form's started intent is launched here by hand, because Robolectric does not start
        // it.
        Intent request = nextStarted(form);
        Activity picker = launch(request);
        steps.accept(picker);
        // Going back sets the picker's result. It is then delivered to the form as a real activity
        // result would be.
        picker.onBackPressed();
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Taps the rows showing these names (each ticks its box). */
    protected void tick(Activity picker, String... names) {
        for (String name : names) {
            contactRow(picker, name).performClick();
        }
    }

    /** The row of a contact list showing the name, once loaded. */
    protected View contactRow(Activity picker, String name) {
        View decor = picker.getWindow().getDecorView();
        waitFor(() -> withText(decor, name) != null);
        View row = withText(decor, name);
        // Climbs from the text view to the list's direct child, which is the row itself.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The stored record of a table whose field has that value (the only one). */
    protected JSONObject stored(String table, String field, Object value) {
        // Holds the store's lock across the count and the lookup, so both see the same contents.
        synchronized (server.store()) {
            assertEquals(table + " " + field + "=" + value, 1, server.store().findAll(table, field, value).size());
            return server.store().find(table, field, value);
        }
    }
}
