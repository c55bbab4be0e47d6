package com.syrazo.android.teacher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.ui.AllPhotoActivity;
import com.elmetra.gps.sportscircle.util.FileUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the class circle tests (both roles): the shell's tabs, feed rows, pictures, dialogs. */
public abstract class CircleTestSupport extends AppTest {

    /** Taps a tab of the shell and returns its fragment. */
    protected <T extends Fragment> T openTab(Activity main, int tab, Class<T> type) {
        main.findViewById(tab).performClick();
        idle();
        // The fragment is matched by type, so the first fragment of that type wins.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test rather than returning null.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lays the list out and returns the feed rows it shows (header and footer left out). */
    protected List<View> rows(ListView list) {
        // A ListView makes views only for the rows that fit. A 720 by 200000 px layout gives every
        // loaded row a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 200000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i sits at adapter position firstVisible + i. Headers, footers and any item
            // that is not a FeedBean are skipped.
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof FeedBean) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** Waits until the list shows {@code count} feed rows and returns them. */
    protected List<View> waitForRows(ListView list, int count) {
        waitFor(() -> rows(list).size() == count);
        // Lays the list out again and returns fresh views, not the ones seen while waiting.
        return rows(list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row whose content reads {@code content}. */
    protected View row(ListView list, String content) {
        for (View row : rows(list)) {
            if (text(row, R.id.tv_content).equals(content)) {
                return row;
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** Opens a row's action buttons (they show after a short delay) and taps one. */
    protected void tapAction(View row, int button) {
        row.findViewById(R.id.btn_action).performClick();
        // The buttons appear after a delay; a tap before they are VISIBLE would miss.
        waitFor(() -> row.findViewById(R.id.ll_action).getVisibility() == View.VISIBLE);
        row.findViewById(button).performClick();
    }

    /** The texts of a row's comments, as shown. */
    protected List<String> comments(View row) {
        ListView comments = (ListView) row.findViewById(R.id.lv_comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            // Builds item views straight from the adapter, so comments count even when the nested
            // list was never laid out.
            View item = comments.getAdapter().getView(i, null, comments);
            texts.add(text(item, R.id.tv_content));
        }
        return texts;
    }

    protected void waitForToast(String text) {
        // Only the latest toast is read. A matching toast left from an earlier step passes at
        // once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks item {@code index} of the list dialog shown last. */
    protected void chooseInDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView items = (ListView) dialog.findViewById(R.id.alert_list_dialog_list);
        // The position and the id are both the index.
        items.performItemClick(null, index, index);
    }

    /** A small PNG of one colour. */
    protected static byte[] png(Color color) {
        // 8 by 8 pixels, all one colour.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // Turns the checked IOException into a test failure.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Puts pictures into the app's own pictures folder on the phone's storage, the last one newest. */
    protected static void putPictures(String... names) throws IOException {
        // The pictures path is read with external storage marked mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileUtils.getSportsPicturesPath(RuntimeEnvironment.getApplication()));
        // the folders outlive a test here: start them empty
        for (File folder : new File[]{dir, new File(FileUtils.FEED_IMAGE_PATH)}) {
            File[] left = folder.listFiles();
            for (int i = 0; left != null && i < left.length; i++) {
                // Results of delete are ignored.
                left[i].delete();
            }
        }
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // Colours alternate by index: 0 red, 1 blue, 2 red.
            Files.write(file.toPath(), png(i % 2 == 0 ? Color.RED : Color.BLUE));
            // Times are 1000 ms apart, so the last name is newest. For three names:
            // 1_600_000_000_000, 1_600_000_001_000 and 1_600_000_002_000 ms.
            file.setLastModified(1_600_000_000_000L + i * 1000L);
        }
    }

    /**
     * Taps the publish grid's add slot, ticks the first {@code ticks} pictures of the picker
     * (AllPhotoActivity, newest first), taps its done button and hands its result to the shell.
     */
    protected void pickPictures(Activity main, View publishGrid, int ticks) {
        publishGrid.findViewById(R.id.friend_pictrue_1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("picker not started", pick);
        AllPhotoActivity picker = (AllPhotoActivity) launch(pick.intent);
        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        // Page n is the (n+1)th picture, newest first; only pages near the current one have child
        // views.
        for (int page = 0; page < ticks; page++) {
            pager.setCurrentItem(page);
            pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 720, 1280);
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Pager children are not in page order. Once laid out, page n's view sits at left
                // n × 720, e.g. page 2 at 1440.
                if (pager.getChildAt(i).getLeft() == page * 720) {
                    pager.getChildAt(i).findViewById(R.id.isselected).performClick();
                }
            }
        }
        // tv_info is the picker's done button.
        picker.findViewById(R.id.tv_info).performClick();
        returnResult(main, pick, picker);
    }

    /** Hands the result of a finished activity back to the screen that started it for one. */
    protected void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
        // The shadow does not deliver results by itself; without this the started screen never
        // sees the picker's result.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The stored feed with that content, or null. */
    protected JSONObject storedFeed(String content) {
        return server.store().find("circle_feeds", "content", content);
    }

    /** A tap (down and up) in the middle of the view. */
    protected static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // At (10, 10) from the view's top left, not its centre. Up comes 50 ms after down, which
        // reads as a tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
