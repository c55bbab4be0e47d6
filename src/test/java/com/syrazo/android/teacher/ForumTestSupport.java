package com.syrazo.android.teacher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.app.component.widget.XListView;
import com.syrazo.android.teacher.activity.bbs.BbsDetailActivity;
import com.syrazo.android.teacher.activity.bbs.BbsListActivity;
import com.syrazo.android.teacher.view.adapter.BbsCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the forum tests share: reaching the forum from the shell's tab and reading its screens. */
public abstract class ForumTestSupport extends AppTest {

    protected Activity main;

    /** Starts signed in, taps the shell's forum tab and returns the category list once filled. */
    protected XListView openForum() {
        main = startSignedIn();
        main.findViewById(R.id.btn_bbs).performClick();
        // A one-slot array, so the lambda can hand back the list it found.
        XListView[] categories = new XListView[1];
        // The search runs again on each poll, since the forum tab's list may appear after the
        // click.
        waitFor(() -> (categories[0] = categoryList(main.getWindow().getDecorView())) != null
                && dataRowCount(categories[0]) > 0);
        return categories[0];
    }

    /** Opens category {@code index} of the forum home; returns its topic list once loaded. */
    protected BbsListActivity openCategory(int index) {
        XListView categories = openForum();
        clickDataRow(categories, index);
        BbsListActivity list = next(main, BbsListActivity.class);
        // A topic list with at least one row means its first page has loaded.
        waitFor(() -> dataRowCount(topics(list)) > 0);
        return list;
    }

    /** Opens the listed topic with that title; returns its detail once content and floors came. */
    protected BbsDetailActivity openTopic(BbsListActivity list, String title) {
        clickDataRow(topics(list), titles(list).indexOf(title));
        BbsDetailActivity detail = next(list, BbsDetailActivity.class);
        // Both are needed: the title arrives with the content, and the floors are loaded once the
        // loading view is gone.
        waitFor(() -> title.equals(detail.tv_title.getText().toString())
                && detail.findViewById(R.id.view_loading_left).getVisibility() == View.GONE);
        return detail;
    }

    protected static XListView topics(Activity list) {
        return (XListView) list.findViewById(R.id.lv_left);
    }

    /** The titles of the topics a list shows, in order. */
    protected static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < dataRowCount(topics(list)); i++) {
            // Topic rows show the title in tv_content.
            titles.add(text(dataRow(topics(list), i), R.id.tv_content));
        }
        return titles;
    }

    protected static XListView floors(BbsDetailActivity detail) {
        return (XListView) detail.findViewById(R.id.lv_comments);
    }

    /** The texts of the replies shown under floor {@code index}. */
    protected static List<String> replies(BbsDetailActivity detail, int index) {
        ListView nested = (ListView) dataRow(floors(detail), index).findViewById(R.id.lv);
        List<String> texts = new ArrayList<>();
        // A hidden nested list may still hold old rows, so it counts as having no replies.
        if (nested.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < dataRowCount(nested); i++) {
                texts.add(text(dataRow(nested, i), R.id.tv_content));
            }
        }
        return texts;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A view of the screen's action bar (title, right button). */
    protected static View actionBar(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    /** Picks item {@code index} of the list dialog (AlertListDialog) shown last. */
    protected static void chooseInDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickDataRow((ListView) dialog.findViewById(R.id.alert_list_dialog_list), index);
    }

    /** Answers the picture choice (camera or gallery) shown last with a camera shot. */
    protected void takePhoto(Activity activity) {
        // Item 0 of the picture chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("camera not started", request);
        // The camera result carries its shot as a Bitmap in the "data" extra.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shot);
    }

    /** Scrolls the list back to its top, drags it down and lets go: the pull-to-refresh gesture. */
    protected void pullToRefresh(XListView list) {
        // Pulling only refreshes when the list is at its top, so it is scrolled fully up first.
        list.scrollListBy(-100000);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, so they form one gesture; the move drags 590 px.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Taps the list's "load more" footer. */
    protected static void loadMore(XListView list) {
        // The footer is the adapter's last position; asking for its view returns that footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
    }

    private static XListView categoryList(View view) {
        // XListView wraps its adapter for header and footer, so the category list is recognised by
        // the adapter inside.
        if (view instanceof XListView && ((XListView) view).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((XListView) view).getAdapter()).getWrappedAdapter() instanceof BbsCategoryAdapter) {
            return (XListView) view;
        }
        // Depth-first search of the view tree; the first match wins, or null if none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XListView found = categoryList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
