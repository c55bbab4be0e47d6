/*
 * Shows a one-to-one chat screen built on the chat SDK's EaseChatFragment, logging the current
 * user in to the chat server first when needed. onCreate checks the SDK state and registers a
 * local logout receiver. It then either logs in with the teacher or parent account, chosen by
 * TApplication.isTeacher, and posts initChat from the success callback, or posts initChat straight
 * away. initChat reads the peer's id, nickname and avatar from the launch intent and installs a
 * listener that stamps profile attributes on outgoing messages and handles long-press menus and
 * avatar taps. It then adds the fragment; onDestroy unregisters the receiver.
 */
package com.syrazo.android.teacher.activity.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.teacher.ContactDetailActivity;
import com.syrazo.android.teacher.activity.teacher.ContactTeacherDetailActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.user.UserInfoTwo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.utils.PictureUtil;

import java.io.File;

@SuppressLint("NewApi")
public class ChatActivity extends EaseBaseActivity {

	/**
	 * Used only by the copy option of the text-message menu; it is assigned in onCreate after the
	 * login-state check, so it stays null if onCreate returned early.
	 */
	protected ClipboardManager myClipboard;
	/**
	 * Each label's index in TEXT, IMAGE and OTHERS is the `which` value handled in onItemSelect.
	 * For example TEXT[1] reaches case 1 (delete), while OTHERS[0] reaches case 0 (delete).
	 * Reordering a label means reordering its switch case too.
	 */
	protected static final String[] TEXT = { "复制", "删除" };
	protected static final String[] IMAGE = { "保存", "删除" };
	protected static final String[] OTHERS = { "删除" };
	/**
	 * A new dialog is built on every long-press, so this holds the most recent one.
	 */
	protected AlertListDialog mAlertListDialog;
	/**
	 * The peer fields are filled in initChat from the extras "userName", "userId" and "userHead"
	 * and are null before then; a null head is written as "" into message attributes.
	 */
	String toChatUserNick;
	String toChatUserId;
	String toChatUserHead;
	UserInfoTwo userInfo;
	/**
	 * Created on the main thread in onCreate; the login callbacks and the image-save thread post
	 * through it so dialog and Toast work runs on the main thread.
	 */
	Handler mHandler;

	/**
	 * Stays null until initChat runs, which onBackPressed relies on.
	 */
	private EaseChatFragment chatFragment;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chat);
		// A null app context from the SDK means chat is not set up, so the screen finishes before
		// the receiver is registered or the login starts.
		if (EMChat.getInstance().getAppContext() == null) {
			// 如果未登录
			Toast.makeText(this, "聊天未登录，请重新登录", Toast.LENGTH_SHORT).show();
			ChatActivity.this.finish();
			return;
		}
		// 注册用户登出广播
		LocalBroadcastManager.getInstance(ChatActivity.this).registerReceiver(mUserLogOutReceiver, new IntentFilter("user_logout_success"));
		myClipboard = (ClipboardManager) getSystemService(ChatActivity.this.CLIPBOARD_SERVICE);
		mHandler = new Handler();
		// If the client is not logged in yet, log in first and build the chat UI from the login
		// callback. If it is already logged in, build the UI straight away. A login failure
		// dismisses the progress dialog and closes the screen.
		if (!EMChat.getInstance().isLoggedIn()) {
			// This dialog stays up until initChat or mLoginFailed dismisses it.
			showProgreessDialog("请稍后");
			try {
				if (TApplication.isTeacher) { // 老师端
					EMChatManager.getInstance().login(TApplication.getInstance().getUserInfoTwo().getTeacher().getEasemob(), "<chat-password>", new EMCallBack() {
						@Override
						public void onSuccess() {
							// replace removes every occurrence of the teacher suffix before one is
							// appended at the end, so a true name that already contains it ends up
							// with exactly one. A failed nick update is only logged and does not
							// stop the login.
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(TApplication.getInstance().getUserInfoTwo()
									.getTruename().replace("老师", "") + "老师");
							if (!updatenick) {
								Log.d("zeng", "update current user nick fail");
							}
							// 加载所有群聊
							EMGroupManager.getInstance().loadAllGroups();
							// 加载所有对话
							EMChatManager.getInstance().loadAllConversations();
							// The app-wide event listener is attached only after groups and
							// conversations are loaded.
							EMChatManager.getInstance().registerEventListener(TApplication.getInstance().getEmEventListener());
							// 设置初始化状态为true
							EMChat.getInstance().setAppInited();
							LoggerUtil.d("zeng", "登陆聊天服务器成功！");
							// 回到主线程初始化聊天界面
							mHandler.post(new Runnable() {
										@Override
										public void run() {
											initChat();
										}
									});
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							Log.v("zeng", "登陆失败");
							// Failure handling is posted to mHandler because it touches the
							// dialog, a Toast and finish.
							mHandler.post(mLoginFailed);
						}
					});
				} else { // 家长端
					// The parent side logs in with the current child's chat account rather than a
					// teacher account.
					EMChatManager.getInstance().login(TApplication.getInstance().getUserInfoTwo().getCurrentChild().getEasemob(), "<chat-password>", new EMCallBack() {
						@Override
						public void onSuccess() {
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
									TApplication.getInstance().getUserInfoTwo().getCurrentChild().getName().replace("家长", "") + "家长");
							if (!updatenick) {
								Log.d("zeng", "update current user nick fail");
							}
							// 加载所有群聊
							EMGroupManager.getInstance().loadAllGroups();
							// 加载所有对话
							EMChatManager.getInstance().loadAllConversations();
							EMChatManager.getInstance().registerEventListener(TApplication.getInstance().getEmEventListener());
							// 设置初始化状态为true
							EMChat.getInstance().setAppInited();
							LoggerUtil.d("zeng", "登陆聊天服务器成功！");
							// 回到主线程初始化聊天界面
							mHandler.post(new Runnable() {
										@Override
										public void run() {
											initChat();
										}
									});
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							Log.v("zeng", "登陆失败");
							mHandler.post(mLoginFailed);
						}
					});

				}
			} catch (Exception e) {
			}
		} else {
			// Posting instead of calling directly makes initChat run after onCreate has returned.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					initChat();
				}
			});
		}
	}

	// A failed chat login dismisses the progress dialog and closes the screen.
	private final Runnable mLoginFailed = new Runnable() {
		@Override
		public void run() {
			dismissProgressDialog();
			Toast.makeText(ChatActivity.this, "登陆聊天服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	// 当收到广播用户登出时
	private BroadcastReceiver mUserLogOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoggerUtil.d("zeng", "BroadcastReceiver onReceive");
			ChatActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(ChatActivity.this).unregisterReceiver(mUserLogOutReceiver);
	}

	/**
	 * 聊天初始化
	 */
	private void initChat() {
		 dismissProgressDialog();
		 // The launch intent must carry extras; getExtras() is dereferenced directly.
		 toChatUserId = getIntent().getExtras().getString("userId");
	        toChatUserNick = getIntent().getExtras().getString("userName");
	        toChatUserHead = getIntent().getExtras().getString("userHead");
		 // This snapshot of the user's profile is what the message listener below reads.
		 userInfo = TApplication.getInstance().getUserInfoTwo();
		 chatFragment = new EaseChatFragment();
		 chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentListener() {

		 @Override
		 public void onSetMessageAttributes(EMMessage message) {
		 // Peer profile keys are built from the peer id. For example, peer id "abc" yields
		 // "abc_headpic" and "abc_nick", so a reader can look up a profile per account.
		 message.setAttribute(toChatUserId + "_headpic", toChatUserHead == null ? "" : toChatUserHead);
		 message.setAttribute(toChatUserId + "_nick", toChatUserNick);

		 // A teacher's message reuses the class_id from the last message in this conversation. If
		 // there is no conversation, no last message or no such attribute, the exception branch
		 // falls back to the teacher's current class id.
		 if (TApplication.isTeacher) {
		 try {
		 message.setAttribute("class_id", EMChatManager.getInstance().getConversation(toChatUserId).getLastMessage()
		 .getStringAttribute("class_id"));
		 } catch (Exception e) {
		 message.setAttribute("class_id", userInfo.getCurrentClass().getId() + "");
		 }
		 message.setAttribute("user_id", userInfo.getId() + "");
		 // The sender's own avatar and nickname are stored under keys built from their own chat
		 // account, mirroring the peer keys above.
		 message.setAttribute(userInfo.getTeacher().getEasemob() + "_headpic", userInfo.getHeadpic() == null ? "" : userInfo.getHeadpic());
		 message.setAttribute(userInfo.getTeacher().getEasemob() + "_nick", userInfo.getTruename() + "老师");
		 } else {
		 message.setAttribute("class_id", userInfo.getCurrentChild().getClass_id() + "");
		 message.setAttribute("user_id", userInfo.getCurrentChild().getId() + "");
		 message.setAttribute(userInfo.getCurrentChild().getEasemob() + "_headpic", userInfo.getHeadpic() == null ? "" : userInfo.getHeadpic());
		 message.setAttribute(userInfo.getCurrentChild().getEasemob() + "_nick", userInfo.getCurrentChild().getName() + "家长");
		 }
		 // The sender's avatar and nickname are repeated under fixed keys, so a reader does not
		 // need the sender's account id.
		 message.setAttribute("sender_headpic",
		 TApplication.getInstance().getUserInfoTwo().getHeadpic() == null ? "" : TApplication.getInstance().getUserInfoTwo().getHeadpic());
		 if (TApplication.isTeacher)
		 message.setAttribute("sender_nick", userInfo.getTruename() + "老师");
		 else
		 message.setAttribute("sender_nick", userInfo.getCurrentChild().getName() + "家长");

		 // The user_type value is what onAvatarClick tests: "1" for a teacher sender and "0" for a
		 // parent.
		 if (TApplication.isTeacher)
		 message.setAttribute("user_type", "1");
		 else
		 message.setAttribute("user_type", "0");
		 message.setAttribute("toChatUserHead", toChatUserHead == null ? "" : toChatUserHead);
		 }

		 @Override
		 public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		 // Returning null installs no custom row provider.
		 return null;
		 }

		 @Override
		 public void onMessageBubbleLongClick(final EMMessage message) {
		 mAlertListDialog = new AlertListDialog(ChatActivity.this);

		 // The message type selects which label array the menu shows.
		 if (message.getType() == EMMessage.Type.TXT) {
		 mAlertListDialog.setItems(TEXT);
		 } else if (message.getType() == EMMessage.Type.IMAGE) {
		 mAlertListDialog.setItems(IMAGE);
		 } else {
		 mAlertListDialog.setItems(OTHERS);
		 }

		 mAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

		 @Override
		 public void onItemSelect(int which) {
		 if (message.getType() == EMMessage.Type.TXT) {
		 switch (which) {
		 case 0:
		 // 复制文本
		 ClipData myClip = ClipData.newPlainText("text", ((TextMessageBody) message.getBody()).getMessage());
		 myClipboard.setPrimaryClip(myClip);
		 Toast.makeText(ChatActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
		 break;
		 case 1:
		 // Deletes by message id from the conversation looked up by the message's user name, then
		 // refreshes the fragment so the row disappears.
		 EMConversation conversation = EMChatManager.getInstance().getConversation(message.getUserName());

		 conversation.removeMessage(message.getMsgId());
		 chatFragment.refresh();
		 Toast.makeText(ChatActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		 break;
		 // Any index outside the shown labels just closes the dialog.
		 default:
		 mAlertListDialog.dismiss();
		 break;
		 }
		 } else if (message.getType() == EMMessage.Type.IMAGE) {
		 switch (which) {
		 case 0:
		 // 保存图片
		 showProgreessDialog("正在保存");
		 // The file copy runs on a worker thread, and the result is posted back to the main
		 // thread; a null file from PictureUtil means failure and shows str_save_fail.
		 new Thread(new Runnable() {
		 @Override
		 public void run() {
		 final ImageMessageBody image = (ImageMessageBody) message.getBody();
		 final File file = PictureUtil.saveFileToPath(image.getLocalUrl(), image.getFileName());
		 mHandler.post(new Runnable() {
		 @Override
		 public void run() {
		 dismissProgressDialog();
		 Toast.makeText(ChatActivity.this, file == null ? getString(R.string.str_save_fail) : "图片已保存至:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		 }
		 });
		 }
		 }).start();
		 break;
		 case 1:
		 EMConversation conversation = EMChatManager.getInstance().getConversation(message.getUserName());

		 conversation.removeMessage(message.getMsgId());
		 chatFragment.refresh();
		 Toast.makeText(ChatActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		 break;
		 default:
		 mAlertListDialog.dismiss();
		 break;
		 }
		 } else {
		 switch (which) {
		 case 0:
		 EMConversation conversation = EMChatManager.getInstance().getConversation(message.getUserName());

		 conversation.removeMessage(message.getMsgId());
		 chatFragment.refresh();
		 Toast.makeText(ChatActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		 break;
		 default:
		 mAlertListDialog.dismiss();
		 break;
		 }
		 }

		 }
		 });
		 mAlertListDialog.show();
		 }

		 @Override
		 public boolean onMessageBubbleClick(EMMessage message) {
		 // Returning false leaves the click unconsumed by this listener.
		 return false;
		 }

		 @Override
		 public boolean onExtendMenuItemClick(int itemId, View view) {
		 return false;
		 }

		 @Override
		 public void onEnterToChatDetails() {

		 }

		 @Override
		 public void onAvatarClick(String username, EMMessage message) {
		 try {
		 // Only "1" (teacher sender) opens the teacher detail screen. Its class id comes from the
		 // message's class_id on the teacher side and from the current child on the parent side. A
		 // missing attribute throws EaseMobException, which is printed, and no screen opens.
		 if (message.getStringAttribute("user_type").equals("1")) {
		 Bundle bundle = new Bundle();
		 bundle.putString("child_info", message.getStringAttribute("user_id"));
		 if (TApplication.isTeacher)
		 bundle.putLong("class_info_two", Long.parseLong(message.getStringAttribute("class_id")));
		 else
		 bundle.putLong("class_info_two", TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
		 ActivityUtil.next(ChatActivity.this, ContactTeacherDetailActivity.class, bundle);
		 } else {
		 Bundle bundle = new Bundle();
		 // For a parent sender, the avatar passed on is the toChatUserHead attribute stamped by
		 // onSetMessageAttributes.
		 bundle.putString("userHead", message.getStringAttribute("toChatUserHead"));
		 bundle.putString("child_info", message.getStringAttribute("user_id"));
		 ActivityUtil.next(ChatActivity.this, ContactDetailActivity.class, bundle);
		 }
		 } catch (EaseMobException e) {
		 e.printStackTrace();
		 }

		 }
		 });

		 chatFragment.setArguments(getIntent().getExtras());
		 // commitAllowingStateLoss lets the add go through even if it runs after the activity's
		 // state has been saved, since initChat can arrive from a posted callback.
		 getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();

		 // The fragment is refreshed twice, about 1 s and 2 s after it is added.
		 new Handler().postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 chatFragment.refresh();
		 new Handler().postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 chatFragment.refresh();
		 }
		 }, 1000);
		 }
		 }, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent for the same peer goes to the default handling; a different peer finishes this
		// screen and starts a new one from the intent.
		String username = intent.getExtras().getString("userId");
		userInfo = TApplication.getInstance().getUserInfoTwo();
		if (toChatUserId.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// chatFragment is null while login is still pending, so back then simply finishes.
		if (chatFragment != null) {
			chatFragment.onBackPressed();
		} else {
			finish();
		}
	}

	/**
	 * Returns the peer id read in initChat; it is null before initChat runs.
	 */
	public String getToChatUsername() {
		return toChatUserId;
	}
}
