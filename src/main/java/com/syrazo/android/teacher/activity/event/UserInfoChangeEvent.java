package com.syrazo.android.teacher.activity.event;

/**
 * 用户信息修改
 * 
 */
public class UserInfoChangeEvent {
}
