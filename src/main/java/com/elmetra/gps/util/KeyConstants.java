/*
 * Holds only public static string and int fields, with no methods, so other classes can share one
 * spelling of each key, action name and request or result code. The fields are set when the class
 * loads, in the order they are written. Final fields with literal values are compile-time
 * constants, which the compiler copies into the code that uses them. Fields without final, such as
 * PACKAGE, are read at run time, and any assignment changes what every later reader sees. Fields
 * built from PACKAGE join it with no separator, so PACKAGE plus on_close_main_message gives
 * com.elmetra.gpson_close_main_message; because PACKAGE is not final, those results are not
 * constants and cannot be switch case labels, even where they are declared final.
 */
package com.elmetra.gps.util;

/**
 * The class is neither final nor given a private constructor, but it declares no instance members,
 * so every value is reached through the class name.
 */
public class KeyConstants {
    public static final String ACTION_WEIXIN_LOGIN = "com.elmetra.gps.weixinlogin";

    /**
     * Unlike most action names here, this one sits under com.elmetra.action rather than
     * com.elmetra.gps, so compare full strings rather than relying on a shared prefix.
     */
    public static final String ON_MESSAGE_CHANGE = "com.elmetra.action.MessageChange";
    /**
     * This field is not final, so callers read the current field value each time instead of a
     * copied literal. The value spells Sesstion, and any string compared against it must use that
     * spelling.
     */
    public static String ON_SESSION_CHANGE = "com.elmetra.action.SesstionChange";
    public static final String ON_GPS_SINGLE_CHANGE = "com.elmetra.gps.ON_GPS_SINGLE_CHANGE";
    public static final String ON_MESSAGE_RECEIVE = "com.elmetra.gps.ON_MESSAGE_RECEIVE";
    public static final String ON_CONTRACT_RECEIVE = "com.elmetra.gps.ON_CONTRACT_RECEIVE";
    public static final String ON_SETTING_CALLBACK = "com.elmetra.gps.ON_SETTING_CALLBACK";
    public static final String ON_ACTIVITIES_RECEIVE = "com.elmetra.gps.ON_ACTIVITIES_RECEIVE";
    public static final String ON_GROUPMESSAGE_UNREAD = "com.elmetra.gps.ON_GROUPMESSAGE_UNREAD";
    public static final String ON_MESSAGE_UNREAD = "com.elmetra.gps.ON_MESSAGE_UNREAD";
    public static final String ON_SERVICECONNECTION_LOST = "com.elmetra.gps.ON_SERVICECONNECTION_LOST";
    /**
     * KEY_SESSION, KEY_GROUP_ITEM and KEY_SESSION_LIST are plain unprefixed names held in mutable
     * statics, so none of them can be a switch case label.
     */
    public static String KEY_SESSION = "key_session";
    public static String KEY_GROUP_ITEM = "key_group_item";
    public static final String ON_SESSION_DELETE = "com.elmetra.gps.ON_SESSION_DELETE";

    public static String KEY_SESSION_LIST = "key_session_list";

    /**
     * The spelling moudle is part of the value itself. Renaming the field is harmless, but editing
     * the string creates a different key.
     */
    public static final String KEY_CHILD_MOUDLE = "com.elmetra.gps.key_child_moudle";
    public static final String KEY_CHILD_LAST_MOUDLE = "com.elmetra.gps.key_child_last_moudle";

    public static final String KEY_MESSAGE_NICKNAME_COUNT = "com.elmetra.gps.key_message_nickname_count";

    public static final String KEY_FIRST_INSTALL = "com.elmetra.gps.mtkinstall";

    public static final String KEY_SERIALIZABLE_MESSAGE_OBJECT = "com.elmetra.gps.key_serializable_message_object";

    public static final String KEY_FANS_COUNT = "com.elmetra.gps.fans_friends_count";
    public static final String KEY_FOLLOWS_COUNT = "com.elmetra.gps.follow_friends_count";

    public static final String KEY_SUGEST_PERSON = "com.elmetra.gps.sugest_friends";
    public static final String KEY_FIENDS_CONTENT = "com.elmetra.gps.friends";
    public static final String KEY_UPDATE_FRIENDS = "com.elmetra.gps.friends_upate";
    public static final String KEY_SUGEST_PERSON_COUNT = "com.elmetra.gps.sugest_friends_count";
    public static final String KEY_SYSINFO = "com.elmetra.gps.conversation.sysinfo";

    /**
     * Like the two mixed-case fields after it, this field is not final, so its value can be
     * reassigned and is not a compile-time constant.
     */
    public static String Key_UpdateMainUI_MEG = "com.elmetra.gps.msg.updatemainui";
    public static String key_UpdateUIPages = "key_updateuipages";
    public static String key_IsLoadData = "key_isloaddata";

    public static final String KEY_CONVASTION_IMAGE = "com.elmetra.conversation_image";

    /**
     * These four keys are mutable statics with short unprefixed values, unlike the com.elmetra.gps
     * keys above.
     */
    public static String KEY_GPSTOTAL = "key_gpstotal";
    public static String KEY_SPORTS_ALL_DATA = "key_sports_all_data";
    public static String KEY_IS_SHOW_ROADSIGN = "key_is_show_roadsign";
    public static String KEY_HEARTRATE_SETTING = "key_heartrate_setting";

    //广告页参数
    public static String KEY_ADVERTISEMENT_LIST = "key_advertisement_list";
    public static String KEY_ADVERTISEMENT_PARAM = "key_advertisement_param";

    /**
     * Latitude and longitude use two separate keys, so a reader needs both values to rebuild one
     * position.
     */
    public static String KEY_BAIDU_LATITUDE = "key_baidu_latitude";
    public static String KEY_BAIDU_LONGITUDE = "key_baidu_longitude";
    public static String KEY_RECORDDATA_OBJECT = "key_recorddata_object";
    // must be declared before the messages built from it
    public static String PACKAGE = "com.elmetra.gps";
    /**
     * The notification keys from here down carry no package prefix, so their plain names must stay
     * distinct from every other value in this class.
     */
    public static final String IS_OPEN_MESSAGE_NOTIFY_KEY = "is_open_message_notify_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_SOUND_KEY = "is_open_message_notify_sound_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_VIBRATE_KEY = "is_open_message_notify_vibrate_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_NO_DISTURB_KEY = "is_open_message_notify_no_disturb_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_RANK_KEY = "is_open_message_notify_rank_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_GROUP_KEY = "is_open_message_notify_group_key";
    public static final String IS_OPEN_MESSAGE_NOTIFY_FRIENDS_KEY = "is_open_message_notify_friends_key";
    public static final String MESSAGE_NOTIFY_NO_DISTURB_START_KEY = "message_notify_no_disturb_start_key";
    public static final String MESSAGE_NOTIFY_NO_DISTURB_END_KEY = "message_notify_no_disturb_end_key";
    public static final String MSG_WAKE_LOCK_SENSOR = "wake_lock_sensor";
    /**
     * The NOFITY misspelling appears only in the field names. The stored values spell notify
     * correctly.
     */
    public static final String MSG_NOFITY_WEEKLY_UPDATE = "msg_notify_weekly_update";
    public static final String MSG_NOFITY_WEEKLY_NEW = "msg_notify_weekly_new";

    public static final String NOTIFY_SHARE_DEPRESSED_KEY = "notify_share_depressed_key";
    public static final String HAS_NEW_VERSION = "com.elmetra.gps.has_new_version";

    //伴侣Key
    public static final String KEY_ACCESSORY_TURN = "accessoryFriendsTurn";
    /**
     * The value is just stamp_ with a trailing underscore, not a full key like its neighbours.
     */
    public static final String ACCESSORY_FRIEND_MSG = "stamp_";
    public static final String USER_MOBILE_BLUEFRIEND_KEY = "user_mobile_blue_friends_key";
    public static final String ACTION_BLUEFRIEND_SHAKE = "blue_friend_shake";
    /**
     * The field name says UPGRAFE, but the value says upfile. Look the key up through the field
     * and not through a string rebuilt from its name.
     */
    public static final String ACCESSORY_SAVE_UPGRAFE_FILE = "com.elmetra.gps.key_accessory_upfile";
    public static final String ACCESSORY_NEED_UP = "com.elmetra.gps.key_accessory_needup";
    public static final String ACCESSORY_UP_JSON = "com.elmetra.gps.key_accessory_upjson";

    public static final String KEY_SHARE_CALLBACK = "com.elmetra.gps.key_share_callback";
    public static final String KEY_SHARE_IMAGE_URL = "key_share_image_url";
    public static final String KEY_SHARE_CONTENT = "key_share_content";
    public static final String KEY_SHARE_URL = "key_share_url";

    public static final String KEY_WEIBO_ACTIONPARAM = "key_weibo_actionparam";
    public static final String KEY_WEIBO_RETURNVALUE = "key_weibo_returnvalue";
    public static final String KEY_WEIBO_SITES = "key_weibo_sites";

    //Picture Path
    public static final String KEY_PICTURE_PATH = "key_picture_path";
    public static final String KEY_PICTURE_RES = "key_picture_res";

    /**
     * This token-source key uses the full com.elmetra.gps prefix, while the image-resource key
     * below does not.
     */
    public static final String KEY_AUTHORIZE_TOKEN_SOURCE = "com.elmetra.gps.key_authorize_token_source";
    public static final String KEY_IMAGERESOURCE_PATH = "key_imageresource_path";

    //ON_CHANGE_PROGRAM_UI_MESSAGE
    public static String ON_CHANGE_PROGRAM_UI_MESSAGE = PACKAGE + "on_change_program_ui_message";

    public static final String KEY_EXTERNAL_USER_ID = "com.elmetra.gps.key_external_user_id";


    public static final String KEY_WEAR_SPORT_DATA = "com.elmetra.gps.wear_sport_data";
    public static final String KEY_SPORTS_RUN_ID = "com.elmetra.gps.sports_run_id";


    public static final String KEY_ROUTEID_VALUE = "key_routeid_value";

    /**
     * Width and height are both 640, so the avatar target is square. Change both together to keep
     * it that way.
     */
    public static final int Avatar_Width = 640;
    public static final int Avatar_Height = 640;
    public static final String KEY_AVATAR_LIST = "key_avatar_list";
    public static final String KEY_CURRENTAVATAR_INDEX = "key_currentavatar_index";


    //运动页显示类型KEY
    public static final String SHOWMODE_STRING_KEY = "showmode_string_key";

    //运动类型的选择KEY
    public static final String SPORTSTYPETEXT_STRING_KEY = "sportstypetext_string_key";

    //运动模式的选择KEY
    public static final String SPORTSMODEVALUE_STRING_KEY = "sportsmodevalue_string_key";
    /**
     * Sports mode has both a value key and a text key, while sports type above has only a text
     * key.
     */
    public static final String SPORTSMODETEXT_STRING_KEY = "sportsmodetext_string_key";

    //是否停止运动KEY
    public static final String ISSPORTSOVER_STRING_KEY = "issportsover_string_key";

    //运动匿名用户ID
    public static final String USERANONYMOUSID_STRING_KEY = "anonymous";

    //配置文件Token
    public static final String TOKEN_CONFIG_KEY = "token_config_key";

    //配置文件用户帐号
    public static final String USERACCOUNT_CONFIG_KEY = "useraccount_config_key";

    //配置文件用户密码
    public static final String USERPASSWORD_CONFIG_KEY = "userpassword_config_key";

    //配置文件重连TOKEN
    public static final String REFRESHTOKEN_CONFIG_KEY = "refreshtoken_config_key";

    //配置文件所在城市名称
    public static final String CITYNAME_CONFIG_KEY = "cityname_config_key";

    //用户是否完善基本资料
    public static final String COMPLETEUSERINFO_CONFIG_KEY = "completeuserinfo_config_key";

    //最后登录时间
    public static final String LASTLOGINTIME_CONFIG_KEY = "lastlogintime_config_key";

    //累计运动总时间
    public static final String TOTALSPORTSTIME_CONFIG_KEY = "totalsportstime_config_key";

    //累计运动总里程
    public static final String TOTALSPORTSDISTACE_CONFIG_KEY = "totalsportsdistace_config_key";

    //累计运动总能量
    public static final String TOTALSPORTSENERGY_CONFIG_KEY = "totalsportsenergy_config_key";

    //累计运动总次数
    public static final String TOTALSPORTSCOUNT_CONFIG_KEY = "totalsportscount_config_key";

    //慢跑总时间
    public static final String RUNTIME_CONFIG_KEY = "runtime_config_key";

    //慢跑总里程
    public static final String RUNDISTANCE_CONFIG_KEY = "rundistance_config_key";

    //骑行总时间
    public static final String RIDINGTIME_CONFIG_KEY = "ridingtime_config_key";

    //骑行总里程
    public static final String RIDINGDISTANCE_CONFIG_KEY = "ridingdistance_config_key";

    //散步总时间
    public static final String WALKTIME_CONFIG_KEY = "walktime_config_key";

    //散步总里程
    public static final String WALKDISTANCE_CONFIG_KEY = "walkdistance_config_key";

    //是否在运动跟踪显示地图
    public static final String ISSHOWMAP_CONFIG_KEY = "isshowmap_config_key";

    //是否收到新消息声音提示
    public static final String ISMESSAGESOUNDNOTICE_CONFIG_KEY = "simessagesoundnotice_config_key";

    //活动KEY
    public static final int SPORTSTYPEREQUESTCODE_MESSAGE_KEY = 1;
    /**
     * Request codes 1 to 4 use the same numbers as the response codes below. The pairing breaks at
     * the program countdown, which sends request 5 and expects response 6.
     */
    public static final int SPORTSMODEREQUESTCODE_MESSAGE_KEY = 2;
    public static final int SPORTSMUSICREQUESTCODE_MESSAGE_KEY = 3;
    public static final int STARTSPORTSREQUESTCODE_COUNTER_KEY = 4;
    /**
     * The value 5 is shared with WEIBOBIND_REQUEST_KEY and MAPMODEREQUESTCODE_MESSAGE_KEY, so code
     * that branches on the number alone treats these requests as one case. A new request needs a
     * value not already listed here, such as 7.
     */
    public static final int STARTPROGRAMREQUESTCODE_COUNTER_KEY = 5;//跑步计划倒计时
    public static final int WEIBOBIND_REQUEST_KEY = 5;
    public static final int WEIBOSHARE_REQUEST_KEY = 6;
    /**
     * The medal request and response both use 15, well apart from the low numbers above.
     */
    public static final int MEDAL_REQUEST_KEY = 15;

    public static final int SPORTSTYPERESPOSECODE_MESSAGE_KEY = 1;
    public static final int SPORTSMODERESPONSECODE_MESSAGE_KEY = 2;
    public static final int SPORTSMUSICRESPONSECODE_MESSAGE_KEY = 3;
    public static final int STARTSPORTSRESPONSECODE_COUNTER_KEY = 4;
    /**
     * This 6 equals WEIBOSHARE_RESPONSE_KEY, so the two results arrive with the same code, and 6
     * is also WEIBOSHARE_REQUEST_KEY.
     */
    public static final int STARTPROGRAMRESPONSECODE_COUNTER_KEY = 6;//跑步计划倒计时
    public static final int WEIBOBIND_RESPONSE_KEY = 5;
    public static final int WEIBOSHARE_RESPONSE_KEY = 6;
    public static final int MEDAL_RESPONSE_KEY = 15;

    public static final String KEY_BACK_DETAIL = "back_to_detail";

    //版本更新检测URLKEY
    public static final String VERSIONURL_STRING_KEY = "versionurl_string_key";

    //请求地图模式KEY
    public static final int MAPMODEREQUESTCODE_MESSAGE_KEY = 5;
    /**
     * The map mode request and response are both 5, the same number as several codes above.
     */
    public static final int MAPMODERESPONSECODE_MESSAGE_KEY = 5;

    //运动历史记录上传Action
    public static final String NEW_LOADINGHISTROY_ACTION = "com.elmetra.gps.NEW_LOADINGHISTROY_ACTION";

    /**
     * These three temporary keys follow the key_tmp_..._value pattern and differ only in their
     * middle part.
     */
    public static final String KEY_TMP_GPS_TOTAL = "key_tmp_gpstotal_value";
    public static final String KEY_TMP_GPSDETAIL_TOTAL = "key_tmp_gpsdetail_value";
    public static final String KEY_TMP_GPS_TOTAL_BEAN = "key_tmp_gpstotal_bean_value";
    //GPS运动成就
    public static final String ACHIEVEMENT_CONFIG_KEY = "achievement_config_key";
    //GPS 勋章墙
    public static final String MEDAL_DATA_KEY = "medal_data_key";
    /**
     * The registration and version variants add a word to improve_userinfo, so the three values
     * stay distinct.
     */
    public static final String USERINFO_IMPROVE_KEY = "improve_userinfo";
    public static final String USERINFO_IMPROVE_REG_KEY = "improve_reg_userinfo";
    public static final String USERINFO_IMPROVE_VERSION_KEY = "improve_version_userinfo";
    //跑步计划
    public static final String PROGRAM_STRING_KEY = "program_string_key";
    //退出程序
    public static String ON_CLOSE_MAIN_MESSAGE = PACKAGE + "on_close_main_message";
    //停止个人运动
    public static final String ON_CLOSE_SPORTS_MESSAGE = PACKAGE + "on_close_sports_message";
    //手表操作停止运动
    public static final String ON_WEAR_CLOSE_SPORTS_MESSAGE = PACKAGE + "on_wear_close_sports_message";
    //开始个人运动
    public static final String ON_START_SPORTS_MESSAGE = PACKAGE + "on_start_sports_message";
    //历史记录改变
    public static final String ON_HISTORYDATA_CHANGE_MESSAGE = PACKAGE + "on_historydata_change_message";
    //勋章数据获取
    public static final String ON_GET_MEDAL_MESSAGE = PACKAGE + "on_get_medal_message";
    //运动记录获取
    public static final String ON_GET_RECORD_MESSAGE = PACKAGE + "on_get_record_message";

    //恢复运动状态KEY
    public static final String RESUME_SPORTS_KEY = "resume_sports_key";
    //暂停运动数据KEY
    public static final String PAUSE_STEPS_KEY = "pause_steps_key";
    //计步支持KEY
    public static final String SURPORT_STEPS_KEY = "surport_steps_key";
    //计划标记的KEY
    public static final String PROGRAM_FLAG_KEY = "program_flag_key";
    /**
     * The two values for opening the sport fragment differ only in their last word, recover or
     * program.
     */
    public static final String OPEN_SPORT_FRAGEMENT_BY_RECOVER = "open_sport_fragement_by_recover";
    public static final String OPEN_SPORT_FRAGEMENT_BY_PROGRAM = "open_sport_fragement_by_program";
    //离线地图
    public static final String OFFLINE_MAP_GAODE_ONDOWN = "offline_map_ondown";
    /**
     * The Gaode values leave the map vendor out of the string, for example offline_map_ondown,
     * while the Baidu values include baidu. Keep that in mind before adding a third provider.
     */
    public static final String OFFLINE_MAP_GAODE_STATUS_CHANGE = "offline_map_status_change";
    public static final String OFFLINE_MAP_BAIDU_ONDOWN = "offline_map_baidu_ondown";
    public static final String OFFLINE_MAP_BAIDU_STATUS_CHANGE = "offline_map_baidu_status_change";

    //照片裁减参数
    public static final int PICK_GALLERY_RESULT_KitKat_X_Y = 11;
    /**
     * Within this group, 0, 1, 2, 3, 10 and 11 are all distinct. Each _X_Y variant is one above
     * its plain code: camera goes from 1 to 2, and KitKat gallery goes from 10 to 11.
     */
    public static final int PICK_GALLERY_RESULT_KitKat = 10;
    public static final int PICK_CAMERA_RESULT_X_Y = 2;
    public static final int PICK_CAMERA_RESULT = 1;
    public static final int PICK_GALLERY_RESULT = 0;
    public static final int CROP_PICTURE = 3;

    /**
     * The left and right switch values mirror each other and differ only in their final word.
     */
    public static final String SWITCH_TO_LEFT = "switch_to_left";
    public static final String SWITCH_TO_RIGHT = "switch_to_right";
    public static final String LAST_SPORTS_KEY = "last_sports_key";
    /**
     * The field is named WEIGHT_SETTING_KEY, but the value is weight_info_setting, so the name and
     * the string do not match word for word.
     */
    public static final String WEIGHT_SETTING_KEY = "weight_info_setting";
    public static final String APPUSETRACKERCOUNT_STRING_KEY = "appusetrackercount_string_key";
    /**
     * The last key follows the plain lowercase naming with no package prefix.
     */
    public static final String GPS_LOCATION_KEY = "gps_location_key";
}
