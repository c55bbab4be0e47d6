/*
 * Lays out a SlideBar at 30 by 270 px, dispatches synthetic touches at chosen heights and records
 * every letter its listener reports. Each of the five events, the up event included, adds one
 * letter. Heights outside the bar clamp to its first or last entry.
 */
package com.syrazo.android.teacher.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syrazo.android.teacher.widget.SlideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideBarTest {

    @Test
    public void touchReportsTheLetterAtItsHeight() {
        SlideBar bar = new SlideBar(RuntimeEnvironment.getApplication());
        // 27 entries (A-Z and #), 10 px each
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 30, 270);
        final List<String> letters = new ArrayList<String>();
        bar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                letters.add(s);
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_UP, 400);
        touch(bar, MotionEvent.ACTION_DOWN, -20);

        // Dividing y by 10 picks the entry: 5 gives index 0 (A), 25 gives 2 (C) and 265 gives 26
        // (#). 400 lies past the end and stays at #, while -20 lies above the top and gives A.
        assertEquals(List.of("A", "C", "#", "#", "A"), letters);
    }

    private void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        // Hands the event back to MotionEvent's pool after dispatch.
        event.recycle();
    }
}
