/*
 * Reacts to JPush broadcasts according to their action. A received notification posts a
 * NewNotificationEvent on the default EventBus, adds one to the stored "notice_count" and sets the
 * launcher badge to the new total. An opened notification reads its extras as JSON and opens
 * SplashActivity, adding an order id for order pushes. Custom messages are only logged. Every
 * exception inside onReceive is caught and dropped.
 */
package com.syrazo.android.teacher.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syrazo.android.teacher.activity.SplashActivity;
import com.syrazo.android.teacher.activity.event.NewNotificationEvent;
import com.syrazo.android.teacher.util.SharedPreferencesUtil;
import com.framework.app.component.utils.BadgeUtil;
import com.framework.app.component.utils.LoggerUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// getExtras can return null; the branches that read the bundle would then throw and
			// end in the outer catch.
			Bundle bundle = intent.getExtras();

			Log.d("zeng", "onReceive - " + intent.getAction());

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				// 注册ID不在这里处理

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				LoggerUtil.d("zeng", "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				LoggerUtil.d("zeng", "收到了通知");
				EventBus.getDefault().post(new NewNotificationEvent());

				// Read, add one and write back: a stored 4 becomes 5, and the next statement
				// rereads that 5 for the badge.
				SharedPreferencesUtil.getInstance().putInt("notice_count",SharedPreferencesUtil.getInstance().getInt("notice_count") + 1);

				int roomBadgeCount = SharedPreferencesUtil.getInstance().getInt("notice_count");
				BadgeUtil.setBadgeCount(context,roomBadgeCount);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				LoggerUtil.d("zeng", "用户点击打开了通知");
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				LoggerUtil.d("zeng", "" + content); //推送内容
				LoggerUtil.d("zeng", "" + extras); //推送扩展内容
				try {
					// getString throws when "type" or "id" is absent, so such a push falls to the
					// catch below and opens the plain splash screen.
					JSONObject jsonObject = new JSONObject(extras);
					String type = jsonObject.getString("type");
					String id = jsonObject.getString("id");
					if(type != null && (type.equals("bean_order_complete") || type.equals("bean_order_cancel"))){
						// 带上订单ID打开启动页
						Intent intentOrder = new Intent(context, SplashActivity.class);
						// For example, extras {"type":"bean_order_cancel","id":"42"} start the
						// splash screen carrying bean_order_id "42".
						intentOrder.putExtra("bean_order_id",id);
						// A receiver's context is not an Activity, so starting an activity from it
						// needs FLAG_ACTIVITY_NEW_TASK.
						intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentOrder);
					}
					// Any other push with a type and an id is CustomJpushReceiver's: it opens the
					// notice's detail for this same tap, so no splash opens here as well.
				}catch (Exception e){
					//打开自定义的Activity
					Intent i = new Intent(context, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} else {
				Log.d("zeng", "Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {

		}
	}
}
