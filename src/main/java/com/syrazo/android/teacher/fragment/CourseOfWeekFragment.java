/*
 * Shows one weekday's timetable for a class as a list of lesson slots. onCreateView reads the day,
 * class id, subject list and full course list from the arguments and keeps only that day's
 * courses. initViews then lays them out by lesson number and hands slots, day, class id and
 * subjects to the adapter.
 */
package com.syrazo.android.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.product.CourseInfo;
import com.syrazo.android.teacher.view.adapter.CourseInfoTwoAdapter;
import com.framework.app.component.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseOfWeekFragment extends BaseFragment {

	List<CourseInfo> courseInfos = new ArrayList<CourseInfo>();
	List<CourseInfo> subjectsInfos;
	int week;
	long classid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate((R.layout.fragment_kc_of_day),null);
		if (getArguments() != null) {
			week = getArguments().getInt("day");
			classid = getArguments().getLong("classid");
			subjectsInfos =  (List<CourseInfo>) getArguments().getSerializable("subject");
			courseInfos.clear();
			courseInfos.addAll((List<CourseInfo>) getArguments().getSerializable(
					"course"));

			// Walks backwards so removing an entry does not shift the entries still to be checked.
			for (int i = courseInfos.size() - 1; i >= 0; i--) {
				if (courseInfos.get(i).getWeek() != week) {
					courseInfos.remove(i);
				}
			}

		}
		initViews(view);
		return view;
	}

	private void initViews(View view) {

		List<CourseInfo> courseInfoTwos = new ArrayList<CourseInfo>();

		// Slot i holds every course numbered i+1 as a string, or one empty CourseInfo if there are
		// none. For example, courses numbered 1 and 3 give course, blank, course and six blanks,
		// which is nine rows; two courses with the same number add an extra row.
		for (int i = 0; i < 9; i++) {
			boolean has = false;
			for (CourseInfo _courseInfo : courseInfos) {
				if (_courseInfo.getNumber().equals("" + (i + 1))) {
					has = true;
					courseInfoTwos.add(_courseInfo);
				}
			}
			if (!has) {
				courseInfoTwos.add(new CourseInfo());
			}
		}

		ListView lv_course = (ListView) view.findViewById(R.id.lv_course);
		CourseInfoTwoAdapter adapter = new CourseInfoTwoAdapter(getActivity());
		lv_course.setAdapter(adapter);
		adapter.setWeek(week);
		adapter.setClassid(classid);
		adapter.setSubjectInfos(subjectsInfos);
		adapter.setList(courseInfoTwos);
	}

	public void setCourseInfos() {

	}

}
