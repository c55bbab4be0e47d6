/*
 * Lists the contacts returned by GetTeachersTask for one class of the logged-in user, grouped in
 * an expandable list and sorted first by the first character of each sort key and then by name.
 * The button on the right of the action bar opens a dialog of the user's classes, and picking one
 * reloads the list through getContacts. The side letter bar jumps to the matching group, and
 * tapping a contact opens ContactTeacherDetailActivity. Tapping the title or pressing back returns
 * the adapter's checked items as the result.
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
import com.syrazo.android.teacher.http.task.teacher.GetTeachersTask;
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

/**
 * 同班老师
 */
public class TeacherOfSchoolActivity extends BaseActivity{
	private ExpandableListView eListView;
	private ParentOfClassAdapter parentOfClassAdapter;
	SlideBar slideBar;
	/**
	 * The adapter gets this same list instance in initViews, so getContacts clears and refills it
	 * in place and then notifies the adapter.
	 */
	private List<ParentOfClass> parentOfClass = new ArrayList<ParentOfClass>();
	CommonActionBarTwo commonActionBar;
	List<ClassInfoTwo> classInfos = new ArrayList<ClassInfoTwo>();
	AlertListDialog aliAlertListDialog;
	/**
	 * Class names for the dialog, built in initViews in the same order as classInfos, so a dialog
	 * index maps straight to classInfos.get(index).
	 */
	private List<String> items = new ArrayList<String>();
	ClassInfoTwo currentClassInfoTwo;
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
				TeacherOfSchoolActivity.this.setResult(1, intent);
				TeacherOfSchoolActivity.this.finish();
			}
		});
		commonActionBar.setBtnRight("选择班级");
		commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is built on the first tap and reused after that; its items come from
				// the items field filled in initViews.
				if(aliAlertListDialog==null){
					aliAlertListDialog = new AlertListDialog(mContext);
					aliAlertListDialog.setTitle("选择班级");
					aliAlertListDialog.setItems(items);
					aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {
						
						@Override
						public void onItemSelect(int which) {
							// Picking a class retitles the bar and reloads the contacts for that
							// class.
							currentClassInfoTwo = classInfos.get(which);
							commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());
							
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
	protected boolean isHideActionbar() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		
		// The default back handling is not called: like a title tap, back puts the adapter's
		// checked items under student_infos_two, sets result code 1 and closes.
		Intent intent = new Intent();
		intent.putExtra("student_infos_two", (Serializable) parentOfClassAdapter.getCheckItems());
		TeacherOfSchoolActivity.this.setResult(1, intent);
		TeacherOfSchoolActivity.this.finish();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_select_parent_of_class);
		currentClassInfoTwo = (ClassInfoTwo)getIntent().getExtras().getSerializable("class_info_two");
		eListView = (ExpandableListView) findViewById(R.id.elist);
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				Bundle bundle = new Bundle();
				// The child's id is sent as a string and the current class id as a long; returning
				// true marks the click as handled.
				bundle.putString("child_info", parentOfClassAdapter.getChild(arg2, arg3).getId() + "");
				bundle.putLong("class_info_two", currentClassInfoTwo.getId());
				ActivityUtil.next(TeacherOfSchoolActivity.this, ContactTeacherDetailActivity.class, bundle);
				return true;
			}
		});
		parentOfClassAdapter = new ParentOfClassAdapter(this, parentOfClass);
		eListView.setAdapter(parentOfClassAdapter);
		
		slideBar = (SlideBar) findViewById(R.id.slideBar);
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			
			@Override
			public void onTouchLetterChange(MotionEvent event, String s) {
				// Every touch action falls into the default branch, so the list jumps on press,
				// move and release alike; an index of -1 means no group for that letter and leaves
				// the selection as it is.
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
		classInfos = TApplication.getInstance().getUserInfoTwo().getClasses();
		// The logged-in user's first class becomes the current class, and get(0) throws if the
		// user has no classes. Setting the title needs commonActionBar to have been built by
		// initActionBar already.
		currentClassInfoTwo = classInfos.get(0);
		commonActionBar.setActionBarTitle(currentClassInfoTwo.getName());

		for(ClassInfoTwo classInfoTwo:classInfos){
			items.add(classInfoTwo.getName());
		}
		getContacts();

	}
	
	public void getContacts(){
		

		// The current class id is sent as a string. On success the list is replaced, sorted, the
		// adapter notified and every group expanded; onError does nothing, so the previous list
		// stays on screen.
		GetTeachersTask getStudentOfClassTask = new GetTeachersTask(currentClassInfoTwo.getId()+"");
		getStudentOfClassTask.setBeanClass(ParentOfClass.class,1);
		getStudentOfClassTask.setCallBack(new IHttpResponseHandler<List<ParentOfClass>>() {

			@Override
			public void onSuccess(int statusCode, List<ParentOfClass> result) {
				LoggerUtil.d(TAG, "GetParentsOfClassTask onSuccess:"+result.size());
				parentOfClass.clear();
				parentOfClass.addAll(result);
				Collections.sort(parentOfClass,new ContactComparator());
				parentOfClassAdapter.notifyDataSetChanged();
				int length = parentOfClassAdapter.getGroupCount();
				for(int i=0;i<length;i++){						 
					eListView.expandGroup(i); // 展开组
				}
			}
			
			@Override
			public void onStart() {
				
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
	
	class ContactComparator implements Comparator<ParentOfClass>{
        @Override
        public int compare(ParentOfClass lhs, ParentOfClass rhs) {
        	int i = 0;
        	// Only the first character of each sort key is compared, so sort keys must be non-null
        	// and non-empty; for example 'L' against 'W' gives 76 - 87 = -11, which becomes -1.
        	int ret = lhs.getSortKey().charAt(0) - rhs.getSortKey().charAt(0);   
        	if(ret>0){
        		i = 1;
        	}else if(ret<0){
        		i = -1;
        	}else if(ret==0){
        		// On a tie, names are compared, falling back to truenames. Items with neither
        		// field sort after the others, and two such items stay at 0.
        		String l = nameOf(lhs);
        		String r = nameOf(rhs);
        		if(l!=null && r!=null){
        			i = l.compareTo(r);
        		}else if(l!=null){
        			i = -1;
        		}else if(r!=null){
        			i = 1;
        		}
        	}
            return i;
        }

        private String nameOf(ParentOfClass p){
        	// Returns truename when name is null, and null when both are null.
        	return p.getName()!=null ? p.getName() : p.getTruename();
        }

    }

}
