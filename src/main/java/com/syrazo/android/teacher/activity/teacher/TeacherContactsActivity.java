/*
 * Shows the contacts of one of the teacher's classes as an expandable list of parent entries
 * grouped by letter, with a class picker, a name search, a letter slide bar and a header row that
 * opens the same-school teachers screen. initViews builds every widget and fills the class lists.
 * It then picks the current class from the intent extra, or else the user's first class, and calls
 * getStudents. getStudents posts a request and refills the parentOfClass list in place; the
 * adapter holds that same list. The search result list and the grouped list with its slide bar
 * swap visibility, and the back key, the clear button and emptying the text all restore the
 * grouped view.
 */
package com.syrazo.android.teacher.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.chat.ChatActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.base.BaseListResponse;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.GetContactsOfClassTask;
import com.syrazo.android.teacher.view.adapter.ContactsSearchAdapter;
import com.syrazo.android.teacher.view.adapter.ParentOfClassAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SlideBar;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class TeacherContactsActivity extends BaseActivity {

    CommonActionBarTwo commonActionBar;

    LinearLayout ll_same_school_teachers;
    RelativeLayout rl_same_school_teachers;

    private ExpandableListView eListView;
    private ParentOfClassAdapter parentOfClassAdapter;

    private List<ParentOfClass> parentOfClass = new ArrayList<>();

    /**
     * Class names shown by the picker dialog, kept in the same order as classInfos so a dialog
     * index selects the matching class.
     */
    private List<String> items = new ArrayList<>();

    AlertListDialog aliAlertListDialog;

    ContactsSearchAdapter contactsSearchAdapter;

    NoScrollListView lv;

    EditText et_search;

    ImageButton ib_clear;

    LinearLayout ll_result;

    SlideBar slideBar;

    /**
     * Classes handed in through the "class_info_two" extra; only the first one in iteration order
     * is used.
     */
    Set<ClassInfoTwo> classInfoTwos;

    List<ClassInfoTwo> classInfos = new ArrayList<>();

    /**
     * The class whose contacts are shown; getStudents and the header row read it, so it must be
     * set before either runs.
     */
    ClassInfoTwo currentClassInfoTwo;

    @Override
    protected void initExtras() {
    }


    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("通讯录");
        // Tapping the title returns the adapter's checked items under "student_infos_two" with
        // result code 1 and closes the screen.
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
                setResult(1, intent);
                finish();
            }
        });
        commonActionBar.setBtnRight("选择班级");
        commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once on first tap and reused; items is already filled by
                // initViews by then, so the positions match classInfos.
                if (aliAlertListDialog == null) {
                    aliAlertListDialog = new AlertListDialog(mContext);
                    aliAlertListDialog.setTitle("选择班级");
                    aliAlertListDialog.setItems(items);
                    aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int which) {
                            currentClassInfoTwo = classInfos.get(which);
                            commonActionBar.setBtnRight(currentClassInfoTwo.getName());
                            // The chosen class also becomes the app-wide current class before the
                            // contacts are reloaded.
                            TApplication.getInstance().getUserInfoTwo().setCurrentClass(currentClassInfoTwo);
                            getStudents();
                        }
                    });
                }
                aliAlertListDialog.show();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    public void getStudents() {
        // The class id goes to the task as a string, e.g. id 15 becomes "15".
        GetContactsOfClassTask getStudentOfClassTask = new GetContactsOfClassTask(currentClassInfoTwo.getId() + "");
        getStudentOfClassTask.setBeanType(new TypeReference<BaseListResponse<ParentOfClass>>() {
        }, 2);
        getStudentOfClassTask.setCallBack(new IHttpResponseHandler<BaseListResponse<ParentOfClass>>() {

            @Override
            public void onSuccess(int statusCode, BaseListResponse<ParentOfClass> result) {
                LoggerUtil.d(TAG, "GetStudentOfClassTask onSuccess:" + result.getList().size());
                // Clears and refills the list in place rather than replacing it, because the
                // adapter was built on this same list object and would not see a new one.
                parentOfClass.clear();
                parentOfClass.addAll(result.getList());
                TApplication.getInstance().cacheContacts(result.getList());
                // Sorts only the local copy, after the raw result has been cached, and before the
                // adapter is refreshed.
                Collections.sort(parentOfClass, new ContactComparator());
                for (ParentOfClass _parentOfClass : parentOfClass) {
                    // Stamps every entry with the class it was loaded for, so later screens can
                    // tell which class a contact came from.
                    _parentOfClass.setClass_id(currentClassInfoTwo.getId());
                }

                parentOfClassAdapter.setShowCheckBox(false);
                parentOfClassAdapter.setShowDelete(false);
                parentOfClassAdapter.setShowXueJi(false);
                parentOfClassAdapter.notifyDataSetChanged();

                // All groups are expanded after each load, so no letter section starts collapsed.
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

    @Override
    public void onBackPressed() {
        // When search results are showing, the first back press closes them and restores the
        // grouped list and slide bar instead of leaving the screen.
        if (lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            slideBar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.activity_teacher_contacts);

        // The header is inflated with no parent because it is attached to the list only through
        // addHeaderView below.
        ll_same_school_teachers = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_same_school_teachers, null);
        rl_same_school_teachers = (RelativeLayout) ll_same_school_teachers.findViewById(R.id.rl_same_school_teachers);
        rl_same_school_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the current class id is passed on, not the whole class object.
                bundle.putLong("class_info_two", currentClassInfoTwo.getId());
                ActivityUtil.next(TeacherContactsActivity.this, TeacherSameSchoolActivity.class, bundle);
            }
        });

        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv = (NoScrollListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 entries open a chat using the entry's chat id; any other type opens the
                // contact detail screen by id.
                if (contactsSearchAdapter.getItem(position).getType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", contactsSearchAdapter.getItem(position).getEasemob());
                    // Strips every "老师" from the name and then appends it once, so "X老师" and "X"
                    // both become "X老师".
                    bundle.putString("userName", contactsSearchAdapter.getItem(position).getTruename().replace("老师", "") + "老师");
                    bundle.putString("userHead", contactsSearchAdapter.getItem(position).getHeadpic());
                    ActivityUtil.next(TeacherContactsActivity.this, ChatActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("child_info", contactsSearchAdapter.getItem(position).getId() + "");
                    bundle.putString("userHead", contactsSearchAdapter.getItem(position).getHeadpic());
                    ActivityUtil.next(TeacherContactsActivity.this, ContactDetailActivity.class, bundle);
                }
            }
        });

        contactsSearchAdapter = new ContactsSearchAdapter(mContext);
        lv.setAdapter(contactsSearchAdapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filters only when the keyboard's search action fires; typing alone does not
                // filter. The match is a plain substring test on the name, so an empty query
                // matches every entry.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<ParentOfClass> parentOfClasses = new ArrayList<ParentOfClass>();
                    for (ParentOfClass _parentOfClass : parentOfClass) {
                        if (_parentOfClass.getName().contains(v.getText().toString())) {
                            parentOfClasses.add(_parentOfClass);
                        }
                    }
                    contactsSearchAdapter.setList(parentOfClasses);
                    ll_result.setVisibility(View.INVISIBLE);
                    slideBar.setVisibility(View.INVISIBLE);
                    lv.setVisibility(View.VISIBLE);
                }
                // Returns true for every editor action, so the IME's default handling is always
                // consumed.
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
                // Non-empty text only shows the clear button; once the text becomes empty, the
                // results list is hidden again, which also covers deleting the text by hand.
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

        // Fills classInfos and items in one pass so they stay aligned index by index.
        classInfos.addAll(TApplication.getInstance().getUserInfoTwo().getClasses());
        for (ClassInfoTwo _classInfoTwo : classInfos) {
            items.add(_classInfoTwo.getName());
        }
        // Exceptions are swallowed so that missing extras or a value of the wrong type leave
        // classInfoTwos null and fall through to the default class.
        try {
            classInfoTwos = (Set<ClassInfoTwo>) getIntent().getExtras().get("class_info_two");
        } catch (Exception e) {
        }

        if (classInfoTwos != null && classInfoTwos.size() > 0) {
            for (ClassInfoTwo _classInfoTwo : classInfoTwos) {
                currentClassInfoTwo = _classInfoTwo;
                break;
            }
        } else {
            // Falls back to the user's first class, so the user must have at least one class or
            // this get throws.
            currentClassInfoTwo = classInfos.get(0);
        }
        // Uses commonActionBar, so initActionBar must have run before initViews.
        commonActionBar.setBtnRight(currentClassInfoTwo.getName());
        TApplication.getInstance().getUserInfoTwo().setCurrentClass(currentClassInfoTwo);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        // Returns true to mark the child click handled after opening the contact detail screen.
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("child_info", parentOfClassAdapter.getChild(groupPosition, childPosition).getId() + "");
                bundle.putString("userHead", parentOfClassAdapter.getChild(groupPosition, childPosition).getHeadpic());
                ActivityUtil.next(TeacherContactsActivity.this, ContactDetailActivity.class, bundle);
                return true;
            }
        });

        parentOfClassAdapter = new ParentOfClassAdapter(this, parentOfClass);
        parentOfClassAdapter.setContact(true);
        // The header is added before setAdapter, as older ListView versions require.
        eListView.addHeaderView(ll_same_school_teachers);
        eListView.setAdapter(parentOfClassAdapter);

        // slideBar is assigned here after the search listeners that use it are set; this works
        // because those listeners only run later, on user input.
        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // Every touch action goes to the default branch, so dragging across letters keeps
                // scrolling the list.
                switch (event.getAction()) {
                    default:
                        int index = parentOfClassAdapter.getPositionByLetter(s);
                        LoggerUtil.d("zeng", "index:" + index);
                        // getPositionByLetter gives -1 when no group matches the letter, and the
                        // list then stays where it is.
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
     * Orders contacts by the first character of their sort key, then by name; every sort key must
     * be non-empty, or charAt(0) throws.
     */
    class ContactComparator implements Comparator<ParentOfClass> {

        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {
            // The character difference is reduced to its sign, e.g. keys "C…" and "A…" give 2,
            // returned as 1.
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
