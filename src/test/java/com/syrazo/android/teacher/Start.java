package com.syrazo.android.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (not part of the test run: pom.xml's surefire excludes it, and its "start"
 * profile, on with -Dtest=Start, lets it run):
 * <pre>
 * mvn -B -q test -Dtest=Start [-Drole=parent|teacher] [-Duser=MOBILE:PASSWORD]
 * </pre>
 * Starts the stub server, launches SplashActivity of the role's app (the teacher app is
 * TeacherApplication), optionally with a user stored as a previous sign-in did, follows the
 * activities started until none starts for a while, and prints the screen reached and its
 * visible texts.
 */
@RunWith(Start.RoleRunner.class)
public class Start {

    /** Runs the app of -Drole: the parent app (the manifest's TApplication) or the teacher app. */
    public static class RoleRunner extends Runner {
        /**
         * Any role but "teacher", including none, runs the parent app.
         */
        private final Runner app;

        public RoleRunner(Class<?> start) throws InitializationError {
            app = new RobolectricTestRunner("teacher".equals(System.getProperty("role"))
                    ? TeacherApp.class : ParentApp.class);
        }

        @Override
        public Description getDescription() {
            return app.getDescription();
        }

        @Override
        public void run(RunNotifier notifier) {
            app.run(notifier);
        }
    }

    @Config(application = TeacherApplication.class)
    public static class TeacherApp extends ParentApp {
    }

    public static class ParentApp extends AppTest {

        @Test
        public void start() {
            // "MOBILE:PASSWORD" is split at the first colon, so a password may itself hold colons.
            // Without a colon, nobody is stored.
            String user = System.getProperty("user", "");
            if (user.contains(":")) {
                storeUser(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
            }
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each started activity becomes the screen, and the loop ends once settle returns
            // null.
            for (Intent next = settle(screen); next != null; next = settle(screen)) {
                screen = launch(next);
            }
            System.out.println();
            System.out.println("app: " + (TApplication.isTeacher ? "teacher" : "parent")
                    + (user.isEmpty() ? ", nobody signed in" : ", signed in as " + user));
            System.out.println("screen: " + screen.getClass().getName());
            System.out.println("title: " + title(screen));
            System.out.println("visible texts:");
            List<String> texts = new ArrayList<>();
            texts(screen.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }

        /**
         * The next activity the screen (or the app) starts, or null once none starts for 8 s: the
         * splash waits for its upgrade check, then 1 s, then the sign-in reply.
         */
        private Intent settle(Activity screen) {
            // The 8 s window starts afresh for every screen.
            long end = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < end) {
                Intent next = nextStarted(screen);
                if (next != null) {
                    return next;
                }
                // Each round moves the main looper 200 ms ahead and sleeps 20 ms of real time so
                // that background replies can arrive. 8 s is therefore up to about 400 rounds, or
                // up to 80 s of looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interruption ends the run as a failure rather than returning a partial
                    // result.
                    throw new AssertionError(e);
                }
            }
            return null;
        }

        /** The shown title bar's title, else the activity's title. */
        private static String title(Activity screen) {
            List<View> titles = new ArrayList<>();
            shown(screen.getWindow().getDecorView(), R.id.tv_title, titles);
            // If several shown tv_title views exist, the first in depth-first order wins.
            return titles.isEmpty() ? String.valueOf(screen.getTitle())
                    : ((TextView) titles.get(0)).getText().toString();
        }

        private static void shown(View view, int id, List<View> found) {
            // isShown is false under any hidden ancestor, so the whole subtree is skipped.
            if (!view.isShown()) {
                return;
            }
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), id, found);
                }
            }
        }

        /** Texts of the shown text views, buttons, check boxes and fields, in layout order. */
        private static void texts(View view, List<String> texts) {
            if (!view.isShown()) {
                return;
            }
            // The order matters: EditText is a TextView and CompoundButton is a Button, so the
            // specific types are tested first. An empty field lists its hint in parentheses.
            if (view instanceof EditText) {
                EditText field = (EditText) view;
                texts.add("[输入框] " + (field.length() > 0 ? field.getText() : "(" + field.getHint() + ")"));
            } else if (view instanceof CompoundButton) {
                CompoundButton box = (CompoundButton) view;
                texts.add((box.isChecked() ? "[已选] " : "[未选] ") + box.getText());
            } else if (view instanceof Button) {
                texts.add("[按钮] " + ((Button) view).getText());
            } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
