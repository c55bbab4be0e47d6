package com.syrazo.android.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.LoginTaskParent;
import com.syrazo.android.teacher.http.task.user.LoginTaskTeacher;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.tencent.bugly.beta.Beta;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of tests that run a job from the app's start: the parent app is the manifest's
 * TApplication; a teacher test class adds {@code @Config(application = TeacherApplication.class)}.
 */
public abstract class AppTest extends StubServerTest {

    public static final String PARENT_MOBILE = "13900000001";
    public static final String PARENT_PASSWORD = "parent123";
    public static final String TEACHER_MOBILE = "13800000001";
    public static final String TEACHER_PASSWORD = "teacher123";

    @Before
    public void resetProcessState() throws ReflectiveOperationException {
        // Statics outlive one test in this JVM; a real start begins with them fresh (an earlier
        // test's screens stay registered on the default EventBus and would answer this test's events).
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // defaultInstance is EventBus's lazily created singleton; clearing it makes the next
        // EventBus.getDefault() build a new bus with no subscribers.
        bus.setAccessible(true);
        bus.set(null, null);
        // The role follows the application class that @Config picked. It must be set before
        // startSignedIn and storeUser, which choose the seeded user and login task by it.
        TApplication.isTeacher = RuntimeEnvironment.getApplication() instanceof TeacherApplication;
        // Static upgrade listeners set during an earlier test would otherwise still be set when
        // this test starts.
        Beta.upgradeListener = null;
        Beta.upgradeStateListener = null;
    }

    /** Starts the app at the splash and returns the screen it opens. */
    protected Activity startApp() {
        // setup() creates, starts and resumes the splash. Its next screen comes later, so it is
        // awaited rather than read at once.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return waitForNext(splash);
    }

    /**
     * Stores the seeded user of this test's role as a previous sign-in would have (name and
     * password with the server's user), then starts the app: the splash signs in again and opens
     * the role's main screen, which is returned.
     */
    protected Activity startSignedIn() {
        return startSignedIn(TApplication.isTeacher ? TEACHER_MOBILE : PARENT_MOBILE,
                TApplication.isTeacher ? TEACHER_PASSWORD : PARENT_PASSWORD);
    }

    protected Activity startSignedIn(String mobile, String password) {
        storeUser(mobile, password);
        return startApp();
    }

    /** Signs in through the role's login task and stores the user as the login screens do. */
    protected UserInfoTwo storeUser(String mobile, String password) {
        // One-element arrays, because the anonymous handler can only capture effectively final
        // locals. The handler writes them and waitFor reads them.
        final UserInfoTwo[] user = new UserInfoTwo[1];
        final String[] error = new String[1];
        IHttpResponseHandler<UserInfoTwo> handler = new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, UserInfoTwo model) {
                user[0] = model;
            }

            @Override
            public void onError(int statusCode, String message) {
                error[0] = message;
            }

            @Override
            public void onFinish() {
            }
        };
        if (TApplication.isTeacher) {
            LoginTaskTeacher task = new LoginTaskTeacher(mobile, password);
            task.setBeanClass(UserInfoTwo.class);
            task.setCallBack(handler);
            task.doPost(RuntimeEnvironment.getApplication());
        } else {
            LoginTaskParent task = new LoginTaskParent(mobile, password);
            task.setBeanClass(UserInfoTwo.class);
            task.setCallBack(handler);
            task.doPost(RuntimeEnvironment.getApplication());
        }
        // A failed sign-in also ends the wait, so the assert below reports the server's message
        // instead of a timeout.
        waitFor(() -> user[0] != null || error[0] != null);
        // On failure, the error message becomes the assertion text.
        assertNotNull(error[0], user[0]);
        // The name is the mobile number, so the stored user carries the credentials that the
        // splash signs in with again.
        user[0].setName(mobile);
        user[0].setPassWord(password);
        TApplication.getInstance().setUserInfoTwo(user[0]);
        return user[0];
    }

    /**
     * Sends an action to the stub server as the stored user with that id, on a session of its own
     * (the user on another device, e.g. the other role of a job), and returns the reply envelope.
     */
    protected JSONObject callAs(long userId, String path, String... keyValues) {
        // A fresh random session, so this call never shares a session with the app's own client.
        String session = UUID.randomUUID().toString();
        // Holds the store's monitor, so this sign-in is not interleaved with other code that locks
        // the same store.
        synchronized (server.store()) {
            server.store().signIn(Collections.singletonMap("_session", session), server.store().byId("users", userId));
        }
        StringBuilder body = new StringBuilder();
        // keyValues alternates key and value; an odd count throws on keyValues[i + 1]. Only values
        // are URL-encoded, e.g. ("action", "get", "class_id", "11") gives
        // "action=get&class_id=11".
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Cookie", "STUBSESSION=" + session);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For a status of 400 or more, getInputStream throws an IOException, which fails the
            // test below.
            return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until {@code from} (or the application) starts an activity, and creates it. */
    protected Activity waitForNext(Activity from) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept here rather
        // than fetched a second time.
        waitFor(() -> (next[0] = nextStarted(from)) != null);
        return launch(next[0]);
    }

    /** The next activity that {@code from} or the application started, or null. */
    protected Intent nextStarted(Activity from) {
        // The activity's own starts are checked first. Starts made through the application context
        // land on the application's shadow.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected Activity launch(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            // The intent must name an explicit component; otherwise getComponent() is null.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs what the new activity posted to the main looper while it was being set up.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Asserts the activity {@code from} started next is {@code expected}, and creates it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) launch(intent);
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, letting time pass, until the condition holds; fails after 30 s (slow machines). */
    @Override
    protected void waitFor(BooleanSupplier condition) {
        // Wall-clock time bounds the wait, not looper time, which idleFor moves ahead.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass moves the paused main looper 200 ms ahead so delayed posts run. The short
            // real sleep lets background threads, such as requests to the stub server, make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the image view shows the picture at that address, loaded from the stub server. */
    protected void waitForPicture(ImageView view, String url) {
        // Only stub-server addresses are accepted, so the awaited picture is one that was actually
        // loaded.
        assertTrue(url, url.startsWith(server.baseUrl()));
        // The view must show the very bitmap cached for this URL; a placeholder bitmap does not
        // match.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
                        .contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    /** The texts of the visible TextViews in the view and its children, in order, joined by " ". */
    protected static String shownTexts(View view) {
        // Invisible and gone views contribute nothing, and neither do their children. Buttons and
        // EditTexts count, since they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = shownTexts(((ViewGroup) view).getChildAt(i));
                // A space goes only between non-empty parts, e.g. "+3", "" and "08日" give "+3
                // 08日".
                texts.append(texts.length() > 0 && !child.isEmpty() ? " " : "").append(child);
            }
        }
        return texts.toString();
    }

    /** The number of data rows of a list or grid (header and footer rows not counted). */
    protected static int dataRowCount(AbsListView list) {
        // A ListView's adapter count includes headers and footers, e.g. 1 header, 1 footer and 4
        // items give 6, hence 4 here. A grid's count is used as is.
        int count = list.getAdapter().getCount();
        if (list instanceof ListView) {
            count -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
        }
        return count;
    }

    /** The view of data row {@code index} of a list or grid (header rows not counted). */
    protected static View dataRow(AbsListView list, int index) {
        // A fresh row view is built from the adapter with no convertView; it is not the row on
        // screen.
        return list.getAdapter().getView(position(list, index), null, list);
    }

    /** Taps data row {@code index} of a list or grid. */
    protected static void clickDataRow(AbsListView list, int index) {
        int position = position(list, index);
        list.performItemClick(dataRow(list, index), position, list.getAdapter().getItemId(position));
    }

    /**
     * Maps a data index to an adapter position, e.g. index 0 with 2 headers is position 2.
     */
    private static int position(AbsListView list, int index) {
        return index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }
}
