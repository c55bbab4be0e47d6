/*
 * Lets the user enter a new name for a student and send it as a change request through
 * ApplyJoinClassTask, with request type 1, the type that ReApplyActivity routes here. It starts
 * either from a ChildInfo under "child_info" or from an ApplyBean under "reapply_info"; when both
 * are present, the ChildInfo path wins. A successful post shows a toast saying the request was
 * sent and closes the screen.
 */
package com.syrazo.android.teacher.activity.parent;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.parent.ApplyJoinClassTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;

public class StudentNameModify extends BaseActivity {
  /**
   * The submit handler builds the request from childInfo when it is non-null, and otherwise from
   * applyBean.
   */
  ChildInfo childInfo;
    ApplyBean applyBean;
    /**
     * The child's current name, used to reject a submission that leaves the name unchanged; on the
     * reapply path it stays null, so that check is skipped.
     */
    String name;
    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // Each read is guarded separately, so a missing bundle or a value of another type leaves
        // only that field null instead of crashing.
        try{
        childInfo=(ChildInfo)getIntent().getExtras().getSerializable("child_info");
        }catch (Exception e){

        }
        try{
        applyBean=(ApplyBean)getIntent().getExtras().getSerializable("reapply_info");
        }catch (Exception e){

        }
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar=new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("学生姓名修改");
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
        setContentView(R.layout.layout_modify_some_info);
        EditText et_content=(EditText)findViewById(R.id.et_content);
        if (childInfo!=null){
            et_content.setText(childInfo.getName());
            name=childInfo.getName();
        }
        ((Button)findViewById(R.id.btn_action)).setText("提交审核");
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=et_content.getText().toString();
                 // Blank or whitespace-only input is rejected, but the value that is compared and
                 // sent is the untrimmed text.
                 if (TextUtils.isEmpty(content.trim())){
                     showToastMsg("姓名不能为空");
                 } else if (name!=null&&et_content.getText().toString().equals(name)){
                     showToastMsg("请输入孩子的新名字");
                 }else{
                     ApplyJoinClassTask applyJoinClassTask;
                     // The ChildInfo path sends the child id and 0 as the last argument; the
                     // reapply path sends the student id and the existing record id instead. In
                     // both paths the sender text is the current name followed by 家长 ("parent"),
                     // not the new name.
                     if (childInfo!=null){
                         applyJoinClassTask = new ApplyJoinClassTask(1,childInfo.getClass_id()+"" ,
                        et_content.getText().toString(), childInfo.getName()+"家长",
                        "修改名字",childInfo.getId()+"",0);
                     }else{
                         applyJoinClassTask = new ApplyJoinClassTask(1,applyBean.getClass_id()+"" ,
                        et_content.getText().toString(), applyBean.getStudent_name()+"家长",
                        "修改名字",applyBean.getStudent_id()+"",applyBean.getId());

                     }
                     // Object.class means the response body is not inspected, so any success just
                     // shows a toast and closes the screen.
                     applyJoinClassTask.setBeanClass(Object.class);
                     applyJoinClassTask.setCallBack(new IHttpResponseHandler<Object>() {
                         @Override
                         public void onSuccess(int statusCode, Object result) {
                             showToastMsg("申请已发送");
                             finish();
                         }

                         @Override
                         public void onStart() {
                             showProgreessDialog("正在发送申请");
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
                     applyJoinClassTask.doPost(mContext);

                 }
            }
        });
    }
}
