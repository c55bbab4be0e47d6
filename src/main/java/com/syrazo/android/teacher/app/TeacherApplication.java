package com.syrazo.android.teacher.app;

/**
 * The teacher app's application: the same program as the parent app with the teacher role set
 * before TApplication.onCreate reads it.
 */
public class TeacherApplication extends TApplication {

    @Override
    public void onCreate() {
        // This must be set before super.onCreate, which reads the role.
        isTeacher = true;
        super.onCreate();
    }
}
