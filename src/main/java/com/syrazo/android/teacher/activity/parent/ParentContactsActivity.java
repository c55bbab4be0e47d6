/*
 * Parent-side address book for the class of the user's current child. One request returns both
 * teachers and students. Teachers fill a list inside a header view placed above an expandable list
 * of students, which is sorted by sort key and then by name. The slide bar jumps to the group for
 * a touched letter. A search box swaps that view for a flat result list holding matching teachers
 * first, then matching students. Three views, lv, ll_result and slideBar, are toggled together:
 * the search action, the clear button, an emptied search box and the back key all flip them.
 * Tapping the title returns the adapter's checked items with result code 1.
 */
package com.syrazo.android.teacher.activity.parent;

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
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.teacher.ContactDetailActivity;
import com.syrazo.android.teacher.activity.teacher.ContactTeacherDetailActivity;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.parent.ContactBeanResponse;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.parent.ParentGetAddressListTask;
import com.syrazo.android.teacher.view.adapter.ContactsSearchAdapter;
import com.syrazo.android.teacher.view.adapter.ParentContactsAdapter;
import com.syrazo.android.teacher.view.adapter.TeacherAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SlideBar;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentContactsActivity extends BaseActivity {

    private ExpandableListView        eListView;
    /**
     * The same list object is handed to parentOfClassAdapter in initViews. getStudents clears and
     * refills it in place, so the reference never changes after construction.
     */
    private List<ParentOfClass>       parentOfClass   = new ArrayList<ParentOfClass>();
    private ParentContactsAdapter     parentOfClassAdapter;
    /**
     * Lives inside the inflated header layout, not the activity layout, so it is looked up through
     * layout_parent_contacts_teacher.
     */
    private NoScrollListView               lv_teachers;
    TeacherAdapter                    teacherAdapter;
    EditText                          et_search;
    /**
     * Flat search-result list. It is visible only while results are shown, and onBackPressed uses
     * that visibility to decide whether back closes the results or the screen.
     */
    NoScrollListView                       lv;
    ContactsSearchAdapter             contactsSearchAdapter;
    SlideBar                          slideBar;
    LinearLayout                      ll_result;
    ImageButton                       ib_clear;
    CommonActionBarTwo                commonActionBar;
    LinearLayout                      layout_parent_contacts_teacher;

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
        commonActionBar.setActionBarTitle("通讯录");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Checked items are cast to Serializable to fit in the extra. Result code 1 is
                // what the caller receives before this screen finishes.
                intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
                ParentContactsActivity.this.setResult(1, intent);
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    public void getStudents() {
        // Class id comes from the current child of the user info held by TApplication, so a
        // current child must be set before this runs. + "" turns the numeric id into the string
        // the task takes.
        ParentGetAddressListTask getStudentOfClassTask = new ParentGetAddressListTask("" + TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
        getStudentOfClassTask.setBeanClass(ContactBeanResponse.class);
        getStudentOfClassTask.setCallBack(new IHttpResponseHandler<ContactBeanResponse>() {
            @Override
            public void onSuccess(int statusCode, ContactBeanResponse result) {
                LoggerUtil.d(TAG, "ParentGetAddressListTask onSuccess:" + result.getStudents().size());
                teacherAdapter.setList(result.getTeachers());
                // Clearing first keeps repeated loads from duplicating students. The cache
                // receives the server order, because sorting happens only afterwards on the local
                // list. Sorting precedes notifyDataSetChanged so the adapter redraws in sorted
                // order.
                parentOfClass.clear();
                parentOfClass.addAll(result.getStudents());
                TApplication.getInstance().cacheContacts(result.getStudents());
                Collections.sort(parentOfClass, new ContactComparator());
                parentOfClassAdapter.notifyDataSetChanged();
                // The group count is read after the adapter is notified, and every group is
                // expanded so all students show without tapping headers.
                int len = parentOfClassAdapter.getGroupCount();
                for (int i = 0; i < len; i++) {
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
                // The server's error text is shown to the user unchanged.
                showToastMsg(error);
            }
        });
        getStudentOfClassTask.doPost(mContext);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_parent_contacts);
        // Inflated with no parent so it can be added as a header of the expandable list further
        // down.
        layout_parent_contacts_teacher = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.layout_parent_contacts_teacher, null);

        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv = (NoScrollListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 is set on teachers by the search action below. A teacher opens the
                // teacher detail screen with the current class id. Any other entry opens the
                // contact detail screen with its head picture.
                if (contactsSearchAdapter.getItem(position).getType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("child_info", contactsSearchAdapter.getItem(position).getId() + "");
                    bundle.putLong("class_info_two", TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
                    ActivityUtil.next(ParentContactsActivity.this, ContactTeacherDetailActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("child_info", contactsSearchAdapter.getItem(position).getId() + "");
                    bundle.putString("userHead", contactsSearchAdapter.getItem(position).getHeadpic());
                    ActivityUtil.next(ParentContactsActivity.this, ContactDetailActivity.class, bundle);
                }
            }
        });
        // Created after the listener is set, which works because the listener only reads the
        // adapter when a row is tapped.
        contactsSearchAdapter = new ContactsSearchAdapter(mContext);
        lv.setAdapter(contactsSearchAdapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action builds results, but true is returned for every editor
                // action, so all of them are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<ParentOfClass> parentOfClasses = new ArrayList<ParentOfClass>();
                    for (ParentOfClass _parentOfClass : teacherAdapter.getList()) {
                        // Matching is a case-sensitive substring test. An empty query matches
                        // every entry, because contains("") is true. Teachers are checked for a
                        // null truename and are added before students, so they lead the results.
                        // Each matched teacher is marked with type 1 for the click handler above.
                        if (_parentOfClass.getTruename() != null && _parentOfClass.getTruename().contains(v.getText().toString())) {
                            parentOfClasses.add(_parentOfClass);
                            _parentOfClass.setType(1);
                        }
                    }
                    // Students are matched on getName, not on truename.
                    for (ParentOfClass _parentOfClass : parentOfClass) {
                        if (_parentOfClass.getName().contains(v.getText().toString()))
                            parentOfClasses.add(_parentOfClass);
                    }
                    contactsSearchAdapter.setList(parentOfClasses);
                    // Hides the grouped view and the slide bar, and shows the flat results.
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
                // Setting empty text also fires onTextChanged with an empty value, which performs
                // the same visibility changes. Deleting the query by hand therefore leaves search
                // mode too.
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
                // Any non-empty text shows the clear button. Empty text hides it and restores the
                // grouped view.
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
        lv_teachers = (NoScrollListView) layout_parent_contacts_teacher.findViewById(R.id.lv_teachers);
        lv_teachers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("child_info", teacherAdapter.getItem(position).getId() + "");
                bundle.putLong("class_info_two", TApplication.getInstance().getUserInfoTwo().getCurrentChild().getClass_id());
                ActivityUtil.next(ParentContactsActivity.this, ContactTeacherDetailActivity.class, bundle);
            }
        });
        teacherAdapter = new TeacherAdapter(mContext);
        lv_teachers.setAdapter(teacherAdapter);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        // The header is added before setAdapter below, the order that older ListView versions
        // require for header views.
        eListView.addHeaderView(layout_parent_contacts_teacher);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("child_info", parentOfClassAdapter.getChild(groupPosition, childPosition).getId() + "");
                bundle.putString("userHead", parentOfClassAdapter.getChild(groupPosition, childPosition).getHeadpic());
                ActivityUtil.next(ParentContactsActivity.this, ContactDetailActivity.class, bundle);
                return true;
            }
        });
        parentOfClassAdapter = new ParentContactsAdapter(this, parentOfClass);
        // Checkboxes are hidden on this screen.
        parentOfClassAdapter.setShowCheckBox(false);
        eListView.setAdapter(parentOfClassAdapter);
        slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                // With only a default branch, every touch action, including down, move and up,
                // jumps to the letter's group.
                switch (event.getAction()) {
                    default:
                        int index = parentOfClassAdapter.getPositionByLetter(s);
                        LoggerUtil.d("devtag", "index:" + index);
                        // -1 means the adapter has no group for that letter, so the selection is
                        // left unchanged.
                        if (index != -1)
                            eListView.setSelectedGroup(index);
                        break;
                }
            }
        });
        // Loading starts only after every view and adapter used by the callback has been created.
        getStudents();
    }

    /**
     * Orders by the first character of the sort key, then by name. For example, keys "B…" and "A…"
     * give ret > 0, so the first entry sorts after the second. Two "A…" keys fall through to name
     * comparison.
     */
    class ContactComparator implements Comparator<ParentOfClass> {
        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {

            int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);
            int result = 0;
            if (ret > 0)
                result = 1;
            else if (ret < 0)
                result = -1;
            else if (ret == 0)
                result = lhs.getName().compareTo(rhs.getName());
            return result;
        }

    }

    @Override
    public void onBackPressed() {
        // While search results are visible, back only closes them and restores the grouped view.
        // Otherwise the screen closes normally.
        if (lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            slideBar.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }
}
