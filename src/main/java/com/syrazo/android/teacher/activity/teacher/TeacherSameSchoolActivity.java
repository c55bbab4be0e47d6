/*
 * Loads the teacher contacts from GetTeachersTask, sorts them by the first character of their sort
 * key and shows them in an expandable list with a letter bar. A search box filters the already
 * loaded list by truename into a separate result list. Back or clearing the box hides that list
 * and brings the grouped view back. The parentOfClass list is both the adapter's data and the
 * source for search. Tapping a teacher in either list opens ContactTeacherDetailActivity with the
 * class_id received at launch.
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
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.parent.ParentOfClass;
import com.syrazo.android.teacher.http.task.teacher.GetTeachersTask;
import com.syrazo.android.teacher.view.adapter.ContactsSearchAdapter;
import com.syrazo.android.teacher.view.adapter.ParentOfClassAdapter;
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
import java.util.Set;

/**
 * 同校老师
 */
public class TeacherSameSchoolActivity extends BaseActivity{
	private ExpandableListView eListView;
	private ParentOfClassAdapter parentOfClassAdapter;
	SlideBar slideBar;
	private List<ParentOfClass> parentOfClass = new ArrayList<ParentOfClass>();
	CommonActionBarTwo commonActionBar;
	List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();

	private List<String> items = new ArrayList<String>();
	ClassInfoTwo currentClassInfoTwo;
	/**
	 * Read from the class_info_two extra in initViews; when set and non-empty, its first element
	 * becomes the current class.
	 */
	Set<ClassInfoTwo> classInfoTwos;
	LinearLayout ll_result,ll_same_school_teachers;
	EditText et_search;
	ImageButton ib_clear;
	NoScrollListView lv;
	ContactsSearchAdapter contactsSearchAdapter;
	/**
	 * Read once in initExtras and passed to every detail screen opened from either list.
	 */
	long class_id;
	@Override
	protected void initExtras() {
		class_id = getIntent().getExtras().getLong("class_info_two");
	}

	@Override
	protected void initActionBar() {
		commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("同校老师");
		commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
				TeacherSameSchoolActivity.this.setResult(1, intent);
				TeacherSameSchoolActivity.this.finish();
			}
		});
		
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// While search results are shown, back only closes them and restores the grouped list and
		// letter bar; otherwise the default back handling runs.
		if(lv.getVisibility()==View.VISIBLE){
			lv.setVisibility(View.GONE);
			ll_result.setVisibility(View.VISIBLE);
			slideBar.setVisibility(View.VISIBLE);
		}else{
			super.onBackPressed();
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_teacher_contacts);
		ll_result = (LinearLayout)findViewById(R.id.ll_result);
		lv = (NoScrollListView)findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				bundle.putString("child_info", contactsSearchAdapter.getItem(arg2).getId()+"");
				bundle.putLong("class_info_two", class_id);
				ActivityUtil.next(TeacherSameSchoolActivity.this,ContactTeacherDetailActivity.class,bundle);
			}
		});
		contactsSearchAdapter = new ContactsSearchAdapter(mContext);
		lv.setAdapter(contactsSearchAdapter);
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Matching is a case-sensitive substring test on truename, so an empty query
				// matches every teacher with a non-null truename. The results list replaces the
				// grouped list, which is made INVISIBLE rather than GONE.
				if(arg1==EditorInfo.IME_ACTION_SEARCH){
					List<ParentOfClass> parentOfClasses = new ArrayList<ParentOfClass>();
					for(ParentOfClass _parentOfClass:parentOfClass){
						// The search keeps teachers whose truename contains the query. A null
						// truename is skipped. Matches are marked with type 1 before being shown.
						if(_parentOfClass.getTruename()!=null&&_parentOfClass.getTruename().contains(arg0.getText().toString())){
							_parentOfClass.setType(1);
							parentOfClasses.add(_parentOfClass);
						}
					}
					contactsSearchAdapter.setList(parentOfClasses);
					ll_result.setVisibility(View.INVISIBLE);
					slideBar.setVisibility(View.INVISIBLE);
					lv.setVisibility(View.VISIBLE);
				}
				// True is returned for every editor action, not just search, so all of them count
				// as handled.
				return true;
			}
		});
		ib_clear = (ImageButton)findViewById(R.id.ib_clear);
		ib_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_search.setText("");
				lv.setVisibility(View.GONE);
				ll_result.setVisibility(View.VISIBLE);
				slideBar.setVisibility(View.VISIBLE);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Emptying the box by any means hides the clear button and the results, the same
				// as tapping clear.
				if(!TextUtils.isEmpty(arg0)){
					ib_clear.setVisibility(View.VISIBLE);
				}else{
					ib_clear.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
					ll_result.setVisibility(View.VISIBLE);
					slideBar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		classInfos.addAll(TApplication.getInstance().getUserInfoTwo().getClasses());

		for(ClassInfoTwo _classInfoTwo:classInfos){
			items.add(_classInfoTwo.getName());
		}
		try {
			// If the extra under this key is not a Set, the cast throws and the exception is
			// swallowed, leaving classInfoTwos null so the first class is used below; with no
			// classes, get(0) throws.
			classInfoTwos = (Set<ClassInfoTwo>) getIntent().getExtras().get("class_info_two");
		} catch (Exception e) {
		}
		if(classInfoTwos==null||classInfoTwos.size()<1){
			currentClassInfoTwo = classInfos.get(0);

		}else{
			// Takes the first element in the set's iteration order and stops.
			for(ClassInfoTwo _classInfoTwo:classInfoTwos){
				currentClassInfoTwo = _classInfoTwo;
				break;
			}
		}
		
		eListView = (ExpandableListView) findViewById(R.id.elist);
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				Bundle bundle = new Bundle();
				bundle.putString("child_info", parentOfClassAdapter.getChild(arg2, arg3).getId()+"");
				bundle.putLong("class_info_two", class_id);
				ActivityUtil.next(TeacherSameSchoolActivity.this,ContactTeacherDetailActivity.class,bundle);
				return true;
			}
		});
		parentOfClassAdapter = new ParentOfClassAdapter(this, parentOfClass);
		eListView.setAdapter(parentOfClassAdapter);
		
		slideBar = (SlideBar) findViewById(R.id.slideBar);
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			
			@Override
			public void onTouchLetterChange(MotionEvent event, String s) {
				switch (event.getAction()) {
				
				default:
					int index = parentOfClassAdapter.getPositionByLetter(s);
					LoggerUtil.d("zeng", "index:"+index);
					if(index!=-1){
						eListView.setSelectedGroup(index);
					}
					break;
				}
			}
		});
		getTeachers();

	}
	
	private void getTeachers(){
		// The id is the fixed string "0", not the current class id.
		GetTeachersTask getTeachersTask = new GetTeachersTask("0");
		getTeachersTask.setBeanClass(ParentOfClass.class,1);
		getTeachersTask.setCallBack(new IHttpResponseHandler<List<ParentOfClass>>() {
			
			
			@Override
			public void onSuccess(int statusCode, List<ParentOfClass> result) {
				LoggerUtil.d(TAG, "GetStudentOfClassTask onSuccess:"+result.size());
				parentOfClass.clear();
				parentOfClass.addAll(result);
				Collections.sort(parentOfClass,new ContactComparator());
				// Every loaded teacher is stamped with the current class id and type 1 after
				// sorting; the search later sets the same type on the same objects.
				for(ParentOfClass _parentOfClass:parentOfClass){
					_parentOfClass.setClass_id(currentClassInfoTwo.getId());
					_parentOfClass.setType(1);
				}
				
				// Check boxes, delete controls and XueJi are turned off before notifying, so the
				// first redraw already uses these settings.
				parentOfClassAdapter.setShowCheckBox(false);
				parentOfClassAdapter.setShowDelete(false);
				parentOfClassAdapter.setShowXueJi(false);
				parentOfClassAdapter.notifyDataSetChanged();
				int length = parentOfClassAdapter.getGroupCount();
				for(int i=0;i<length;i++){						 
					eListView.expandGroup(i); // 展开组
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
		getTeachersTask.doPost(mContext);
	}
	
	class ContactComparator implements Comparator<ParentOfClass>{
        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {
        	int i = 0;
        	// Only the first character of each sort key is compared, and ties return 0; since
        	// Collections.sort is stable, teachers with the same first letter keep the order the
        	// server sent. For example 'Z' against 'A' gives 90 - 65 = 25, which becomes 1.
        	int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);   
        	if(ret>0){
        		i = 1;
        	}else if(ret<0){
        		i = -1;
        	}
            return i;
        }

    }

}
