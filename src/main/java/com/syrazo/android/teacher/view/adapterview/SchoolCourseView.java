/*
 * Shows two lists, teachers and courses, each backed by its own CommonListItemAdapter. initViews
 * inflates school_course_layout and attaches one adapter to each ListView. refreshViews then
 * builds fixed CommonListItem entries in code and hands each adapter a new list through setList.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.common.CommonListItem;
import com.syrazo.android.teacher.view.adapter.CommonListItemAdapter;
import com.framework.app.component.utils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolCourseView extends RelativeLayout {
    private static final String TAG = SchoolCourseView.class.getSimpleName();

    public SchoolCourseView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public SchoolCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SchoolCourseView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Separate adapter instances keep the two lists' data independent, so each setList call
     * affects only its own ListView.
     */
    private CommonListItemAdapter adapterTeacher;
    private CommonListItemAdapter adapterCourse;
    private ListView lv_teacher;
    private ListView lv_course;
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.school_course_layout,this);
        lv_course =(ListView)findViewById(R.id.lv_course);
        adapterCourse = new CommonListItemAdapter(context);
        lv_course.setAdapter(adapterCourse);
        lv_teacher =(ListView)findViewById(R.id.lv_teacher);
        adapterTeacher = new CommonListItemAdapter(context);
        lv_teacher.setAdapter(adapterTeacher);
    }

    public void refreshViews(){
        LoggerUtil.d(TAG, "refreshViews SchoolIntroView");
        // Each teacher entry sets a name and a right-side label but no extra text, giving two
        // teacher rows.
        List<CommonListItem> list_teacher = new ArrayList<CommonListItem>();
        CommonListItem commonListItem_teacher = new CommonListItem();
        commonListItem_teacher.setName("老师1");
        commonListItem_teacher.setRight("立即咨询");
        list_teacher.add(commonListItem_teacher);
        CommonListItem commonListItem_teacher2 = new CommonListItem();
        commonListItem_teacher2.setName("老师2");
        commonListItem_teacher2.setRight("立即咨询");
        list_teacher.add(commonListItem_teacher2);
        adapterTeacher.setList(list_teacher);

        // Each course entry sets a name and an extra age-range text instead of a right-side label.
        // The setters touch different fields, so their order within an entry does not matter.
        List<CommonListItem> list = new ArrayList<CommonListItem>();
        CommonListItem commonListItem = new CommonListItem();
        commonListItem.setName("课程1");
        commonListItem.setExtra("(3-5岁)");
        list.add(commonListItem);
        CommonListItem commonListItem2 = new CommonListItem();
        commonListItem2.setExtra("(5-7岁)");
        commonListItem2.setName("课程2");
        list.add(commonListItem2);
        adapterCourse.setList(list);
    }

    public void reload(){

    }
}
