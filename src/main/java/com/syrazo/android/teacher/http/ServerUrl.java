/*
 * Holds request endpoints for two backend hosts as static strings, each built as host plus base
 * path plus resource name. Each host comes from a system property, "server.url.one" or
 * "server.url.two", with a built-in default when the property is unset. All URLs are concatenated
 * once when the class initialises, so changing the host or base path fields afterwards does not
 * change them.
 */
package com.syrazo.android.teacher.http;

public class ServerUrl {

    public static String SERVER_URL_TEST = "https://api.service-one.example/";
    /**
     * Read once at class load; with the property unset, the default given here is used.
     */
    private static String SERVER_URL_RELASE = System.getProperty("server.url.one", "https://api.service-one.example/");

    /**
     * Must stay declared above the URL fields: static initialisers run in textual order, and a
     * field declared lower would still be null when getBaseUrlPath ran, putting "null" into every
     * URL.
     */
    public static String BASE_API_PATH = "";
    public static String URL_INDEX = getBaseUrlPath() + "index.aspx";// 首页
    public static String URL_SCHOOL = getBaseUrlPath() + "school.aspx";// 学校
    public static String URL_COURSE = getBaseUrlPath() + "class.aspx";// 课程
    public static String URL_ACTIVITIES = getBaseUrlPath() + "activity.aspx";// 我的活动
    public static String URL_CONFIG = getBaseUrlPath() + "config.aspx";// 配置
    public static String URL_REGION = getBaseUrlPath() + "region.aspx";// 地区
    public static String URL_TEACHER = getBaseUrlPath() + "teacher.aspx";// 老师
    public static String URL_COMMTENTS = getBaseUrlPath() + "comment.aspx";// 评论
    public static String URL_ASK = getBaseUrlPath() + "advisory.aspx";// 咨询
    public static String URL_MEMBERS = getBaseUrlPath() + "member.aspx";// 用户
    public static String URL_NOTICE = getBaseUrlPath() + "notice.aspx";// 公告
    public static String URL_ORDER = getBaseUrlPath() + "Order.aspx";// 订单
    public static String URL_MESSAGE = getBaseUrlPath() + "Message.aspx";// 消息

    public static String URL_USER_LOGOUT = getBaseUrlPath() + "loginout";//用户退出登录
    /**
     * The trailing "token" segment is literal text in the path; nothing in this class substitutes
     * a value for it.
     */
    public static String URL_USER_CHANGE_PWD = getBaseUrlPath() + "updatePassWord/token";//用户修改密码
    public static String URL_GET_ORDER_DETAIL = getBaseUrlPath() + "getScan/token";//获取二维码或订单信息详情
    public static String URL_UPDATE_ORDER_STATUS = getBaseUrlPath() + "updateOrderStatus/token";//更新学生支付状态 签到签退
    public static String URL_GET_ORDER_LIST = getBaseUrlPath() + "getOrderList/token";//获取教师签到签退 列表
    public static String URL_GET_DAY_ORDER_LIST = getBaseUrlPath() + "getDayOrderList/token";//某日某老师的所有订单
    public static String URL_GET_BILL = getBaseUrlPath() + "getBill/token";//老师课程的订单

    public static String URL_ACTIVE_APPLY = getBaseUrlPath() + "activity/apply/token";
    public static String URL_CODE_VERIFY_ORDER = getBaseUrlPath() + "getCodeByDetails/token";
    public static String URL_GET_USER_MESSAGE = getBaseUrlPath() + "userpushmessage/list/token";

    /**
     * 机构网站后台 接口地址
     */
    public static String SERVER_URL_TEST_TWO = "https://testapi.service-two.example/";
    /**
     * Read at class load like the first host; the test address above is not used by
     * getBaseUrlPathTWO.
     */
    private static String SERVER_URL_RELASE_TWO = System.getProperty("server.url.two", "https://api.service-two.example/");

    /**
     * The same declaration-order rule as BASE_API_PATH applies to the second host's URLs.
     */
    public static String BASE_API_PATH_TWO = "";

    public static String URL_USER = getBaseUrlPathTWO() + "user.aspx";// 用户接口
    public static String URL_REGION_TWO = getBaseUrlPathTWO() + "region.aspx";// 地区接口
    public static String URL_CONFIG_TWO = getBaseUrlPathTWO() + "config.aspx";// 配置
    public static String URL_ADVISORY_TWO = getBaseUrlPathTWO() + "advisory.aspx";// 其他访问咨询教师的接口
    public static String URL_TEACHER_ADVISORY_TWO = getBaseUrlPathTWO() + "teacher/advisory.aspx";// 老师的咨询答复接口
    public static String URL_SCHOOL_TWO = getBaseUrlPathTWO() + "school.aspx";// 学校接口-公用的
    public static String URL_COURSE_TWO = getBaseUrlPathTWO() + "course.aspx";// 课程接口-公用的

    //    教师用
    public static String URL_CLASSES_MANEGE_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/class.aspx";// 班级管理-老师
    public static String URL_SHOOL_INFO_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/school.aspx";// 学校管理-老师
    public static String URL_STUDENT_MANEGE_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/student.aspx";// 学生管理-老师角色用
    public static String URL_FORUM_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/forum.aspx";// 校园圈-老师角色
    public static String URL_FORUM_PARENT_TWO = getBaseUrlPathTWO() + "parents/forum.aspx";// 校园圈-家长角色
    public static String URL_TABLOID_TWO = getBaseUrlPathTWO() + "tabloid.aspx";// 小报管理-公用
    public static String URL_HEALTH_TWO = getBaseUrlPathTWO() + "victualage.aspx";// 菜谱管理-公用
    public static String URL_NOTICE_MANEGE_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/notice.aspx";// 通知-教师角色
    public static String URL_BBS_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/bbs.aspx";// 论坛-教师角色用
    public static String URL_BBS_PARENT_TWO = getBaseUrlPathTWO() + "parents/bbs.aspx";// 论坛-家长角色用
    //    家长用
    public static String URL_CHILD_MANEGE_PARENT_TWO = getBaseUrlPathTWO() + "parents/student.aspx";// 孩子管理-家长
    public static String URL_NOTICE_MANEGE_PARENT_TWO = getBaseUrlPathTWO() + "parents/notice.aspx";// 通知-家长角色

    public static String URL_BASE_PARENT_TWO = getBaseUrlPathTWO() + "parents/base.aspx";// 获取家长基本信息
    public static String URL_BASE_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/base.aspx";// 获取老师基本信息
    public static String URL_CONTACT_PARENT_TWO = getBaseUrlPathTWO() + "parents/addresslist.aspx";// 获取家长通讯录
    public static String URL_CONTACT_TEACHER_TWO = getBaseUrlPathTWO() + "teacher/addresslist.aspx";// 获取通讯录老师


    /**
     * Resolves to the same address as URL_BASE_TEACHER_TWO.
     */
    public static String URL_TEACHER_USER = getBaseUrlPathTWO() + "teacher/base.aspx";
    public static String URL_TEACHER_BEAN = getBaseUrlPathTWO() + "mall/user.aspx";// 机构网站 爱豆
    public static String URL_TEACHER_BEAN_GOODS = getBaseUrlPathTWO() + "mall/goods.aspx";// 机构网站 爱豆
    public static String URL_TEACHER_BEAN_ORDER = getBaseUrlPathTWO() + "mall/order.aspx";// 机构网站 爱豆



    /**
     * Reads the current field values, but only the static initialisers call it, so later changes
     * to the fields never reach the URLs.
     */
    private static String getBaseUrlPath() {
        return SERVER_URL_RELASE + BASE_API_PATH;
    }

    private static String getBaseUrlPathTWO() {
        return SERVER_URL_RELASE_TWO + BASE_API_PATH_TWO;
    }
}
