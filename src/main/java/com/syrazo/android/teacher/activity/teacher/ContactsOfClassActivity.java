/*
 * Shows the parents of one class as an expandable, letter-indexed list, and lets the user switch
 * class or open a person's detail. initViews picks the class from the "class_info_two" extra or
 * falls back to the user's first class. It builds the picker's name list and calls getContacts,
 * which posts the request, sorts the result with ContactComparator and expands every group.
 * Leaving by the title click or by back returns the adapter's checked items under
 * "student_infos_two" with result code 1.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.GetParentsOfClassTask;
import com.syrazo.android.teacher.view.adapter.ParentOfClassAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SlideBar;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsOfClassActivity extends BaseActivity {

    private ExpandableListView eListView;
    private ParentOfClassAdapter parentOfClassAdapter;
    SlideBar slideBar;
    /**
     * Shared with the adapter by reference; onSuccess replaces its contents in place so the
     * adapter keeps seeing the same list.
     */
    private List<ParentOfClass> parentOfClass = new ArrayList<ParentOfClass>();
    /**
     * Class names in the same order as classInfos, so a dialog index is also a classInfos index.
     */
    private List<String> items = new ArrayList<String>();
    ClassInfoTwo currentClassInfoTwo;
    List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();
    CommonActionBarTwo commonActionBar;

    /**
     * Created on the first "选择班级" click and reused afterwards.
     */
    AlertListDialog aliAlertListDialog;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {


    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("选择家长");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
                // Same result as onBackPressed, so both ways out return the checked items.
                setResult(1, intent);
                finish();
            }
        });
        commonActionBar.setBtnRight("选择班级");
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (aliAlertListDialog == null) {
                    aliAlertListDialog = new AlertListDialog(mContext);

                    aliAlertListDialog.setTitle("选择班级");
                    aliAlertListDialog.setItems(items);
                    aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {
                            // which indexes classInfos directly, relying on items having been
                            // built from classInfos in order.
                            currentClassInfoTwo = classInfos.get(which);
                            commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());
                            // Reloads the list for the newly picked class; the previous contents
                            // are replaced in onSuccess.
                            getContacts();
                        }
                    });
                }
                aliAlertListDialog.show();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
        setResult(1, intent);
        finish();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_parent_of_class);
        // The class the caller picked; without one, the user's first class is used below.
        currentClassInfoTwo = (ClassInfoTwo) getIntent().getExtras().getSerializable("class_info_two");
        eListView = (ExpandableListView) findViewById(R.id.elist);

        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4) {
                Bundle bundle = new Bundle();
                // The id of the child at group arg2, position arg3 is passed as a string under
                // "child_info"; returning true marks the click as handled.
                bundle.putString("child_info", "" + parentOfClassAdapter.getChild(arg2, arg3).getId());
                ActivityUtil.next(ContactsOfClassActivity.this, PersonDetailActivity.class, bundle);
                return true;
            }
        });
        parentOfClassAdapter = new ParentOfClassAdapter(ContactsOfClassActivity.this, parentOfClass);
        eListView.setAdapter(parentOfClassAdapter);

        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // The switch has only a default branch, so every touch action, whether down, move
                // or up, jumps to the letter's group.
                switch (event.getAction()) {
                    default:
                        int index = parentOfClassAdapter.getPositionByLetter(s);
                        LoggerUtil.d("dev", "index:" + index);
                        // -1 means no group for that letter, and the current selection stays.
                        if (index != -1)
                            eListView.setSelectedGroup(index);
                        break;
                }
            }
        });

        classInfos = TApplication.getInstance().getUserInfoTwo().getClasses();
        // The fallback reads index 0, so it needs the user to have at least one class.
        if (currentClassInfoTwo == null) currentClassInfoTwo = classInfos.get(0);
        commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());
        for (ClassInfoTwo classInfoTwo : classInfos) {
            items.add(classInfoTwo.getName());
        }
        getContacts();
    }


    public void getContacts() {
        // The class id is sent as its decimal string.
        GetParentsOfClassTask getStudentOfClassTask = new GetParentsOfClassTask(currentClassInfoTwo.getId() + "");
        getStudentOfClassTask.setBeanClass(ParentOfClass.class, 1);
        getStudentOfClassTask.setCallBack(new IHttpResponseHandler<List<ParentOfClass>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, List<ParentOfClass> result) {
                LoggerUtil.d(TAG, "GetParentsOfClassTask onSuccess:" + result.size());
                // Clearing and refilling keeps the list instance the adapter holds.
                parentOfClass.clear();
                parentOfClass.addAll(result);
                Collections.sort(parentOfClass, new ContactComparator());
                parentOfClassAdapter.notifyDataSetChanged();
                // Every group is expanded after each load, so all children are visible without
                // tapping.
                int length = parentOfClassAdapter.getGroupCount();
                for (int i = 0; i < length; i++) {
                    eListView.expandGroup(i);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int statusCode, String error) {
            }
        });
        getStudentOfClassTask.doPost(mContext);
    }

    /**
     * Orders parents by the first character of their sort key, then by name, else by truename.
     */
    class ContactComparator implements Comparator<ParentOfClass> {

        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {
            int i = 0;
            // Character difference, e.g. 'A' minus 'C' is -2, which maps to -1 below; each sort
            // key needs at least one character.
            int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);
            if (ret > 0)
                i = 1;
            else if (ret < 0) {
                i = -1;
            } else if (ret == 0) {
                // The null checks look at both sides, then use name or else truename. When neither
                // is present on both sides, the pair counts as equal.
                if (lhs.getName() != null && rhs.getName() != null) {
                    i = lhs.getName().compareTo(rhs.getName());
                } else if (lhs.getTruename() != null && rhs.getTruename() != null) {
                    i = lhs.getTruename().compareTo(rhs.getTruename());
                }

            }
            // Only -1, 1, or the String compareTo result for the tie-break case comes back.
            return i;
        }
    }
}
