/*
 * Draws a fixed nine-period timetable for one class and one week value, labelling each row with
 * its period and course name. If the app runs as a teacher who is master of the class given to
 * setClassid, empty periods show a placeholder, and tapping a course opens a subject picker. The
 * picked subject is written into that row's CourseInfo with the class id, week and period number
 * and posted to the server by saveCourse. The picker reads the two lists filled by
 * setSubjectInfos, and canModify depends on the classes loaded in the constructor, so setClassid
 * must be called after construction.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.syrazo.android.teacher.http.task.teacher.SaveCourseTableTask;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.dialog.AlertListDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoTwoAdapter extends CommonBaseAdapter<CourseInfo> {
	private final class ViewHolder {
		public TextView tv_num;
		public TextView tv_course;
	}

	/**
	 * Picker labels, kept index-aligned with subjectInfoTwos so a picked index also selects the
	 * matching course id.
	 */
	private List<String> itemsSubject = new ArrayList<String>();

	AlertListDialog aliAlertListDialog;
	List<CourseInfo> subjectInfoTwos = new ArrayList<CourseInfo>();

	long classid;

	public long getClassid() {
		return classid;
	}

	/**
	 * Editing is allowed only if the signed-in teacher's classes include this id with master equal
	 * to 1. The flag is recomputed on every call.
	 */
	public void setClassid(long classid) {
		this.classid = classid;
		canModify = false;
		if (classInfos != null) {
			for (ClassInfoTwo _classInfoTwo : classInfos) {
				if (_classInfoTwo.getId() == getClassid()
						&& _classInfoTwo.getMaster() == 1) {
					canModify = true;
				}
			}
		}
	}

	/**
	 * Only used when saving: it is copied into the CourseInfo sent to the server.
	 */
	int week;

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	@Override
	public int getCount() {
		// Always nine rows whatever the data size, so getItem is asked for positions 0 to 8.
		return 9;
	}

	public CourseInfoTwoAdapter(Context context) {
		super(context);
		// Only a teacher loads classes; otherwise classInfos stays an empty list and setClassid
		// always leaves canModify false.
		if (TApplication.isTeacher) {
			classInfos = TApplication.getInstance().getUserInfoTwo()
					.getClasses();
		}

	}

	List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();
	boolean canModify = false;

	public View getView(final int position, View convertView, ViewGroup parent) {
		final CourseInfo courseInfoTwo = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_view_courseinfo_two, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tv_course = (TextView) convertView
					.findViewById(R.id.tv_course);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tv_course.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		viewHolder.tv_course.getPaint().setAntiAlias(true);

		// Period labels are one-based: position 0 reads "第1节", position 8 reads "第9节".
		viewHolder.tv_num.setText("第" + (position + 1) + "节");

		// Read-only rows show an empty string for a missing course; editable rows show the "添加课程"
		// placeholder in the info colour instead, and real names in black.
		if (!TApplication.isTeacher || !canModify) {
			viewHolder.tv_course.setText(courseInfoTwo.getName() == null ? ""
					: courseInfoTwo.getName());
		} else {
			viewHolder.tv_course.setText(courseInfoTwo.getName() == null ? "添加课程"
					: courseInfoTwo.getName());
			if (courseInfoTwo.getName() == null) {
				viewHolder.tv_course.setTextColor(mContext.getResources()
						.getColor(R.color.txt_info_color));
			} else {
				viewHolder.tv_course.setTextColor(mContext.getResources()
						.getColor(R.color.color_000000));
			}

			viewHolder.tv_course.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					aliAlertListDialog = new AlertListDialog(mContext);
					aliAlertListDialog.setTitle("选择科目");
					aliAlertListDialog.setItems(itemsSubject);
					aliAlertListDialog
							.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

								@Override
								public void onItemSelect(int which) {
									viewHolder.tv_course
											.setText(itemsSubject.get(which));

									courseInfoTwo.setClass_id(classid);
									courseInfoTwo.setWeek(week);
									// The period number is stored as a string one above the
									// position, so position 2 saves "3".
									courseInfoTwo.setNumber((position + 1) + "");
									// which indexes both lists at once, which works only because
									// setSubjectInfos fills them in the same order.
									courseInfoTwo.setCourse_id(subjectInfoTwos
											.get(which).getId());

									// The row text and the CourseInfo are changed before the
									// request is sent; the server result only decides which toast
									// appears.
									saveCourse(courseInfoTwo);

								}
							});
					aliAlertListDialog.show();

				}
			});

		}

		return convertView;
	}

	private void saveCourse(CourseInfo classInfoTwo) {
		// Every field is sent as a string, in the order class id, course id, week, period number.
		SaveCourseTableTask saveCourseTableTask = new SaveCourseTableTask(""
				+ classInfoTwo.getClass_id(), ""
				+ classInfoTwo.getCourse_id(), "" + classInfoTwo.getWeek(),
				classInfoTwo.getNumber());
		saveCourseTableTask.setBeanClass(Object.class);
		saveCourseTableTask.setCallBack(new IHttpResponseHandler<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Object result) {
				// The cast assumes mContext is an Activity; the null check only skips the toast
				// when there is no context.
				if (mContext != null)
					Toast.makeText((Activity) mContext, "保存成功",
							Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError(int statusCode, String error) {
				if (mContext != null)
					Toast.makeText((Activity) mContext, "保存失败",
							Toast.LENGTH_SHORT).show();
			}
		});
		saveCourseTableTask.doPost(mContext);
	}

	/**
	 * Replaces the existing lists, keeping subjects and picker names in the same order.
	 */
	public void setSubjectInfos(List<CourseInfo> subjectInfos) {
		// Both lists are cleared first so repeated calls replace the subjects rather than
		// appending to them.
		this.subjectInfoTwos.clear();
		this.itemsSubject.clear();
		this.subjectInfoTwos.addAll(subjectInfos);

		for (CourseInfo classInfoTwo : subjectInfoTwos) {
			itemsSubject.add(classInfoTwo.getName());
		}
	}
}
