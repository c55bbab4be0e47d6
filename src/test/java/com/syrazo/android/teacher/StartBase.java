package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/** Screen helpers of the start, sign-in and shell jobs (StartParentTest, StartTeacherTest). */
public abstract class StartBase extends AppTest {

    /**
     * The text is set directly, without key events.
     */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the shown view whose text is exactly {@code text}, then lets replies arrive. */
    protected void click(Activity activity, String text) {
        // This finds the first exact match depth-first. A view is reached only if it and every
        // ancestor are VISIBLE; INVISIBLE and GONE both cut the search.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // A disabled match fails the test instead of being clicked without effect.
        assertTrue(text + " is disabled", view.isEnabled());
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the toast that ends a request, e.g. a server refusal. */
    protected void waitForToast(String text) {
        waitFor(() -> text.equals(latestToast()));
    }

    /** Clicks a bottom tab of a main shell and returns the fragment shown in its container. */
    protected Fragment tab(FragmentActivity shell, int tabId) {
        shell.findViewById(tabId).performClick();
        idle();
        return shown(shell);
    }

    /** The page the shell shows: the only fragment of its container whose view is visible. */
    protected Fragment shown(FragmentActivity shell) {
        // The manager's list may hold null entries, so those are skipped. No visible page returns
        // null, and two visible pages fail.
        Fragment shown = null;
        for (Fragment fragment : shell.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == R.id.main_container && fragment.getView().getVisibility() == View.VISIBLE) {
                assertNull("two pages show", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    protected void assertShows(Class<? extends Fragment> expected, Fragment shown) {
        assertEquals(expected, shown.getClass());
        // The page must also be marked visible to the user, not just laid out.
        assertTrue(shown.getUserVisibleHint());
    }

    /** Adds an account to the server's users, as the back office would. */
    protected JSONObject addUser(String role, String mobile, String password) {
        // true keeps the fields in insertion order.
        JSONObject user = new JSONObject(true);
        user.put("role", role);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("truename", "新用户");
        user.put("school_id", 1);
        // The chat account is role plus mobile, e.g. "parent13900000008".
        user.put("easemob", role + mobile);
        // Callers take the row's id from the returned object.
        return server.store().insert("users", user);
    }
}
