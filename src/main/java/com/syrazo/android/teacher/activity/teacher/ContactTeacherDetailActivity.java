/*
 * Shows one person's detail page: the intent supplies a student id string and a class id, and one
 * of two detail requests fetches a Teacher record, chosen by TApplication.isTeacher. Both request
 * callbacks pass the record to refreshViews. refreshViews fills the name, mobile, class list and
 * head image, and binds the chat, circle and call buttons to that same record. initViews sends
 * student_id in the request, so it relies on initExtras having already set it.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.teacher.Teacher;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.ParentGetTeacherDetailTaskTwo;
import com.syrazo.android.teacher.http.task.teacher.GetTeacherDetailTaskTwo;
import com.syrazo.android.teacher.util.AndroidUtil;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 联系老师详细资料
 */
public class ContactTeacherDetailActivity extends BaseActivity {
	/** 学生id */
	String student_id;
	/**
	 * Class id taken from the extras; the detail request does not use it, it only becomes the
	 * ChildInfo class id handed to the circle screen.
	 */
	long class_id;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// The "child_info" extra holds the id string that either detail request sends.
		student_id = getIntent().getExtras().getString("child_info");
		class_id = getIntent().getExtras().getLong("class_info_two");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("详细资料");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_contact_teacher_detail);
		// The role flag only picks the endpoint; both branches use the same bean class and
		// identical callbacks, so refreshViews gets a Teacher either way.
		if (TApplication.isTeacher) {
			GetTeacherDetailTaskTwo getChildDetailTask = new GetTeacherDetailTaskTwo(student_id);
			getChildDetailTask.setBeanClass(Teacher.class);
			getChildDetailTask.setCallBack(new IHttpResponseHandler<Teacher>() {
				@Override
				public void onSuccess(int statusCode, Teacher result) {
					refreshViews(result);
				}

				@Override
				public void onStart() {
					// The dialog shown here is dismissed in onFinish; on error only a toast
					// appears and the layout keeps its default text.
					showProgreessDialog("请稍候");
				}

				@Override
				public void onFinish() {
					dismissProgressDialog();
				}

				@Override
				public void onError(int statusCode, String error) {
					showToastMsg(error);
				}
			});
			getChildDetailTask.doPost(mContext);
		} else {
			ParentGetTeacherDetailTaskTwo getChildDetailTask = new ParentGetTeacherDetailTaskTwo(student_id);
			getChildDetailTask.setBeanClass(Teacher.class);
			getChildDetailTask.setCallBack(new IHttpResponseHandler<Teacher>() {
				@Override
				public void onSuccess(int statusCode, Teacher result) {
					refreshViews(result);
				}

				@Override
				public void onStart() {
					showProgreessDialog("请稍候");
				}

				@Override
				public void onFinish() {
					dismissProgressDialog();
				}

				@Override
				public void onError(int statusCode, String error) {
					showToastMsg(error);
				}
			});
			getChildDetailTask.doPost(mContext);
		}
	}

	/**
	 * The final parameter is captured by the three click listeners below, so each button acts on
	 * the record from this response.
	 */
	protected void refreshViews(final Teacher result) {
		((TextView) findViewById(R.id.tv_name)).setText(result.getTruename());
		((TextView) findViewById(R.id.tv_mobile)).setText(result.getMobile());
		TextView tv_school_class = (TextView) findViewById(R.id.tv_school_class);
		// Each class name is followed by a newline, e.g. classes "A" and "B" give "A\nB\n"; a null
		// class list leaves the text empty.
		String class_school = "";
		if (result.getClasses() != null) {
			for (ClassInfoTwo courseInfo : result.getClasses()) {
				class_school += courseInfo.getName() + "\n";
			}
		}
		tv_school_class.setText(class_school);

		ImageLoader.getInstance().displayImage(result.getHeadpic(), (CircleImageView) findViewById(R.id.iv_head),
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		((TextView) findViewById(R.id.tv_chat)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a chat id the tap does nothing.
				if (result.getEasemob() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("userId", result.getEasemob());
					// Every "老师" is removed and then one is appended, so "王老师" and "王" both become
					// "王老师".
					bundle.putString("userName", result.getTruename().replace("老师", "") + "老师");
					bundle.putString("userHead", result.getHeadpic());
					ActivityUtil.next(ContactTeacherDetailActivity.this, ChatActivity.class, bundle);
				}
			}
		});

		((TextView) findViewById(R.id.tv_circle)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The classes only gate this action; the class id passed on is class_id from the
				// extras, not one from the fetched list.
				if (result.getClasses() == null || result.getClasses().size() == 0) {
					showToastMsg("没有班级信息");
					return;
				}
				Bundle bundle = new Bundle();

				ChildInfo childInfo = new ChildInfo();
				childInfo.setName(result.getTruename());
				// The fetched record's id fills the parents-id slot of ChildInfo.
				childInfo.setParents_id(result.getId());
				childInfo.setClass_id(class_id);

				bundle.putSerializable("child_info", childInfo);
				// Both targets get the same bundle; only the screen class depends on the role
				// flag.
				if (TApplication.isTeacher) {
					ActivityUtil.next(ContactTeacherDetailActivity.this, TeacherOthersMeCircleActivity.class, bundle);
				} else {
					ActivityUtil.next(ContactTeacherDetailActivity.this, OthersMeCircleActivity.class, bundle);
				}
			}
		});

		((TextView) findViewById(R.id.tv_call)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AndroidUtil.callPhone(ContactTeacherDetailActivity.this, result.getMobile());
			}
		});
	}
}
