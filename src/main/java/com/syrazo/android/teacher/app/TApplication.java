/*
 * Serves as the process-wide application object: on start it restores the cached user profiles and
 * push preference, installs the crash handler and image loader, registers a push alias, logs in to
 * chat and requests a location fix. Other code reads the shared state (user profiles, selected
 * city, coordinates, the isTeacher flag) through getInstance(). Incoming chat events go through
 * emEventListener, which shows background notifications, updates per-class unread counters on disk
 * and posts EventBus events. sendNewCommentCMD and sendNewFeedCMD send the command messages that
 * this listener consumes. onCreate assigns mInstance first and restores the profiles before push
 * and chat setup, because those steps read both.
 */
package com.syrazo.android.teacher.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.activity.message.event.FeedCommentsNumEvent;
import com.syrazo.android.teacher.activity.message.event.HasNewFeedEvent;
import com.syrazo.android.teacher.exception.CrashHandler;
import com.syrazo.android.teacher.http.entity.message.NewCommentsNum;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.entity.user.UserInfo;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.syrazo.android.teacher.util.FileUtil;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.event.ContactsInfoChangeEvent;
import com.easemob.easeui.event.CustomNewMessageEvent;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.framework.app.component.utils.BroadCastUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TApplication extends MultiDexApplication {

    private static final String TAG = TApplication.class.getSimpleName();
    /**
     * Upper bound for the in-memory image cache: 1024 * 1024 * 16 = 16777216 bytes.
     */
    private static final int MAX_NORMAL_CACHE_SIZE = 1024 * 1024 * 16;
    /**
     * Assigned at the start of onCreate and null before that, so getInstance() and getVersion()
     * must not run earlier, for example from attachBaseContext.
     */
    private static TApplication mInstance;
    /**
     * Replaced with a new client on each startLocate call; it stays null if that call fails before
     * assignment.
     */
    public LocationClient mLocationClient;
    // 声明mMyLocationListener
    public MyLocationListener mMyLocationListener;

    /**
     * Loaded lazily by getOpenCityList and replaced by setOpenCityList.
     */
    private List<String> mOpenCityList;

    /**
     * Holds the last value read or written; getCity still reads the preference again on every
     * call.
     */
    private String mOpenCity;
    private String mDeviceToken;
    /**
     * Restored from the "user_info" file at startup; non-null is what isUserLogin treats as logged
     * in.
     */
    private UserInfo mUserInfo;
    /**
     * Restored from "user_info_two"; a non-null value gates push setup and chat login and makes
     * isUserLoginTwo true.
     */
    private UserInfoTwo mUserInfoTwo;

    /**
     * Null until a location fix reports a non-empty city; getCity uses it only when no city has
     * been stored yet.
     */
    private String mLocationCity;
    private double mLatitude;
    private double mLongitude;

    /**
     * Mirrors the "push_enable" preference, which defaults to true when it has never been written.
     */
    private boolean isPushEnAble;

    /**
     * Static and not set in this class; it picks whether chat login and outgoing commands use the
     * teacher's chat id or the current child's.
     */
    public static boolean isTeacher = false;

    public static TApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns the manifest versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersion() {
        PackageInfo pi;
        try {
            pi = mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtil.d(TAG, "onCreate");
        // Must come first: initLocalData, initCrashHandler, initImageLoader and the chat setup all
        // reach the instance through this field.
        mInstance = this;

        // Restores the profiles before initJpush and initChat, which skip their work or choose ids
        // based on mUserInfoTwo.
        initLocalData();
        initCrashHandler(mInstance);
        initImageLoader(mInstance);

        initJpush();

        initChat();

        // Starts an asynchronous location request; the fix arrives later in MyLocationListener, so
        // mLocationCity is still null when onCreate returns.
        startLocate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can load during startup.
        MultiDex.install(this);
    }

    /**
     * Push runs only when a second-type profile is cached; the alias is the user id turned into a
     * string, so id 42 becomes "42".
     */
    private void initJpush() {
        if (isUserLoginTwo()) {
            /** 设置是否在 DEBUG 模式下,可以通过查看log以此来定位问题 */
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            JPushInterface.setAlias(this, getUserInfoTwo().getId() + "", new TagAliasCallback() {

                @Override
                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                    // The callback only logs the alias result; a failed registration is not
                    // retried here.
                    LoggerUtil.d("trace", "JPushInterface:" + arg1);
                }
            });
        }

    }

    /**
     * Sets up the chat UI layer and notifications, then makes sure the chat session is logged in
     * and the event listener is registered.
     */
    private void initChat() {
        // 初始化easeui
        EaseUI.getInstance().init(TApplication.getInstance());
        EMChat.getInstance().setAutoLogin(true);
        EMChat.getInstance().setDebugMode(true);
        // Notification setup is wrapped separately and its exceptions are ignored, so a failure
        // here does not stop the login step below.
        try {
            EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(true);
            EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

                @Override
                public String getDisplayedText(EMMessage message) {
                    // Every message shows the same fixed text, whatever its content.
                    return "你收到了一条新信息";
                }

                @Override
                public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                    return "你收到了一条新信息";// 这里可以修改成自己需要的提示
                }

                @Override
                public String getTitle(EMMessage message) {
                    // 标题使用应用名
                    return getResources().getString(R.string.app_name);
                }

                @Override
                public int getSmallIcon(EMMessage message) {
                    // 设置小图标
                    return R.drawable.ic_launcher;
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    // 设置点击通知栏跳转事件
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the
                    // application context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        } catch (Exception e1) {
        }
        try {
            // Login needs both a cached profile and an initialized chat context; otherwise it only
            // logs.
            if (getUserInfoTwo() != null && EMChat.getInstance().getAppContext() != null) {
                if (!EMChat.getInstance().isLoggedIn()) {// 未登录
                    LoggerUtil.d("trace", "聊天登录 !isLoggedIn");
                    // The teacher's chat id is used when isTeacher is true, otherwise the current
                    // child's chat id.
                    if (isTeacher) {
                        try {
                            EMChatManager.getInstance()
                                    .login(getUserInfoTwo().getTeacher().getEasemob(), "CHAT_PASSWORD", new EMCallBack() {// 回调
                                        @Override
                                        public void onSuccess() {
                                            LoggerUtil.d("trace", "聊天登录 onSuccess");
                                            // The nickname is the profile's true name with "老师"
                                            // appended; a false result is only logged.
                                            boolean updatenick = EMChatManager.getInstance()
                                                    .updateCurrentUserNick(
                                                            getUserInfoTwo().getTruename() + "老师");
                                            if (!updatenick) {
                                                LoggerUtil.d("trace", "update current user nick fail");
                                            }
                                            // Groups and conversations are loaded, the listener is
                                            // registered, and setAppInited is called last; the
                                            // same sequence runs in all three login paths.
                                            EMGroupManager.getInstance().loadAllGroups();
                                            EMChatManager.getInstance().loadAllConversations();
                                            // 注册事件监听
                                            EMChatManager.getInstance().registerEventListener(TApplication.getInstance().getEmEventListener());
                                            EMChat.getInstance().setAppInited();

                                            LoggerUtil.d("trace", "登陆聊天服务器成功！");
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {
                                        }

                                        @Override
                                        public void onError(int code, final String message) {
                                            LoggerUtil.d("trace", "登陆失败");
                                        }
                                    });
                        } catch (Exception e1) {
                            LoggerUtil.d("trace", "聊天登录 Exception");
                        }

                    } else {
                        // The parent path logs in only when the children list is non-null;
                        // otherwise chat stays logged out without any log line.
                        if (getInstance().getUserInfoTwo().getChildren() != null) {
                            try {
                                EMChatManager.getInstance().login(
                                        getUserInfoTwo().getCurrentChild().getEasemob(), "CHAT_PASSWORD", new EMCallBack() {// 回调
                                            @Override
                                            public void onSuccess() {
                                                LoggerUtil.d("trace", "聊天登录 onSuccess");
                                                // Any "家长" already in the child's name is removed
                                                // before it is appended once, so "X家长" and "X" both
                                                // end up as "X家长".
                                                boolean updatenick = EMChatManager
                                                        .getInstance()
                                                        .updateCurrentUserNick(
                                                                getUserInfoTwo().getCurrentChild().getName()
                                                                        .replace("家长", "") + "家长");
                                                if (!updatenick) {
                                                    Log.d("trace", "update current user nick fail");
                                                }
                                                EMGroupManager.getInstance().loadAllGroups();
                                                EMChatManager.getInstance().loadAllConversations();
                                                // 注册事件监听
                                                EMChatManager.getInstance()
                                                        .registerEventListener(
                                                                TApplication.getInstance().getEmEventListener());
                                                EMChat.getInstance().setAppInited();
                                                LoggerUtil.d("trace", "登陆聊天服务器成功！");
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {
                                            }

                                            @Override
                                            public void onError(int code, final String message) {
                                                LoggerUtil.d("trace", "登陆失败");
                                            }
                                        });
                            } catch (Exception e1) {
                                LoggerUtil.d("trace", "登录聊天：" + e1.getMessage());
                            }
                        }
                    }
                } else {
                    // The session is already active through auto-login, so only the local caches
                    // are reloaded and the listener is registered.
                    LoggerUtil.d("trace", "聊天登录 isLoggedIn");
                    // 已登录，加载或刷新缓存
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    // 注册事件监听
                    EMChatManager.getInstance().registerEventListener(TApplication.getInstance().getEmEventListener());
                    EMChat.getInstance().setAppInited();
                }
            } else {
                LoggerUtil.d("trace", "聊天 context null");
            }
        } catch (Exception e1) {
            LoggerUtil.d("trace", "启动聊天：" + e1.getMessage());
        }
    }

    private void initLocalData() {
        // A null result means nothing was saved, and the app then treats that user type as logged
        // out.
        mUserInfo = (UserInfo) FileUtil.readFile(mInstance, "user_info");
        LoggerUtil.d(TAG, "mUserInfo = " + mUserInfo);
        mUserInfoTwo = (UserInfoTwo) FileUtil.readFile(mInstance, "user_info_two");
        LoggerUtil.d(TAG, "mUserInfoTwo = " + mUserInfoTwo);
        isPushEnAble = SharedPreferencesUtil.getInstance().getBoolean("push_enable", true);
    }

    private void initImageLoader(Context context) {
        LoggerUtil.d(TAG, "initImageLoader");
        // The cache is 15% of the heap, capped at 16 MiB: a 64 MiB heap gives (int)(67108864 *
        // 0.15) = 10066329 bytes, while a 256 MiB heap gives 38.4 MiB, which is capped to
        // 16777216.
        long runtimeMaxMemory = Runtime.getRuntime().maxMemory();
        int normalCacheSize = (int) (runtimeMaxMemory * 0.15f);
        if (normalCacheSize > MAX_NORMAL_CACHE_SIZE) {
            normalCacheSize = MAX_NORMAL_CACHE_SIZE;
        }

        // FIFO memory eviction, a single cached size per image, MD5 disk file names, a 120 MB disk
        // cache and LIFO task order, so the latest requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new FIFOLimitedMemoryCache(normalCacheSize)).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(120 * 1024 * 1024) // 120 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);

    }

    private void initCrashHandler(Context context) {
        LoggerUtil.d(TAG, "initCrashHandler");
        // CrashHandler is a singleton; passing the context registers it as the handler for
        // uncaught exceptions.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.setCustomCrashHanler(context);

    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    /**
     * The stored selection takes priority; if none exists, the default comes from the located city
     * and is saved, so later location changes do not alter it. A located "北京市" gives "北京", while a
     * null or other city gives "成都".
     */
    public String getCity() {
        mOpenCity = SharedPreferencesUtil.getInstance().getString("select_opencity");
        if (TextUtils.isEmpty(mOpenCity)) {
            if (mLocationCity != null && mLocationCity.contains("北京")) {
                mOpenCity = "北京";
            } else {
                mOpenCity = "成都";
            }
            SharedPreferencesUtil.getInstance().putString("select_opencity", mOpenCity);
        }
        return mOpenCity;
    }

    /**
     * Saves the choice in memory and in preferences, so getCity returns it from then on.
     */
    public void setCity(String city) {
        mOpenCity = city;
        SharedPreferencesUtil.getInstance().putString("select_opencity", mOpenCity);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Writes the profile to the "user_info" file as well as memory, so it survives restarts
     * through initLocalData.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        FileUtil.saveFile(this, "user_info", userInfo);
    }

    public boolean isUserLogin() {
        return mUserInfo != null;
    }

    public UserInfoTwo getUserInfoTwo() {
        return mUserInfoTwo;
    }

    /**
     * Saves to "user_info_two", the file initLocalData reads at the next start.
     */
    public void setUserInfoTwo(UserInfoTwo userInfoTwo) {
        mUserInfoTwo = userInfoTwo;
        FileUtil.saveFile(this, "user_info_two", userInfoTwo);
    }

    public boolean isUserLoginTwo() {
        return mUserInfoTwo != null;
    }

    public boolean isPushEnAble() {
        return isPushEnAble;
    }

    /**
     * Writes the preference first, then the in-memory copy that isPushEnAble() returns.
     */
    public void setPushEnAble(boolean isPushEnAble) {
        SharedPreferencesUtil.getInstance().putBoolean("push_enable", isPushEnAble);
        this.isPushEnAble = isPushEnAble;
    }

    public String getMapCity() {
        return mLocationCity;
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    /**
     * Each call builds a new client and listener. The request uses network only (GPS off),
     * battery-saving mode, a 5000 ms repeat interval, and asks for address data so the fix
     * includes a city. Any exception is ignored and no location is requested.
     */
    public void startLocate() {
        try {
            mLocationClient = new LocationClient(mInstance);// 声明LocationClient类
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);// 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(false);
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
            option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            mLocationClient.setLocOption(option);
            mLocationClient.start();// 调用此方法开始定位
        } catch (Exception e) {
        }
    }

    public void stopLocate() {
        try {
            // Exceptions are ignored, which also covers a null client when startLocate failed
            // before creating it.
            mLocationClient.stop();
        } catch (Exception e) {
        }

    }

    /**
     * Receives fixes from the location client, saves the coordinates, updates the located city and
     * broadcasts the result.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The first non-null fix stops the client, so each startLocate yields one result;
                // null results leave it running, so a failure broadcast is sent each interval.
                stopLocate();
                mLatitude = location.getLatitude();
                LoggerUtil.d(TAG, "onLocationChanged mLatitude = " + mLatitude);
                // Coordinates are saved as floats, which loses precision, under the keys
                // "latitude_value" and "longtitude_value"; readers must use these exact keys.
                SharedPreferencesUtil.getInstance().putFloat("latitude_value", (float) mLatitude);
                mLongitude = location.getLongitude();
                SharedPreferencesUtil.getInstance().putFloat("longtitude_value", (float) mLongitude);
                LoggerUtil.d(TAG, "onLocationChanged mLongitude = " + mLongitude);
                String city = location.getCity();
                LoggerUtil.d(TAG, "onLocationChanged 城市 = " + city);
                if (!TextUtils.isEmpty(city)) {
                    // A change is broadcast only when the city differs, ignoring case;
                    // equalsIgnoreCase(null) is false, so the first city found always broadcasts.
                    if (!city.equalsIgnoreCase(mLocationCity)) {
                        mLocationCity = city;
                        BroadCastUtil.sendBroadCast(mInstance, "location_change");
                    }
                } else {
                    // A fix with no city counts as a failure even though its coordinates were
                    // already saved.
                    BroadCastUtil.sendBroadCast(mInstance, "location_failed");
                }
            } else {
                BroadCastUtil.sendBroadCast(mInstance, "location_failed");
                Log.e(TAG, "Location ERR");
            }
        }

    }

    public double getmLatitude() {
        return mLatitude;
    }

    /**
     * The setters change only the in-memory value, not the saved preference values.
     */
    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    /**
     * Loads the "open_citys" file once; if nothing is stored it falls back to a one-item list
     * containing "成都", which is not saved.
     */
    public List<String> getOpenCityList() {
        if (mOpenCityList == null) {
            mOpenCityList = (List<String>) FileUtil.readFile(mInstance, "open_citys");
            if (mOpenCityList == null) {
                mOpenCityList = new ArrayList<String>();
                mOpenCityList.add("成都");
            }
        }
        return mOpenCityList;
    }

    public void setOpenCityList(List<String> list) {
        mOpenCityList = list;
        // Caches the list and writes it to "open_citys", so later loads read it from the file.
        FileUtil.saveFile(this, "open_citys", list);
    }

    /**
     * Clears both profiles in memory and on disk, so isUserLogin and isUserLoginTwo both return
     * false afterwards.
     */
    public void userTokenInvalid() {
        setUserInfo(null);
        setUserInfoTwo(null);
    }

    public void cacheContacts(List<ParentOfClass> list) {

    }

    /**
     * Returns true for null or for a name with no '/', no '\\' and no platform separator, for
     * example "12" but not "a/b". The result decides whether a class id may be appended to a file
     * name; a null id passes and gives a key ending in "null".
     */
    private static boolean isSingleFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(java.io.File.separatorChar) < 0);
    }

    /**
     * initChat registers the listener it gets from here with the chat manager after each
     * successful login path.
     */
    public EMEventListener getEmEventListener() {
        return emEventListener;
    }

    public void setEmEventListener(EMEventListener emEventListener) {
        this.emEventListener = emEventListener;
    }

    /**
     * Handles chat events: new messages trigger a notification and an event, and command messages
     * update contact caches or per-class unread counters.
     */
    EMEventListener emEventListener = new EMEventListener() {

        @Override
        public void onEvent(EMNotifierEvent event) {
            switch (event.getEvent()) {
                case EventNewMessage:
                    // 应用在后台时,通知栏提示新消息
                    LoggerUtil.d("trace", "新消息");
                    // The SDK notifier runs only while the app is in the background; in the
                    // foreground the EventBus post below is the only signal.
                    if (!EasyUtils.isAppRunningForeground(getApplicationContext())) {
                        EMLog.d(TAG, "app is running in backgroud");
                        EMMessage message = (EMMessage) event.getData();
                        EaseUI.getInstance().getNotifier().onNewMsg(message);
                    }

                    // Posted for every new message, in the foreground or the background.
                    EventBus.getDefault().post(new CustomNewMessageEvent());

                    break;
                case EventNewCMDMessage:
                    EMMessage cmdMessage = (EMMessage) event.getData();
                    LoggerUtil.d("trace", cmdMessage.toString());
                    try {
                        CmdMessageBody cmdBody = (CmdMessageBody) cmdMessage.getBody();
                        LoggerUtil.d("trace", "CmdMessageBody:" + cmdBody.action);
                        // "update" saves the sender's new avatar and name under the keys
                        // "<from>_headpic" and "<from>_nick". Each read has its own try, so a
                        // failure on one does not block the other.
                        if (cmdBody.action.equals("update")) {
                            String new_headpic = null;
                            try {
                                if (cmdMessage.getStringAttribute("headpic") != null) {
                                    new_headpic = cmdMessage.getStringAttribute("headpic");
                                    SharedPreferencesUtil.getInstance()
                                            .putString(cmdMessage.getFrom() + "_" + "headpic",
                                                    cmdMessage.getStringAttribute("headpic"));
                                }
                            } catch (Exception e) {
                            }
                            String new_truename = null;
                            try {
                                if (cmdMessage.getStringAttribute("truename") != null) {
                                    new_truename = cmdMessage.getStringAttribute("truename");
                                    SharedPreferencesUtil.getInstance()
                                            .putString(cmdMessage.getFrom() + "_" + "nick",
                                                    cmdMessage.getStringAttribute("truename"));
                                }
                            } catch (Exception e) {
                            }
                            // Listeners are notified only if at least one of the two values was
                            // read successfully.
                            if (new_headpic != null || new_truename != null) {
                                EventBus.getDefault().post(
                                        new ContactsInfoChangeEvent(cmdMessage
                                                .getFrom(), new_headpic, new_truename));
                            }
                        } else if (cmdBody.action.equals("new_comment")) {
                            // The sender's millisecond timestamp, sent as a string by
                            // sendNewCommentCMD.
                            String time = cmdMessage.getStringAttribute("time");
                            String classId = cmdMessage.getStringAttribute("class_id");
                            // Returning here skips both the file update and the
                            // FeedCommentsNumEvent.
                            if (!isSingleFileName(classId)) {
                                return;
                            }
                            NewCommentsNum newCommentsNum = (NewCommentsNum) FileUtil.readFile(
                                    TApplication.getInstance(),
                                    "new_comment_num_two_" + classId);
                            if (newCommentsNum != null) {
                                String oldTime = newCommentsNum.getTime() == null ? "0"
                                        : newCommentsNum.getTime();
                                // This compares strings, not numbers: equal-length millisecond
                                // strings order like numbers, but "20".compareTo("100") is
                                // positive. A stored null time becomes "0".
                                int result = time.compareTo(oldTime);
                                if (result >= 0) {
                                    newCommentsNum.setClass_id(cmdMessage
                                            .getStringAttribute("class_id"));
                                    newCommentsNum
                                            .setHead_pic(cmdMessage.getStringAttribute("head_pic"));
                                    // Only the count and picture change; the stored time stays the
                                    // one set when the record was created, so later messages are
                                    // compared against that first time.
                                    newCommentsNum.setNum(newCommentsNum.getNum() + 1);
                                    FileUtil.saveFile(TApplication.getInstance(),
                                            "new_comment_num_two_" + classId,
                                            newCommentsNum);
                                }
                            } else {
                                newCommentsNum = new NewCommentsNum();
                                newCommentsNum.setClass_id(cmdMessage
                                        .getStringAttribute("class_id"));
                                newCommentsNum.setHead_pic(cmdMessage
                                        .getStringAttribute("head_pic"));
                                // A new record's time comes from the local clock, not from the
                                // message's "time" attribute.
                                newCommentsNum.setTime(System.currentTimeMillis() + "");
                                newCommentsNum.setNum(1);
                                FileUtil.saveFile(TApplication.getInstance(),
                                        "new_comment_num_two_" + classId,
                                        newCommentsNum);
                            }
                            // Posted even when the comparison skipped the update, so listeners
                            // re-read the counters anyway.
                            EventBus.getDefault().post(new FeedCommentsNumEvent());
                        } else if (cmdBody.action.equals("new_feed")) {
                            // The "new_feed" branch mirrors the comment branch, using the
                            // "new_feed_two_" file prefix and posting HasNewFeedEvent instead.
                            String time = cmdMessage.getStringAttribute("time");
                            String classId = cmdMessage.getStringAttribute("class_id");
                            if (!isSingleFileName(classId)) {
                                return;
                            }
                            NewCommentsNum newCommentsNum = (NewCommentsNum) FileUtil.readFile(
                                    TApplication.getInstance(), "new_feed_two_"
                                            + classId);
                            if (newCommentsNum != null) {
                                String oldTime = newCommentsNum.getTime() == null ? "0"
                                        : newCommentsNum.getTime();
                                int result = time.compareTo(oldTime);
                                if (result >= 0) {
                                    newCommentsNum.setClass_id(cmdMessage
                                            .getStringAttribute("class_id"));
                                    newCommentsNum
                                            .setHead_pic(cmdMessage.getStringAttribute("head_pic"));
                                    newCommentsNum.setNum(newCommentsNum.getNum() + 1);
                                    FileUtil.saveFile(TApplication.getInstance(),
                                            "new_feed_two_" + classId, newCommentsNum);
                                }
                            } else {
                                newCommentsNum = new NewCommentsNum();
                                newCommentsNum.setClass_id(cmdMessage
                                        .getStringAttribute("class_id"));
                                newCommentsNum.setHead_pic(cmdMessage
                                        .getStringAttribute("head_pic"));
                                newCommentsNum.setTime(System.currentTimeMillis() + "");
                                newCommentsNum.setNum(1);
                                FileUtil.saveFile(TApplication.getInstance(),
                                        "new_feed_two_" + classId, newCommentsNum);
                            }
                            EventBus.getDefault().post(new HasNewFeedEvent());
                        }
                    } catch (Exception e) {
                        // Any failure in command handling, such as a body that is not a command or
                        // a null time, is logged here and no event is posted.
                        LoggerUtil.d("trace", "new_comment:" + e);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends a "new_comment" command. With an empty target it goes to the user's own chat id,
     * chosen by isTeacher. It carries head_pic, time and class_id, which the "new_comment" branch
     * of emEventListener reads.
     */
    public void sendNewCommentCMD(String classId, String toHuanxinId) {
        try {
            EMMessage cmdMsg = EMMessage
                    .createSendMessage(EMMessage.Type.CMD);
            String action = "new_comment";// action可以自己定义，做为收到消息的区分
            CmdMessageBody cmdBody = new CmdMessageBody(action);
            if (TextUtils.isEmpty(toHuanxinId)) {
                if (isTeacher) {
                    cmdMsg.setReceipt(TApplication.getInstance().getUserInfoTwo()
                            .getTeacher().getEasemob());
                } else {
                    cmdMsg.setReceipt(TApplication.getInstance().getUserInfoTwo()
                            .getCurrentChild().getEasemob());
                }
            } else {
                cmdMsg.setReceipt(toHuanxinId);
            }
            // An empty string replaces a null avatar, so receivers always read a value.
            cmdMsg.setAttribute(
                    "head_pic",
                    TApplication.getInstance().getUserInfoTwo().getHeadpic() == null ? ""
                            : TApplication.getInstance().getUserInfoTwo().getHeadpic());
            // Milliseconds as a decimal string; receivers compare it as a string against the
            // stored time.
            cmdMsg.setAttribute("time", System.currentTimeMillis() + "");
            cmdMsg.setAttribute("class_id", classId);
            // 设置消息body
            cmdMsg.addBody(cmdBody);
            // Sending is asynchronous and the results are only logged; earlier exceptions, such as
            // a null profile, are caught and logged below.
            EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

                @Override
                public void onSuccess() {
                    LoggerUtil.d("trace", "new_comment CMD onSuccess");
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                    LoggerUtil.d("trace", "new_comment CMD onProgress:" + arg1);
                }

                @Override
                public void onError(int arg0, String arg1) {
                    LoggerUtil.d("trace", "new_comment CMD onError:" + arg1);
                }
            });
        } catch (Exception e) {
            LoggerUtil.d("trace", "new_comment CMD:" + e);
        }

    }

    /**
     * Same as sendNewCommentCMD but with action "new_feed" and group chat type, so the target is
     * used as a group id.
     */
    public void sendNewFeedCMD(String classId, String toHuanxinId) {
        try {
            EMMessage cmdMsg = EMMessage
                    .createSendMessage(EMMessage.Type.CMD);
            cmdMsg.setChatType(EMMessage.ChatType.GroupChat);// 群聊
            String action = "new_feed";// action可以自己定义，做为收到消息的区分
            CmdMessageBody cmdBody = new CmdMessageBody(action);
            if (TextUtils.isEmpty(toHuanxinId)) {
                if (isTeacher) {
                    cmdMsg.setReceipt(TApplication.getInstance().getUserInfoTwo().getTeacher().getEasemob());
                } else {
                    cmdMsg.setReceipt(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getEasemob());
                }
            } else {
                cmdMsg.setReceipt(toHuanxinId);
            }
            cmdMsg.setAttribute("head_pic", TApplication.getInstance().getUserInfoTwo().getHeadpic() == null ? "" : TApplication.getInstance().getUserInfoTwo().getHeadpic());
            cmdMsg.setAttribute("time", System.currentTimeMillis() + "");
            cmdMsg.setAttribute("class_id", classId);
            // 设置消息body

            cmdMsg.addBody(cmdBody);
            EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

                @Override
                public void onSuccess() {
                    LoggerUtil.d("trace", "new_feed CMD onSuccess");
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                    LoggerUtil.d("trace", "new_feed CMD onProgress:" + arg1);
                }

                @Override
                public void onError(int arg0, String arg1) {
                    LoggerUtil.d("trace", "new_feed CMD onError:" + arg1);
                }
            });
        } catch (Exception e) {
            LoggerUtil.d("trace", "new_feed CMD:" + e);
        }

    }

    /**
     * Kept in memory only, so it is false again after a process restart; this class holds the flag
     * but never acts on it.
     */
    private boolean logoutShowing;

    public boolean isLogoutShowing() {
        return logoutShowing;
    }

    public void setLogoutShowing(boolean logoutShowing) {
        this.logoutShowing = logoutShowing;
    }
}
