package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the push jobs (PushJobsTest, PushTeacherJobsTest). */
public abstract class PushTestBase extends MeTestSupport {

    /**
     * Sends a push as JPush hands it to the app: a broadcast with its action, the app's package as
     * category and the push's extras JSON (or none), then lets the receivers run.
     */
    protected void push(String action, String extras) {
        // The category is the app's package, as JPush sends it.
        Intent intent = new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
        // A null leaves EXTRA_EXTRA out altogether, unlike "{}", which sends an empty object.
        if (extras != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Receivers and whatever they start must run before the caller asserts.
        idle();
    }

    /** Asserts that exactly one screen was started since, of that class, and returns its intent. */
    protected Intent onlyStarted(Class<?> expected) {
        // Each call consumes one started intent, so the second call must find nothing left.
        Intent started = nextStarted(null);
        assertNotNull("no activity started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        assertNull("a second screen was started", nextStarted(null));
        return started;
    }
}
