/*
 * Builds a table of Screen entries, one per activity launch, each with the roles that reach it and
 * an optional Bundle filler. everyScreenOpens signs in and first requires every activity in the
 * manifest to appear in the table. It then opens each entry whose roles include the signed-in
 * role. open builds the intent, drives the activity through setup, requires a content view, and
 * tears it down through destroy. Fixture beans are parsed from JSON the way server answers are,
 * and TeacherApp reruns the whole walk under TeacherApplication.
 */
package com.syrazo.android.teacher;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.elmetra.gps.bean.AvatarObject;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ImageItem;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.*;
import com.syrazo.android.teacher.activity.ActivityMainNewParent;
import com.syrazo.android.teacher.activity.ActivityMainNewTeacher;
import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.activity.UpgradeActivity;
import com.syrazo.android.teacher.activity.bbs.*;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.activity.city.SelectCityActivity;
import com.syrazo.android.teacher.activity.find.*;
import com.syrazo.android.teacher.activity.parent.*;
import com.syrazo.android.teacher.activity.reactive.*;
import com.syrazo.android.teacher.activity.setting.*;
import com.syrazo.android.teacher.activity.teacher.*;
import com.syrazo.android.teacher.activity.user.*;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.app.TeacherApplication;
import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.http.entity.reactive.AttachMentBean;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;
import com.syrazo.android.teacher.http.entity.school.SchoolInfoTwo;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.widget.DialogActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Walks every activity of the manifest, signed in, in the role that reaches it: each is started
 * with the extras its callers give (none where nothing in the app starts it) and must inflate and
 * get through onCreate, onStart and onResume. The parent app runs here, the teacher app in
 * {@link TeacherApp}.
 */
public class AllScreensTest extends AppTest {

    /**
     * Bit flags: PARENT is 0b01, TEACHER 0b10 and BOTH 0b11, their union. A role is tested with
     * (roles & role) != 0; for example, BOTH & TEACHER = 2, so the entry runs, and PARENT &
     * TEACHER = 0, so it is skipped.
     */
    private static final int PARENT = 1, TEACHER = 2, BOTH = 3;

    /**
     * One launch of one activity: its class, the role bits it runs under, and the code that fills
     * its extras.
     */
    private static final class Screen {
        final Class<? extends Activity> cls;
        final int roles;
        /**
         * Null means the intent carries no extras at all; open then skips creating a Bundle.
         */
        final Consumer<Bundle> extras;

        Screen(Class<? extends Activity> cls, int roles, Consumer<Bundle> extras) {
            this.cls = cls;
            this.roles = roles;
            this.extras = extras;
        }
    }

    /**
     * Shorthand for an entry with no extras.
     */
    private static Screen s(Class<? extends Activity> cls, int roles) {
        return new Screen(cls, roles, null);
    }

    /**
     * Shorthand for an entry whose Bundle is filled by the given lambda.
     */
    private static Screen s(Class<? extends Activity> cls, int roles, Consumer<Bundle> extras) {
        return new Screen(cls, roles, extras);
    }

    /**
     * A new list is built on each call. The lambdas run only when open reaches their entry, so
     * reads of TApplication.isTeacher and the server address see the state at that moment. A class
     * may appear more than once with different roles or extras, as XuejiActivity, GetReplyActivity
     * and AddChildActivity do; each entry is a separate launch.
     */
    private List<Screen> screens() {
        return Arrays.asList(
                s(SplashActivity.class, BOTH),
                s(ActivityMainNewParent.class, PARENT),
                s(ActivityMainNewTeacher.class, TEACHER),
                // the splash opens it only for an offered upgrade
                s(UpgradeActivity.class, BOTH, b -> Beta.offerUpgrade(upgrade())),
                s(DialogActivity.class, BOTH),
                s(LoginActivityParent.class, PARENT),
                s(LoginActivityTeacher.class, TEACHER),
                s(RegitsterActivityParent.class, BOTH),
                s(FindCodeActivityTeacher.class, BOTH),
                s(MeInfoActivityNew.class, BOTH),
                s(TeachingInfoActivity.class, TEACHER, b -> b.putSerializable("user_info_two", userDetail())),
                s(SettingActivityTwo.class, BOTH),
                s(AboutActivityTwo.class, BOTH),
                s(ChangeCodeActivityNew.class, BOTH),
                s(FeedBackActivityNew.class, BOTH),
                s(ModifySomeInfoActivity.class, BOTH, b -> b.putInt("type_info", 0)),
                s(WebActivity.class, BOTH, b -> {
                    // WebActivity's title extra.
                    b.putString("title", "帮助");
                    // The page address points at the test server, so loading it stays inside the
                    // test.
                    b.putString("url", server.baseUrl());
                }),
                // forum
                s(BbsListActivity.class, BOTH, b -> {
                    // Forum list title extra.
                    b.putString("title", "家长交流");
                    // Forum type id, stored as a long; the same 41 is used as the forum id in the
                    // publish entry below.
                    b.putLong("type", 41);
                }),
                s(BbsDetailActivity.class, BOTH, b -> b.putSerializable("bbs_bean", topic())),
                s(BbsCommentActivity.class, BOTH, b -> b.putSerializable("bbs_bean", topic())),
                s(BbsPublishActivity.class, BOTH, b -> {
                    // Opens the publish screen in its vote variant.
                    b.putBoolean("is_send_vote", true);
                    // Forum id under the key forum_id_three, matching the list entry's type 41.
                    b.putLong("forum_id_three", 41);
                }),
                s(ChatActivity.class, BOTH, b -> {
                    // The chat partner is always the other role: a teacher chats with a parent id
                    // and a parent with a teacher id. isTeacher is read when open runs the lambda.
                    b.putString("userId", TApplication.isTeacher ? "s301" : "t101");
                    // The display name follows the same role switch as the id.
                    b.putString("userName", TApplication.isTeacher ? "李明家长" : "王丽老师");
                    // An empty head URL, so no picture has to be fetched.
                    b.putString("userHead", "");
                }),
                // find
                s(ReportHealthListActivity.class, BOTH),
                s(ReportQinZiListActivity.class, BOTH),
                s(ResourceDownloadActivity.class, BOTH),
                s(HealthCategoryActivity.class, BOTH),
                s(QinZiCategoryActivity.class, BOTH),
                // parent's children, classes and services
                s(ParentBabysActivity.class, PARENT),
                s(ChildDetailActivity.class, PARENT, b -> b.putString("child_info", "301")),
                s(ChildInfoActivityNew.class, PARENT, b -> b.putSerializable("child_info", child())),
                s(StudentNameModify.class, PARENT, b -> b.putSerializable("child_info", child())),
                s(XuejiActivity.class, PARENT, b -> b.putSerializable("child_info", child())),
                s(XuejiActivity.class, TEACHER, b -> b.putString("child_info", "301")),
                s(ParentSelectSchoolActivity.class, PARENT),
                s(ParentSelectClassActivity.class, PARENT, b -> b.putSerializable("school_info", school())),
                s(RegisterAddChildInfoActivity.class, PARENT, b -> {
                    // The school chosen in the previous step of registration.
                    b.putSerializable("school_info", school());
                    // The class chosen within that school; classInfo() parses a fixture in the
                    // parent app.
                    b.putSerializable("class_info_two", classInfo());
                }),
                s(ReApplyActivity.class, PARENT, b -> b.putSerializable("apply_infos", apply())),
                s(BuySmsServiceActivity.class, PARENT),
                s(PayChoiceActivity.class, PARENT, b -> b.putLong("service_id", 5101)),
                s(ParentContactsActivity.class, PARENT),
                // notices, homework, records, timetable
                s(GetNoticeActivity.class, PARENT),
                s(GetHomeWorkActivity.class, PARENT),
                s(GetPerformActivity.class, PARENT),
                s(GetCourseActivity.class, PARENT),
                s(TeacherNoticeListActivity.class, TEACHER),
                s(SendHomeWorkActivity.class, TEACHER),
                s(SendPerformActivity.class, TEACHER),
                s(CourseActivity.class, TEACHER),
                s(NoticeDetailActivity.class, BOTH, b -> {
                    // type_info 1 with the notice fixture; the homework entry reuses the same bean
                    // with type 2.
                    b.putInt("type_info", 1);
                    // notice() is parsed afresh for each launch, so the two detail screens never
                    // share one bean.
                    b.putSerializable("notice_info", notice());
                }),
                s(HomeWorkDetailActivity.class, BOTH, b -> {
                    // Same bean as the notice entry, with type_info 2.
                    b.putInt("type_info", 2);
                    // Uses the same key as the notice entry.
                    b.putSerializable("notice_info", notice());
                }),
                s(NoticeStatusActivity.class, TEACHER, b -> {
                    // The id is passed as a string and matches the notice fixture's id 501.
                    b.putString("id_info", "501");
                    // Status of a notice-type item, as in the notice detail entry.
                    b.putInt("type_info", 1);
                }),
                s(AttachMentActivity.class, BOTH, b -> b.putSerializable("attachment_list", new ArrayList<>(notice().getAttachment()))),
                s(DataDetailLightActivity.class, BOTH, b -> b.putSerializable("attachment_list", notice().getAttachment().get(0))),
                // teacher's classes, contacts, applications
                s(ApplyManageActivity.class, TEACHER),
                s(ApplyInfoActivity.class, TEACHER, b -> b.putSerializable("apply_infos", apply())),
                s(TeacherRejectActivity.class, TEACHER, b -> b.putSerializable("apply_infos", apply())),
                s(TeacherContactsActivity.class, TEACHER),
                s(TeacherSameSchoolActivity.class, TEACHER, b -> b.putLong("class_info_two", 11)),
                s(ContactsOfClassActivity.class, TEACHER, b -> b.putSerializable("class_info_two", classInfo())),
                s(TeacherOfSchoolActivity.class, TEACHER, b -> b.putSerializable("class_info_two", classInfo())),
                s(ManageStudentOfClassActivity.class, TEACHER),
                s(ManageStudentXueJiOfClassActivity.class, TEACHER),
                s(PersonDetailActivity.class, TEACHER, b -> b.putString("child_info", "301")),
                s(ContactDetailActivity.class, BOTH, b -> {
                    // child_info carries an id string here, not a ChildInfo.
                    b.putString("child_info", "301");
                    // Empty head URL, as for the chat screen.
                    b.putString("userHead", "");
                }),
                s(ContactTeacherDetailActivity.class, BOTH, b -> {
                    // A teacher id string under the child_info key.
                    b.putString("child_info", "101");
                    // The class id as a long, matching fixture class 11.
                    b.putLong("class_info_two", 11);
                }),
                // beans mall
                s(GoodsActivity.class, TEACHER),
                s(BeanDetailActivity.class, TEACHER),
                s(BeanDailyDetailActivity.class, TEACHER, b -> b.putLong("date", System.currentTimeMillis() / 1000)),
                s(BeanExChangeActivity.class, TEACHER, b -> b.putInt("goods_id", 1661)),
                s(ExChangeListActivity.class, TEACHER),
                s(ExChangeDetailActivity.class, TEACHER, b -> b.putString("bean_order_id", "1695")),
                // class circle
                s(ParentMeCircleActivity.class, PARENT),
                s(ParentCollectedCircleActivity.class, PARENT),
                s(GetReplyActivity.class, PARENT),
                s(GetReplyActivity.class, TEACHER, b -> b.putSerializable("class_info_two", classInfo())),
                s(ParentFeedDetailActivity.class, PARENT, b -> b.putSerializable("reply_info", reply())),
                s(OthersMeCircleActivity.class, BOTH, b -> b.putSerializable("child_info", child())),
                s(TeacherMeCircleActivity.class, TEACHER),
                s(TeacherCollectedCircleActivity.class, TEACHER),
                s(TeacherFeedDetailActivity.class, TEACHER, b -> b.putSerializable("reply_info", reply())),
                s(TeacherOthersMeCircleActivity.class, TEACHER, b -> b.putSerializable("child_info", child())),
                s(AllPhotoActivity.class, BOTH, b -> {
                    // pictures() writes a real JPEG, so the image path decodes.
                    b.putSerializable("piclist", pictures());
                    // Index 0, the only picture in the list.
                    b.putInt("ID", 0);
                }),
                s(PhotoActivity.class, BOTH, b -> b.putInt("ID", 0)),
                s(SportCircleAvatarBrowseActivity.class, BOTH, b -> {
                    // A single avatar for the browse screen.
                    AvatarObject avatar = new AvatarObject();
                    // The chained assignment gives the small and big URLs the same file on the
                    // test server.
                    avatar.avatarUrl = avatar.avatarBigUrl = server.baseUrl() + "files/pic.jpg";
                    // Wrapped in an ArrayList because the Bundle needs a Serializable list.
                    b.putSerializable("key_avatar_list", new ArrayList<>(Arrays.asList(avatar)));
                    // Index 0 of the one-item list.
                    b.putInt("key_currentavatar_index", 0);
                    // Sets the conversation-image flag to true for this launch.
                    b.putBoolean("com.elmetra.conversation_image", true);
                    // An empty FeedBean as the accompanying feed.
                    b.putSerializable("feed", new FeedBean());
                }),
                // started only from UserInfoModifyActivity, which nothing starts
                s(SelectPicPopupWindow.class, PARENT, b -> b.putInt("img", 1)),
                s(AddChildActivity.class, PARENT),
                s(AddChildActivity.class, PARENT, b -> b.putSerializable("child_info", child())),
                // screens nothing in the app starts: opened with no extras
                s(SelectCityActivity.class, BOTH),
                s(UserInfoModifyActivity.class, PARENT),
                s(MessageActivity.class, BOTH),
                s(RegitsterActivity.class, BOTH),
                s(FindCodeActivityParent.class, PARENT),
                s(ClassNoticeActivity.class, BOTH),
                s(AboutActivity.class, BOTH),
                s(UpdatePwdActivityTwo.class, BOTH),
                s(SelectClassActivity.class, TEACHER),
                s(TeacherDetailActivity.class, TEACHER),
                // it shows the teacher it is given (nothing starts it): the signed-in one
                s(TeacherCircleActivity.class, TEACHER, b -> b.putSerializable("child_info", teacher())));
    }

    /**
     * Runs once per application class: here under the parent app, and again through TeacherApp.
     */
    @Test
    public void everyScreenOpens() throws Exception {
        // Sign-in comes first because several fixtures read the signed-in user's data, and the
        // role below is read from TApplication afterwards.
        startSignedIn();
        List<Screen> screens = screens();
        // Names are fully qualified so they compare directly with ActivityInfo.name from the
        // manifest.
        Set<String> listed = new HashSet<>();
        for (Screen screen : screens) {
            listed.add(screen.cls.getName());
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Every manifest activity must be in the table. The reverse is not checked, so a listed
        // class absent from the manifest fails only when it is opened.
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            assertTrue(info.name + " is not walked", listed.contains(info.name));
        }
        // The role comes from TApplication.isTeacher as it stands after sign-in.
        int role = TApplication.isTeacher ? TEACHER : PARENT;
        for (Screen screen : screens) {
            // Entries for the other role are skipped, so a PARENT-only screen never opens in the
            // teacher run.
            if ((screen.roles & role) != 0) {
                // Screens open one after another in table order; each is destroyed before the next
                // starts.
                open(screen);
            }
        }
    }

    private void open(Screen screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen.cls);
        // Without extras no Bundle is attached, which matches a launch from code that passes none.
        if (screen.extras != null) {
            Bundle extras = new Bundle();
            // The lambda fills the Bundle only now, at open time.
            screen.extras.accept(extras);
            intent.putExtras(extras);
        }
        ActivityController<? extends Activity> controller = null;
        try {
            // Robolectric's setup() runs create, start, postCreate, resume and visible on the
            // activity.
            controller = Robolectric.buildActivity(screen.cls, intent).setup();
            // idle() is inside the same try, so anything it throws is reported against this
            // screen.
            idle();
        } catch (Throwable e) {
            // The failure names the screen and keeps the original throwable as its cause.
            throw new AssertionError(screen.cls.getSimpleName() + " does not open: " + e, e);
        }
        // android.R.id.content is the frame that setContentView fills.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // A zero child count means the activity never set a layout.
        assertTrue(screen.cls.getSimpleName() + " shows no layout", content.getChildCount() > 0);
        try {
            // The activity is taken down through pause, stop and destroy, and idle() runs again
            // inside the try.
            controller.pause().stop().destroy();
            idle();
        } catch (Throwable e) {
            // fail() reports the screen name with the exception text only.
            fail(screen.cls.getSimpleName() + " does not close: " + e);
        }
        // Clears the upgrade that the UpgradeActivity entry offers. It runs after every screen, so
        // that offer cannot reach the screens opened later.
        Beta.offerUpgrade(null);
    }

    /** An entity as the app reads it from a server answer. */
    private static <T> T bean(Class<T> cls, String json) {
        // Feature.SupportNonPublicField lets fastjson fill non-public fields. The fixtures use
        // unquoted keys and single quotes, which fastjson's parser accepts.
        return JSON.parseObject(json, cls, Feature.SupportNonPublicField);
    }

    /**
     * In the teacher app the child is a parsed fixture in class 11. In the parent app it is the
     * signed-in user's current child.
     */
    private ChildInfo child() {
        return TApplication.isTeacher
                ? bean(ChildInfo.class, "{id:301,name:'李小萌',class_id:11,class_name:'一年级(1)班',parents_id:201}")
                : TApplication.getInstance().getUserInfoTwo().getCurrentChild();
    }

    private static Teacher teacher() {
        // Returns the signed-in user's own Teacher and sets its current class, changing that
        // shared object. get(0) throws if the teacher has no classes.
        Teacher teacher = TApplication.getInstance().getUserInfoTwo().getTeacher();
        teacher.setCurrentClassInfo(teacher.getClasses().get(0));
        return teacher;
    }

    /**
     * The reverse of child(): the teacher app uses the signed-in user's first class, and the
     * parent app uses a parsed fixture with id 11.
     */
    private ClassInfoTwo classInfo() {
        return TApplication.isTeacher
                ? TApplication.getInstance().getUserInfoTwo().getClasses().get(0)
                : bean(ClassInfoTwo.class, "{id:11,name:'一年级(1)班',master:0,student_count:3}");
    }

    private static SchoolInfoTwo school() {
        // School id 1 with two classes; the same name appears in the class and apply fixtures.
        return bean(SchoolInfoTwo.class, "{id:1,name:'阳光实验小学',class_count:2}");
    }

    private static ApplyBean apply() {
        // An application for child 301 in class 11, with status 0. PARENT_MOBILE is inserted
        // between single quotes as the applicant's mobile.
        return bean(ApplyBean.class, "{id:1,type:1,status:0,class_id:11,class_name:'一年级(1)班',school_name:'阳光实验小学',"
                + "student_id:301,student_name:'李小萌',truename:'李明',mobile:'" + PARENT_MOBILE + "'}");
    }

    private static BbsBean topic() {
        // Topic 4001 with empty content and pictures and is_vote 0.
        return bean(BbsBean.class, "{id:4001,user_id:101,user_name:'王丽',title:'期末复习建议',content:'',pictures:'',is_vote:0}");
    }

    private static HomeWorkBean notice() {
        // Notice 501 with empty course and pictures and one attachment. AttachMentActivity gets
        // the whole attachment list, and DataDetailLightActivity gets only its first element.
        return bean(HomeWorkBean.class, "{id:501,course:'',content:'本周五下午三点在学校礼堂召开家长会',pictures:'',sender_name:'阳光实验小学',"
                + "attachment:[{name:'家长会议程.txt',size:'1KB',url:'attachments/501/agenda.txt'}]}");
    }

    private static ReplyBean reply() {
        // A reply with id 1121 under bbs id 1102, with empty pictures.
        return bean(ReplyBean.class, "{id:1121,bbs_id:1102,user_id:201,content:'收到，准时参加',pictures:''}");
    }

    private static UserDetail userDetail() {
        // Teacher profile with one class, id 11, in its classes array.
        return bean(UserDetail.class, "{truename:'王丽',education:'本科',school_name:'阳光实验小学',classes:[{id:11,name:'一年级(1)班'}]}");
    }

    private UpgradeInfo upgrade() {
        // Fields are set directly on a new UpgradeInfo. publishTime is taken in milliseconds at
        // call time.
        UpgradeInfo info = new UpgradeInfo();
        info.title = "家校通 2.0";
        info.versionCode = 2;
        info.versionName = "2.0";
        info.fileSize = 1024;
        info.newFeature = "新增班级圈";
        info.publishTime = System.currentTimeMillis();
        // The APK URL is on the test server.
        info.apkUrl = server.baseUrl() + "app-2.apk";
        return info;
    }

    private static ArrayList<ImageItem> pictures() {
        // The file lives in the app's cache directory and is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB bitmap compressed as JPEG at quality 80, so the path names an image
            // that really decodes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A write failure stops the test as an assertion error instead of passing a missing
            // file on.
            throw new AssertionError(e);
        }
        ImageItem item = new ImageItem();
        item.imageId = "1";
        // The full image and the thumbnail point at the same file.
        item.imagePath = item.thumbnailPath = file.getPath();
        return new ArrayList<>(Arrays.asList(item));
    }

    /** The same walk in the teacher app. */
    @Config(application = TeacherApplication.class)
    public static class TeacherApp extends AllScreensTest {
    }
}
