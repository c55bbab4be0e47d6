/*
 * Edits and saves a parent's profile. refreshViews fills the form from a UserDetail and records
 * the head picture URL. The birthday and education fields open a date picker and a list dialog
 * that write their choices back into those TextViews. The save button checks birthday and name,
 * posts every field through SaveInfoTask, and on success updates the cached user in TApplication
 * and sends a local "user_info_change" broadcast. headpic is set by both refreshViews and
 * setHeadPic, so whichever runs last decides which picture is saved.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.user.UserDetail;
import com.syrazo.android.teacher.http.task.user.SaveInfoTask;
import com.syrazo.android.teacher.view.component.TwoChoiceBar;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class ParentInfoView extends RelativeLayout {
    private static final String TAG = ParentInfoView.class.getSimpleName();
    private Context mContext;

    public ParentInfoView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public ParentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    public ParentInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(context);
    }

    private CircleImageView iv_head;
    private EditText et_real_name;
    private TextView et_mobile;
    private TextView et_birthday;
    private TextView et_edu;
    private EditText et_career;
    private EditText et_address;
    private TwoChoiceBar tcb_sex;
    /**
     * Sent with every save; replaced by refreshViews from the server data and by setHeadPic.
     */
    private String headpic = "";
    /**
     * Fixed choices for the education dialog. The chosen entry's text, not its index, is put in
     * et_edu and later sent with the save.
     */
    private String[] edu = new String[]{"博士", "研究生", "本科", "专科", "高中","其他"};
    private AlertListDialog mAlertListDialog;

    private void showSelectEduDialog(final TextView view) {
        LoggerUtil.d(TAG, "showSelectMonthDialog");
        // A new dialog is built on every tap. Its listener writes edu[position] into the tapped
        // view, so position must index this six-entry array.
        mAlertListDialog = new AlertListDialog(mContext);
        mAlertListDialog.setTitle("选择学历");
        mAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

            @Override
            public void onItemSelect(int position) {
                view.setText(edu[position]);
            }
        });
        mAlertListDialog.setItems(edu);
        mAlertListDialog.show();
    }
    private void initViews(Context context) {
        // Starts at the current date. showDataPick reads it for the picker's initial value, and
        // its positive button stores the picked date back, so a reopened picker starts from the
        // last choice.
        cal = Calendar.getInstance();
        LayoutInflater.from(context).inflate(R.layout.layout_parent_info, this);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_birthday = (TextView) findViewById(R.id.et_birthday);
        et_birthday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPick();
            }
        });
        et_edu = (TextView) findViewById(R.id.et_edu);
        et_edu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectEduDialog((TextView)v);
            }
        });
        et_career = (EditText) findViewById(R.id.et_career);
        et_address = (EditText) findViewById(R.id.et_address);
        tcb_sex = (TwoChoiceBar) findViewById(R.id.tcb_sex);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long birthday = 0;
                try {
                    // The "yyyy-MM-dd" text from the picker or from refreshViews has its dashes
                    // removed before parsing. Any exception leaves birthday at 0.
                    birthday = DateUtil.getBirthdayLongByBirthday(et_birthday.getText().toString().replace("-",""));
                } catch (Exception e) {

                }
                // Zero means missing or unparseable, so an empty birthday field stops the save
                // with a toast before the name is checked. An empty name stops it next.
                if (birthday == 0) {
                    showToastMsg("请填写生日");
                    return;
                } else if (et_real_name.getText().toString().equals("")) {
                    showToastMsg("请填写昵称");
                    return;
                }
                // Sex is sent as the string form of TwoChoiceBar.getSelected(), and birthday as
                // the decimal text of the parsed long.
                SaveInfoTask saveInfoTask = new SaveInfoTask(et_real_name.getText().toString(), et_mobile.getText().toString(), "" + birthday, "" + tcb_sex.getSelected(), headpic, et_edu.getText().toString(), et_career.getText().toString(), et_address.getText().toString());
                saveInfoTask.setBeanClass(Object.class);
                saveInfoTask.setCallBack(new IHttpResponseHandler<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Object result) {
                        showToastMsg("保存成功");
                        // The cached head picture changes only when headpic is non-empty, while
                        // the cached real name is always overwritten with the form value.
                        if(headpic!=null&&!headpic.equals("")){
                            TApplication.getInstance().getUserInfo().setHeadpic(headpic);
                        }
                        TApplication.getInstance().getUserInfo().setTruename(et_real_name.getText().toString());//更新缓存信息
                        // LocalBroadcastManager delivers this only inside the app process, to
                        // receivers registered for "user_info_change".
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("user_info_change"));
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int statusCode, String content) {
                        // Error content from the task is shown to the user as it is, in a toast.
                        showToastMsg(content);
                    }
                });
                saveInfoTask.doPost(getContext());
            }
        });
    }

    public void refreshViews(UserDetail info) {
        headpic = info.getDetail().getHeadpic();
        et_mobile.setText(info.getDetail().getMobile());
        et_real_name.setText(info.getDetail().getTruename());
        // A zero birthday leaves the field unchanged. Otherwise the stored value is multiplied by
        // 1000 before DateUtil formats it with dividers.
        if (info.getDetail().getBirthday() != 0) {
            et_birthday.setText("" + DateUtil.get_YYMMDD_String_With_Devider(info.getDetail().getBirthday() * 1000));
        }
        et_edu.setText(info.getDetail().getEducation());
        et_career.setText(info.getDetail().getCareer());
        et_address.setText(info.getDetail().getAddress());
        tcb_sex.setSelected(info.getDetail().getSex());
        ImageLoader.getInstance().displayImage(info.getDetail().getHeadpic(), iv_head, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
    }

    private Calendar cal;

    @SuppressLint("NewApi")
    protected void showDataPick() {
        int year = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        // The dialog gets a null date-set listener, so the custom positive button below is what
        // copies the picked date.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, null, year, monthOfYear, dayOfMonth);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                cal.set(Calendar.YEAR, datePicker.getYear());
                cal.set(Calendar.MONTH, datePicker.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                String str_month = "";
                // Calendar months start at 0, so one is added before padding: month index 2
                // becomes "03" and index 10 becomes "11". Days below 10 get a leading zero the
                // same way, so 7 becomes "07".
                if (cal.get(Calendar.MONTH) + 1 < 10) {
                    str_month = "0" + (cal.get(Calendar.MONTH) + 1);
                } else {
                    str_month = "" + (cal.get(Calendar.MONTH) + 1);
                }
                String str_day = "";
                if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
                    str_day = "0" + cal.get(Calendar.DAY_OF_MONTH);
                } else {
                    str_day = "" + cal.get(Calendar.DAY_OF_MONTH);
                }
                et_birthday.setText(cal.get(Calendar.YEAR) + "-" + str_month + "-" + str_day);
            }
        });
        // The empty handler leaves cal and the birthday field unchanged; the button click still
        // closes the dialog.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePickerDialog.show();
    }

    protected void showToastMsg(String msg) {
        // Concatenating with "" turns a null message into the text "null".
        Toast toast = Toast.makeText(mContext, ""+msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Lets outside code replace the picture URL that the next save sends. The form's image view is
     * not reloaded here.
     */
    public void setHeadPic(String img1Url) {
        headpic = img1Url;
    }
}
