/*
 * Logs a parent in through LoginTaskParent against the stub server and checks the parsed user or
 * the error message. The login helper's callback copies a success result into user and an error
 * message into error, and sets finished in onFinish. Each test reads these fields only after the
 * request completes, because login posts and then waits on finished.
 */
package com.syrazo.android.teacher.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.syrazo.android.teacher.StubServerTest;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.http.task.user.LoginTaskParent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTaskParentTest extends StubServerTest {

    private UserInfoTwo user;
    private String error;
    private boolean finished;

    private void login(String mobile, String password) {
        LoginTaskParent task = new LoginTaskParent(mobile, password);
        task.setBeanClass(UserInfoTwo.class);
        task.setCallBack(new IHttpResponseHandler<UserInfoTwo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, UserInfoTwo result) {
                user = result;
            }

            @Override
            public void onError(int statusCode, String message) {
                error = message;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        task.doPost(RuntimeEnvironment.getApplication());
        // Blocks the test until onFinish has set finished, so the assertions below see whatever
        // the callbacks stored.
        waitFor(() -> finished);
    }

    @Test
    public void seededParentLogsInWithChild() {
        login("13900000001", "parent123");

        // A successful login leaves error null, and the seeded parent has exactly one child, which
        // is also the current child.
        assertNull(error);
        assertEquals(201, user.getId());
        assertEquals(1, user.getChildren().size());
        assertEquals("李小萌", user.getCurrentChild().getName());
        assertEquals("一年级(1)班", user.getCurrentChild().getClass_name());
        assertEquals(11, user.getCurrentChild().getClass_id());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        login("13900000001", "wrong-password");

        // On refusal onSuccess never runs, so user keeps its null default while error carries the
        // server's own message text.
        assertNull(user);
        assertEquals("密码错误", error);
    }
}
