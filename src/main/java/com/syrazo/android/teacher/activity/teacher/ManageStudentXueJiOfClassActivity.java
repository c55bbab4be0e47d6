/*
 * Shows the students of one class as an expandable, letter-grouped list, and lets a teacher switch
 * class, search by name and open a student's record in XuejiActivity. The initial class comes from
 * a "class_info_two" Set extra when it has an entry, else the user's first class; getStudents
 * fetches that class, sorts the records into the shared parentOfClass list, and the adapter
 * redraws from it. A search builds a separate flat list in contactsSearchAdapter and swaps
 * visibility between that ListView and the grouped view plus slide bar. Leaving through the title
 * or back returns the adapter's checked items under "student_infos_two" with result code 1.
 * initViews reads commonActionBar, so initActionBar must run before it.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.app.Activity;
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
import com.syrazo.android.teacher.activity.parent.XuejiActivity;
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
import java.util.List;
import java.util.Set;

public class ManageStudentXueJiOfClassActivity extends BaseActivity {

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    /**
     * Class whose students are shown; the picker dialog and initViews both set it, and getStudents
     * reads its id.
     */
    ClassInfoTwo currentClassInfoTwo;

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("学籍管理");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                // The adapter's checked items are cast to Serializable, so the list it returns
                // must be serializable for the extra to be stored.
                intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
                ManageStudentXueJiOfClassActivity.this.setResult(1, intent);

                ManageStudentXueJiOfClassActivity.this.finish();
            }
        });

        commonActionBar.setBtnRight("选择班级");
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, so its items are the class names gathered
                // in initViews, in the same order as classInfos.
                if (aliAlertListDialog == null) {
                    aliAlertListDialog = new AlertListDialog(mContext);
                    aliAlertListDialog.setTitle("选择班级");

                    aliAlertListDialog.setItems(items);

                    aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {
                            // Index "which" maps straight into classInfos because items was filled
                            // from classInfos in the same order.
                            currentClassInfoTwo = classInfos.get(which);
                            commonActionBar.setBtnRight(currentClassInfoTwo.getName());
                            getStudents();
                        }
                    });
                }
                aliAlertListDialog.show();
            }
        });

        mSupportActionBar.setCustomView(commonActionBar);
    }

    private ExpandableListView eListView;
    /**
     * Backing list shared with parentOfClassAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private List<ParentOfClass> parentOfClass = new ArrayList<ParentOfClass>();
    private List<String> items = new ArrayList<String>();
    private ParentOfClassAdapter parentOfClassAdapter;
    /**
     * Classes of the signed-in user, copied from the application's user info in initViews.
     */
    List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();

    /**
     * Loads the current class's students in the background; the progress dialog covers the request
     * and errors appear as a toast.
     */
    public void getStudents() {
        GetStudentOfClassTask getStudentOfClassTask = new GetStudentOfClassTask(currentClassInfoTwo.getId() + "");
        getStudentOfClassTask.setBeanType(new TypeReference<BaseListResponse<ParentOfClass>>() {
        }, 2);
        getStudentOfClassTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ParentOfClass>>() {
            @Override
            public void onSuccess(int statusCode, BaseListResponse<ParentOfClass> result) {
                LoggerUtil.d(TAG, "GetStudentOfClassTask onSuccess:" + result.getList().size());
                // Replacing rather than appending means switching class never mixes students from
                // two classes.
                parentOfClass.clear();
                parentOfClass.addAll(result.getList());

                Collections.sort(parentOfClass, new ContactComparator());
                // Each record is stamped with the class id that was requested, since the response
                // items are tagged here rather than by the server.
                for (ParentOfClass _parentOfClass: parentOfClass) {
                    _parentOfClass.setClass_id(currentClassInfoTwo.getId());
                }

                // Each reload puts the adapter back into record-view mode without checkboxes.
                parentOfClassAdapter.setShowXueJi(true);
                parentOfClassAdapter.setShowCheckBox(false);
                parentOfClassAdapter.notifyDataSetChanged();

                // All groups are expanded after every reload so every student is visible without
                // tapping a header.
                int length = parentOfClassAdapter.getGroupCount();
                for (int i = 0; i < length; i++) {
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

    /**
     * Orders records by the first character of the sort key and then by name. For example, keys
     * "B…" and "A…" give a difference above zero and return 1, while two keys that both start with
     * "C" fall through to comparing names. Every sort key must be non-empty, or charAt(0) throws.
     */
    class ContactComparator implements Comparator<ParentOfClass>
    {

        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {

            int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);
            if(ret>0){
                return 1;
            }else if(ret<0){
                return -1;
            }else if(ret==0){
                return lhs.getName().compareTo(rhs.getName());
            }else{
                return 0;
            }

        }

    }

    AlertListDialog aliAlertListDialog;
    LinearLayout ll_result;

    ListView lv;
    EditText et_search;
    ImageButton ib_clear;
    SlideBar slideBar;

    ContactsSearchAdapter contactsSearchAdapter;

    /**
     * Classes passed in by the caller; only the first one the Set iterates to is used.
     */
    Set<ClassInfoTwo> classInfoTwos;

    CommonActionBarTwo commonActionBar;

    @Override
    public void onBackPressed() {
        // While search results are showing, back restores the grouped view and slide bar and stays
        // on this screen.
        if (lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            slideBar.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
        ManageStudentXueJiOfClassActivity.this.setResult(1, intent);
        finish();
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
                // Search result rows open the same record screen as grouped rows, passing the
                // student id as a string.
                bundle.putString("child_info", "" + contactsSearchAdapter.getItem(position).getId());
                ActivityUtil.next((Activity) mContext, XuejiActivity.class, bundle);
            }
        });
        contactsSearchAdapter = new ContactsSearchAdapter(mContext);
        lv.setAdapter(contactsSearchAdapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action filters; other editor actions are still
                // consumed because true is returned.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<ParentOfClass> parentOfClasses = new ArrayList<ParentOfClass>();
                    for (ParentOfClass _parentOfClass: parentOfClass) {
                        // Matching is a plain substring test on the name, so empty text matches
                        // every student and lists them all.
                        if (_parentOfClass.getName().contains(v.getText().toString())) {
                            parentOfClasses.add(_parentOfClass);
                        }
                    }

                    contactsSearchAdapter.setList(parentOfClasses);

                    // INVISIBLE keeps the grouped view's space in the layout, unlike the GONE used
                    // when restoring it.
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
                // Clearing the text also fires the TextWatcher's empty branch, which repeats the
                // same visibility reset.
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
                // Deleting the last character closes the search results at once, even before the
                // search action is pressed.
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
        classInfos.addAll(TApplication.getInstance().getUserInfoTwo().getClasses());
        for (ClassInfoTwo _classInfoTwo : classInfos) {
            items.add(_classInfoTwo.getName());
        }

        try {
            // An absent extras bundle or a value that is not a Set is swallowed, leaving
            // classInfoTwos null.
            classInfoTwos = (Set<ClassInfoTwo>) getIntent().getExtras().get("class_info_two");
        } catch (Exception e) {
        }

        if (classInfoTwos != null && classInfoTwos.size() > 0) {
            for (ClassInfoTwo _classInfoTwo : classInfoTwos) {
                currentClassInfoTwo = _classInfoTwo;
                break;
            }
        } else {
            // Without a passed-in class, the user must have at least one class, or get(0) throws.
            currentClassInfoTwo = classInfos.get(0);
        }

        // Depends on commonActionBar already being created in initActionBar.
        commonActionBar.setBtnRight(currentClassInfoTwo.getName());

        eListView = (ExpandableListView) findViewById(R.id.elist);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("child_info", "" + parentOfClassAdapter.getChild(groupPosition, childPosition).getId());
                ActivityUtil.next((Activity) mContext, XuejiActivity.class, bundle);
                return true;
            }
        });

        // The adapter is given the same list that getStudents refills, so notifyDataSetChanged
        // reflects each reload.
        parentOfClassAdapter = new ParentOfClassAdapter(this, parentOfClass);
        eListView.setAdapter(parentOfClassAdapter);

        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // ACTION_MOVE falls through to default, so every touch action on the slide bar
                // jumps to the letter.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    default:
                        int index = parentOfClassAdapter.getPositionByLetter(s);
                        LoggerUtil.d("zeng", "index:" + index);
                        // A letter with no group returns -1, so the list stays where it is.
                        if(index != -1){
                            eListView.setSelectedGroup(index);
                        }
                        break;
                }
            }
        });

        // Runs only after the adapter and list view exist, because the success callback updates
        // both.
        getStudents();
    }
}
