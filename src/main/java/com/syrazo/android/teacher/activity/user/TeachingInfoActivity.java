/*
 * Shows a teacher's teaching details from a UserDetail passed in the launching intent under
 * "user_info_two". It displays the school name, then three newline-joined lists built from the
 * teacher's classes. If no detail object arrives, the layout is shown without any of these texts
 * being set.
 */
package com.syrazo.android.teacher.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.classes.ClassInfoTwo;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;

public class TeachingInfoActivity extends BaseActivity {
    UserDetail mUserDetail;
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // Cast from the serializable extra; initViews checks the result for null before using it.
        mUserDetail=(UserDetail)getIntent().getExtras().getSerializable("user_info_two");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("教学信息");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_teaching_info);
        if(mUserDetail!=null){
            ((TextView)findViewById(R.id.tv_school)).setText(""+mUserDetail.getSchool_name());
            String masterClass="";
            // Homeroom list: only classes whose getMaster() is 1 are included, and the isEmpty
            // check keeps a newline off the first entry.
            for(ClassInfoTwo classInfoTwo:mUserDetail.getClasses()){
                if(classInfoTwo.getMaster()==1){
                    if(TextUtils.isEmpty(masterClass)){
                        masterClass+=""+classInfoTwo.getName();
                    }else{
                        masterClass+="\n"+classInfoTwo.getName();
                    }
                }
            }
            ((TextView)findViewById(R.id.tv_master_class)).setText(masterClass);
            String texts="";
            // Course list: every class with a non-null course name, written as name(course). For
            // example, class A with Math and class B with no course give just "A(Math)".
            for(ClassInfoTwo classInfoTwo:mUserDetail.getClasses()){
                if(classInfoTwo.getCourse_name()!=null){
                    if(TextUtils.isEmpty(texts)){
                        texts+=""+classInfoTwo.getName()+"("+classInfoTwo.getCourse_name()+")";
                    }else{
                        texts+="\n"+classInfoTwo.getName()+"("+classInfoTwo.getCourse_name()+")";
                    }
                }
            }
            ((TextView)findViewById(R.id.tv_courses)).setText(texts);
            String texts1="";
            // Uses the same filter as the course list but shows names only, so both lists cover
            // the same classes.
            for(ClassInfoTwo classInfoTwo:mUserDetail.getClasses()){
                if(classInfoTwo.getCourse_name()!=null){
                    if(TextUtils.isEmpty(texts1)){
                        texts1+=""+classInfoTwo.getName();
                    }else{
                        texts1+="\n"+classInfoTwo.getName();
                    }
                }
            }
            ((TextView)findViewById(R.id.tv_classes)).setText(texts1);

        }
    }
}
