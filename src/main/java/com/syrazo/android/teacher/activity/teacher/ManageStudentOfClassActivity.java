/*
 * Shows the students of one of the teacher's classes as a letter-grouped, expandable list and lets
 * the user switch class, search by name and open a person's detail screen. initViews builds the
 * class list from the logged-in user's data, picks the starting class from the "class_info_two"
 * extra (or else the first class), wires the views and loads students. getStudents posts a request
 * for the current class and refills the shared parentOfClass list, which backs the adapter, then
 * sorts it and expands every group. The search box swaps the grouped list and slide bar for a flat
 * result list, and back or clearing the box swaps them back. Leaving via the title or back returns
 * the adapter's checked items with result code 1.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.GetStudentOfClassTask;
import com.syrazo.android.teacher.view.adapter.ContactsSearchAdapter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ManageStudentOfClassActivity extends BaseActivity {

    private ExpandableListView eListView;
    /**
     * Backing list shared with parentOfClassAdapter, so it is cleared and refilled in place rather
     * than replaced, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<ParentOfClass> parentOfClass = new ArrayList<>();
    private ParentOfClassAdapter parentOfClassAdapter;
    SlideBar slideBar;
    LinearLayout ll_result;
    ListView lv;
    ImageButton ib_clear;
    EditText et_search;
    ContactsSearchAdapter contactsSearchAdapter;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    /**
     * Classes passed in by the caller; only the first one the iterator yields is used as the
     * starting class.
     */
    Set<ClassInfoTwo> classInfoTwos;
    ClassInfoTwo currentClassInfoTwo;

    CommonActionBarTwo commonActionBar;

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("班级管理");
        // Tapping the title finishes the screen with result code 1, handing back the adapter's
        // checked items under "student_infos_two", the same result onBackPressed sends.
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("student_infos_two",(Serializable) parentOfClassAdapter.getCheckItems());
                setResult(1,intent);
                finish();
            }
        });
        commonActionBar.setBtnRight("选择班级");
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once on first tap and then reused, so its items reflect the
                // items list as it stood on that first open.
                if (aliAlertListDialog == null) {
                    aliAlertListDialog = new AlertListDialog(mContext);
                    aliAlertListDialog.setTitle("选择班级");
                    aliAlertListDialog.setItems(items);
                    aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {
                            // The selected index maps straight into classInfos because items was
                            // filled from classInfos in the same order.
                            currentClassInfoTwo = classInfos.get(which);
                            commonActionBar.setBtnRight(currentClassInfoTwo
                                    .getName());
                            getStudents();
                        }
                    });
                }
                aliAlertListDialog.show();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    /**
     * Class names shown in the picker dialog, index-aligned with classInfos.
     */
    private List<String> items = new ArrayList<String>();
    AlertListDialog aliAlertListDialog;
    List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();

    /**
     * Loads the current class's students; it dereferences currentClassInfoTwo,
     * parentOfClassAdapter and eListView, so it can run only after initViews has set them, which
     * is why initViews calls it last.
     */
    public void getStudents() {
        GetStudentOfClassTask getStudentOfClassTask = new GetStudentOfClassTask("" + currentClassInfoTwo.getId());
        // Tells the task to parse the reply as a list response of ParentOfClass entries.
        getStudentOfClassTask.setBeanType(new TypeReference<BaseListResponse<ParentOfClass>>() {
        }, 2);
        getStudentOfClassTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ParentOfClass>>() {
            @Override
            public void onSuccess(int statusCode, BaseListResponse<ParentOfClass> respose) {
                LoggerUtil.d(TAG, "GetStudentOfClassTask onSuccess:" + respose.getList().size());
                // Clear then addAll keeps the adapter's list reference, so a reload replaces the
                // previous class's rows instead of appending to them.
                parentOfClass.clear();
                parentOfClass.addAll(respose.getList());
                // 根据a-z进行排序源数据
                Collections.sort(parentOfClass, new ContactComparator());
                // Each row is tagged with the class it was loaded for, since the response is
                // parsed without it.
                for (ParentOfClass _parentOfClass : parentOfClass) {
                    _parentOfClass.setClass_id(currentClassInfoTwo.getId());
                }
                // The delete control is shown only when the current class reports master equal to
                // 1, and the checkboxes are always hidden after a load.
                if (currentClassInfoTwo.getMaster() == 1) {
                    parentOfClassAdapter.setShowDelete(true);
                } else {
                    parentOfClassAdapter.setShowDelete(false);
                }
                parentOfClassAdapter.setShowCheckBox(false);
                parentOfClassAdapter.notifyDataSetChanged();
                // Expanding each group after the data change keeps all letter sections open,
                // including the new ones after a class switch.
                int groupCount = parentOfClassAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    eListView.expandGroup(i);
                }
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

        getStudentOfClassTask.doPost(mContext);
    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back only closes them and restores the grouped list
        // and slide bar, and a second press leaves the screen.
        if (lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            slideBar.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("student_infos_two",(Serializable) parentOfClassAdapter.getCheckItems());
            setResult(1,intent);
            finish();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_parent_of_class);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped search result's id is passed as a string under "child_info" to the
                // detail screen.
                bundle.putString("child_info", "" + contactsSearchAdapter.getItem(position).getId());
                ActivityUtil.next(ManageStudentOfClassActivity.this, PersonDetailActivity.class, bundle);
            }
        });
        contactsSearchAdapter = new ContactsSearchAdapter(mContext);
        lv.setAdapter(contactsSearchAdapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filters the loaded students by a case-sensitive substring match on name; an
                // empty query matches everyone, because contains("") is true. Returning true
                // consumes every editor action, not only search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<ParentOfClass> parentOfClasses = new ArrayList<ParentOfClass>();
                    for (ParentOfClass _parentOfClass : parentOfClass) {
                        if (_parentOfClass.getName().contains(v.getText().toString())) {
                            parentOfClasses.add(_parentOfClass);
                        }
                    }
                    contactsSearchAdapter.setList(parentOfClasses);
                    // INVISIBLE keeps the grouped list's space in the layout while the result list
                    // covers it.
                    ll_result.setVisibility(View.INVISIBLE);
                    slideBar.setVisibility(View.INVISIBLE);
                    lv.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        ib_clear = (ImageButton) findViewById(R.id.ib_clear);
        ib_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                lv.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
                slideBar.setVisibility(View.VISIBLE);

            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text by any means, not only the clear button, hides the clear
                // button and returns from search results to the grouped list.
                if (!TextUtils.isEmpty(s)) {
                    ib_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_clear.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    ll_result.setVisibility(View.VISIBLE);
                    slideBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The picker is filled from the logged-in user's classes, read from the application
        // singleton.
        classInfos.addAll(TApplication.getInstance().getUserInfoTwo().getClasses());
        for (ClassInfoTwo _classInfoTwo : classInfos) {
            items.add(_classInfoTwo.getName());
        }
        // If the extras or the key are missing, the exception is swallowed and classInfoTwos stays
        // null, so the else branch falls back to the first of the user's classes.
        try {
            classInfoTwos = (Set<ClassInfoTwo>) getIntent().getExtras().get("class_info_two");
        } catch (Exception e) {
        }
        if (classInfoTwos != null && classInfoTwos.size() > 0) {
            Iterator<ClassInfoTwo> it = classInfoTwos.iterator();
            if (it.hasNext()) {
                ClassInfoTwo _classInfoTwo = it.next();
                currentClassInfoTwo = _classInfoTwo;
            }
        } else {
            currentClassInfoTwo = classInfos.get(0);
        }
        // The right button shows the active class name, and selecting a class in the dialog
        // updates it again.
        commonActionBar.setBtnRight(currentClassInfoTwo
                .getName());
        eListView = (ExpandableListView) findViewById(R.id.elist);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("child_info", "" + parentOfClassAdapter.getChild(groupPosition, childPosition).getId());
                ActivityUtil.next(ManageStudentOfClassActivity.this, PersonDetailActivity.class, bundle);
                return true;
            }
        });
        // The adapter is given the shared parentOfClass list, which is still empty here until
        // getStudents fills it.
        parentOfClassAdapter = new ParentOfClassAdapter(this, parentOfClass);
        eListView.setAdapter(parentOfClassAdapter);
        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // Only a default branch exists, so every touch action on the slide bar is handled
                // the same way.
                switch (event.getAction()) {
                    default:
                        // The adapter maps the touched letter to a group position, and -1 means no
                        // group starts with that letter, so the list is left where it is.
                        int index = parentOfClassAdapter.getPositionByLetter(s);
                        LoggerUtil.d("zeng", "index:" + index);
                        if (index != -1) {
                            eListView.setSelectedGroup(index);
                        }
                        break;
                }
            }
        });
        getStudents();
    }

    /**
     * Orders students by the first character of their sort key, compared by char code, then by
     * name within the same letter. For example, keys "li" and "wang" give 'l' (108) minus 'w'
     * (119) = -11, which returns -1, so the "li" student comes first.
     */
    class ContactComparator implements Comparator<ParentOfClass> {
        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {
            // Only the first character is compared, so two keys sharing a first letter tie here
            // and fall through to the name comparison.
            int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);
            if (ret > 0) {
                return 1;
            } else if (ret < 0) {
                return -1;
            } else if (ret == 0) {
                return lhs.getName().compareTo(rhs.getName());
            }
            return 0;
        }
    }

}
