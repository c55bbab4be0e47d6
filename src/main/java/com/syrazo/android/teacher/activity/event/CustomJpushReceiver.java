package com.syrazo.android.teacher.activity.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.syrazo.android.teacher.activity.reactive.NoticeDetailActivity;
import com.syrazo.android.teacher.http.entity.reactive.HomeWorkBean;

/**
 * 自定义通知栏操作
 * 
 * @ClassName: CustomJpushReceiver
 * 
 */
public class CustomJpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// Only notification-open actions are handled; everything else is just logged.
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.d("PushDebug", "用户点击打开了通知" + bundle.getString(JPushInterface.EXTRA_EXTRA));
				// MessageReceiver gets the same tap: it opens the splash for a bean order push and for
				// one without "type" and "id", so this receiver leaves those to it (one screen a tap).
				JSONObject extra = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				String type = extra.getString("type");
				if (type == null || !extra.containsKey("id") || type.equals("bean_order_complete") || type.equals("bean_order_cancel")) {
					return;
				}
				Intent i = new Intent(context, NoticeDetailActivity.class);
				HomeWorkBean homeWorkBean = new HomeWorkBean();
				// The push extra must be a JSON object with an "id" field. A parse failure ends in
				// the empty catch, and no screen opens.
				homeWorkBean.setId(JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getIntValue("id"));
				i.putExtra("notice_info", homeWorkBean);
				i.putExtra("type_info", 1);
				// Required because a receiver's context is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Log.d("PushDebug", "Unhandled intent - " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			}
		} catch (Exception e) {

		}
	}
}
