/*
 * Shows a child's student record form from the server, lets a parent edit it, and posts the values
 * back as a JSON object. The activity reads the child from the intent as a ChildInfo or a bare id,
 * fetches a XueJiBean whose fields are groups of items, and hands it to MyAdapter. MyAdapter
 * renders each item by its type and writes user input into that item's selected value. The save
 * button walks the same bean, preferring each item's selected value over its stored status value,
 * and builds the request body. A photo item goes through PhotoCorp cropping and an upload whose
 * returned URL replaces the photo value on save; teachers see the form read-only and get no save
 * button.
 */
package com.syrazo.android.teacher.activity.parent;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.parent.XueJiBean;
import com.syrazo.android.teacher.http.entity.parent.XueJiFieldItemBean;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.syrazo.android.teacher.http.task.circle.UpYunSendPicTask;
import com.syrazo.android.teacher.http.task.parent.ParentGetXueJiTask;
import com.syrazo.android.teacher.http.task.parent.ParentSaveXueJiTask;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.bumptech.glide.Glide;
import com.elmetra.gps.logic.PhotoCorp;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.dialog.AlertListDialog;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 学生基本信息表
 */
public class XuejiActivity extends BaseActivity implements PhotoCorp.onCorpCompleteListener {

    /**
     * The list's groups are the bean's fields and its children are each field's items.
     */
    ExpandableListView el_xueji;
    /**
     * This stays null until the fetch succeeds, and the save handler returns early while it is
     * null.
     */
    MyAdapter mMyAdapter;
    /**
     * This is the same object the adapter wraps, so status lookups here and in the adapter read
     * one map.
     */
    private XueJiBean mXueJiBean;
    /**
     * initExtras sets either this or child_id. Fetch and save use this object's id when it is
     * present and fall back to child_id otherwise.
     */
    private ChildInfo childInfo;
    private String child_id;
    /**
     * This holds the remote URL of the uploaded photo and is set only after a successful upload.
     * When it is non-null it replaces the value of any photo item on save.
     */
    private String img1Url;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        // The extra may be a ChildInfo or a plain string. A failed cast lands in the catch, which
        // reads the extra as the id string instead.
        try {
            childInfo = (ChildInfo) getIntent().getExtras().get("child_info");
        } catch (Exception e) {
            child_id = getIntent().getExtras().getString("child_info");
        }
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("学生基本信息表");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only non-teacher users get the save button, so teachers have no way to post changes from
        // this screen.
        if (!TApplication.isTeacher) {
            commonActionBar.setBtnRight("保存");
            commonActionBar.setBtnRightOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String params = "";
                    if (mMyAdapter == null) {
                        return;
                    }
                    // This is the bean the rows write into, so it carries every value typed or
                    // picked so far.
                    XueJiBean xueJiBean = mMyAdapter.getmXueJiBean();
                    for (int i = 0; i < xueJiBean.getFields().size(); i++) {
                        List<XueJiFieldItemBean> list = xueJiBean.getFields().get(i).getItem();
                        for (int j = 0; j < list.size(); j++) {
                            // A required item blocks the save only when it has neither a selected
                            // value nor a stored status value. The first such item found is named
                            // in the toast, and nothing is posted.
                            if (list.get(j).getRequired() == 1) {
                                if (TextUtils.isEmpty(list.get(j).getSelected()) && TextUtils.isEmpty(mXueJiBean.getStatus().get(list.get(j).getName()))) {
                                    showToastMsg("请填写" + list.get(j).getText());
                                    return;
                                }
                            }

                            // Each item's value comes from its selected value first, then its
                            // stored status value, then, for a photo item with neither, the
                            // uploaded URL. An item with none of these is left out of the object.
                            if (!TextUtils.isEmpty(list.get(j).getSelected())) {
                                String selected = list.get(j).getSelected();
                                if (list.get(j).getType().equals("photo")) {
                                    if (img1Url != null) {
                                        selected = img1Url;
                                    }
                                }
                                // escape for the JSON string built below
                                selected = selected.replace("\\", "\\\\").replace("\"", "\\\"");
                                if (list.get(j).getType().equals("date")) {
                                    selected = "\"" + selected + "\"";
                                }
                                if (TextUtils.isEmpty(params)) {
                                    // Date values are written without quotes of their own: a
                                    // stored one is a bare token such as "birthday":1262304000,
                                    // and a date picked here (yyyy-MM-dd text) was quoted just
                                    // above. Every other type is written as a quoted string. The
                                    // date branch also checks whether params is still empty, so no
                                    // leading comma is added before the first pair.
                                    if (list.get(j).getType().equals("date")) {
                                        params = params + "\"" + list.get(j).getName() + "\":" + selected;
                                    } else {
                                        params = params + "\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                    }
                                } else {
                                    if (list.get(j).getType().equals("date")) {
                                        params = params + ",\"" + list.get(j).getName() + "\":" + selected;
                                    } else {
                                        params = params + ",\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                    }
                                }

                            } else {
                                // This branch is reached when the user changed nothing for this
                                // item, so unchanged items are resent with their stored values.
                                if (!TextUtils.isEmpty(mXueJiBean.getStatus().get(list.get(j).getName()))) {
                                    String selected = mXueJiBean.getStatus().get(list.get(j).getName());
                                    if (list.get(j).getType().equals("photo")) {
                                        if (img1Url != null) {
                                            selected = img1Url;
                                        }
                                    }
                                    // escape for the JSON string built below
                                    selected = selected.replace("\\", "\\\\").replace("\"", "\\\"");
                                    if (TextUtils.isEmpty(params)) {
                                        if (list.get(j).getType().equals("date")) {
                                            params = params + "\"" + list.get(j).getName() + "\":" + selected;
                                        } else {
                                            params = params + "\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                        }
                                    } else {
                                        if (list.get(j).getType().equals("date")) {
                                            params = params + ",\"" + list.get(j).getName() + "\":" + selected;
                                        } else {
                                            params = params + ",\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                        }
                                    }
                                } else {
                                    // Only a photo item can contribute here, and only after an
                                    // upload has set img1Url.
                                    if (list.get(j).getType().equals("photo")) {
                                        if (img1Url != null) {
                                            String selected = img1Url;
                                            // escape for the JSON string built below
                                            selected = selected.replace("\\", "\\\\").replace("\"", "\\\"");
                                            if (TextUtils.isEmpty(params)) {
                                                if (list.get(j).getType().equals("date")) {
                                                    params = params + "\"" + list.get(j).getName() + "\":" + selected;
                                                } else {
                                                    params = params + "\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                                }
                                            } else {
                                                if (list.get(j).getType().equals("date")) {
                                                    params = params + ",\"" + list.get(j).getName() + "\":" + selected;
                                                } else {
                                                    params = params + ",\"" + list.get(j).getName() + "\":\"" + selected + "\"";
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // For example, a text item "name" with selected "Li" and a date item
                    // "birthday" picked as 2010-01-05 give {"name":"Li","birthday":"2010-01-05"}.
                    params = "{" + params + "}";
                    // The child id comes from the same source getXueji used to fetch the record.
                    ParentSaveXueJiTask mTask = new ParentSaveXueJiTask(childInfo != null ? "" + childInfo.getId() : child_id, params);
                    mTask.setBeanClass(Object.class);
                    mTask.setCallBack(new IHttpResponseHandler<Object>() {

                        @Override
                        public void onSuccess(int statusCode, Object result) {
                            // On success the screen closes. On error the server message is shown
                            // as a toast and the form stays open with its edits.
                            showToastMsg("保存成功");
                            finish();
                        }

                        @Override
                        public void onStart() {
                            showProgreessDialog("请稍候...");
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
                    mTask.doPost(mContext);
                }
            });
        }
        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        // PhotoCorp is created here, before the fetch, because onActivityResult forwards to it
        // without a null check.
        setContentView(R.layout.activity_xueji);
        el_xueji = (ExpandableListView) findViewById(R.id.el_xueji);
        mPhotoCorp = new PhotoCorp(this);
        mPhotoCorp.addCorpCompleteListener(this);
        getXueji();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick and crop results go to PhotoCorp, which reports back through onCorpComplete.
        mPhotoCorp.onActivityResult(requestCode, resultCode, data);
    }

    private PhotoCorp mPhotoCorp; // 头像裁减对象
    /**
     * This is the local path of the last cropped image. Once it is set, photo rows load it over
     * the stored image.
     */
    private String mImgUriStr;


    /**
     * Uploads the file at the given local path on the thread pool executor. The progress dialog
     * stays up until either callback dismisses it.
     */
    private void uploadimg1(String uri) {
        showProgreessDialog("请稍候");
        UpYunSendPicTask upYunSendPicTask = new UpYunSendPicTask();
        upYunSendPicTask.setUpYunCallBack(new UpYunSendPicTask.IUpYunCallBack() {

            @Override
            public void onSuccess(String result, long local_feed_id, long feed_id,
                                  int pic_id) {
                if (!TextUtils.isEmpty(result)) {
                    showToastMsg("上传成功");
                    // The refresh uses the local path rather than the remote URL, so it works even
                    // before img1Url is set.
                    updateHeadIcon(mImgUriStr);
                    // The remote URL is a base read from the system property picture.url, with a
                    // fixed fallback, followed by the result returned by the upload.
                    img1Url = System.getProperty("picture.url", "http://images.example") + result;
                    dismissProgressDialog();
                } else {
                    showToastMsg("上传失败");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(long local_feed_id, long feed_id,
                               int pic_id) {
                showToastMsg("上传失败");
                dismissProgressDialog();
            }
        });
        upYunSendPicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri, "0", "0", "0");

    }

    @Override
    public void onCorpComplete(PhotoCorp.Flag flag, byte[] imageByte) {
        // ADD results are ignored. Any other flag, including the UPDATE used by the photo row,
        // starts the upload.
        if (flag != PhotoCorp.Flag.ADD) {
            updatePortrait(flag, imageByte);
        }

    }


    private void updatePortrait(PhotoCorp.Flag flag, byte[] imageByte) {
        // Takes the path of PhotoCorp's output image, keeps it for the photo row and uploads it.
        Uri imgUri = mPhotoCorp.getImageUri();
        mImgUriStr = imgUri.getPath();
        uploadimg1(mImgUriStr);
    }

    /**
     * 更新头像
     *
     * @param url
     */
    private void updateHeadIcon(String url) {
        Log.d("xueji", "url:" + url);
        // Rebuilding the visible rows makes the photo row's getChildView load mImgUriStr through
        // Glide.
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the record for the current child, using the same id choice as the save handler; only
     * the success callback acts.
     */
    private void getXueji() {
        ParentGetXueJiTask mTask;
        if (childInfo != null) {
            mTask = new ParentGetXueJiTask("" + childInfo.getId());
        } else {
            mTask = new ParentGetXueJiTask(child_id);
        }
        mTask.setBeanClass(XueJiBean.class);
        mTask.setCallBack(new IHttpResponseHandler<XueJiBean>() {

            @Override
            public void onSuccess(int statusCode, XueJiBean result) {
                mXueJiBean = result;
                // The adapter can only be built here, because it needs the fetched bean. Until
                // this runs, the save button does nothing.
                mMyAdapter = new MyAdapter(mContext, mXueJiBean);
                el_xueji.setAdapter(mMyAdapter);
                // Every group is expanded so that all items are visible without tapping the
                // headers.
                for (int i = 0; i < mXueJiBean.getFields().size(); i++) {
                    el_xueji.expandGroup(i);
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
        mTask.doPost(mContext);
    }

    /**
     * Holds one row's views so the anonymous listeners can reach them through a single final
     * reference.
     */
    private final class ViewHolder {
        public TextView tv_order;
        public TextView name;
        public EditText et_value;
        public TextView tv_value;
        public CircleImageView iv_head;
    }


    /**
     * Groups map to the bean's fields, with the field title as the header, and children map to
     * each field's items. Edits are written back into the item beans, which the save handler then
     * reads.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        Context mContext;
        XueJiBean _mXueJiBean;
        private LayoutInflater inflater;
        AlertListDialog aliAlertListDialog;
        /**
         * A single Calendar serves every date row. Each date dialog therefore opens on the last
         * date picked in any row, or on today before any pick.
         */
        private Calendar cal;

        public XueJiBean getmXueJiBean() {
            return _mXueJiBean;
        }

        public void setmXueJiBean(XueJiBean mXueJiBean) {
            this._mXueJiBean = mXueJiBean;
        }

        public MyAdapter(Context context, XueJiBean xueJiBean) {
            _mXueJiBean = xueJiBean;
            mContext = context;
            inflater = LayoutInflater.from(mContext);
            cal = Calendar.getInstance();
        }

        @Override
        public XueJiFieldItemBean getChild(int groupPosition, int childPosition) {
            return _mXueJiBean.getFields().get(groupPosition).getItem().get(childPosition);
        }

        /**
         * Ids are plain positions, and hasStableIds reports them as stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            LoggerUtil.d("xueji", "count:" + _mXueJiBean.getFields().get(groupPosition).getItem().size());
            return _mXueJiBean.getFields().get(groupPosition).getItem().size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return _mXueJiBean.getFields().get(groupPosition).getTitle();
        }

        @Override
        public int getGroupCount() {
            return _mXueJiBean.getFields().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView. Listeners and
            // visibility set for one item therefore never carry over to another.
            convertView = inflater.inflate(R.layout.adapter_xueji_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.et_value = (EditText) convertView.findViewById(R.id.et_value);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);

            final XueJiFieldItemBean xueJiFieldItemBean = getChild(groupPosition, childPosition);

            viewHolder.tv_order.setText(xueJiFieldItemBean.getOrder() + ".");
            viewHolder.name.setText(xueJiFieldItemBean.getText());
            viewHolder.et_value.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });

            // The edit box shows the selected value first, then the stored value. Stored dates are
            // epoch seconds multiplied by 1000 into milliseconds before formatting, so 1262304000
            // becomes 1262304000000. If there is neither value, required items get a hint.
            if (!TextUtils.isEmpty(xueJiFieldItemBean.getSelected())) {
                viewHolder.et_value.setText(xueJiFieldItemBean.getSelected());
            } else if (!TextUtils.isEmpty(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()))) {
                if (xueJiFieldItemBean.getType().equals("date")) {
                    viewHolder.et_value.setText("" + DateUtil.get_YYMMDD_String_With_Devider(Long.parseLong(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName())) * 1000));
                } else {
                    viewHolder.et_value.setText(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()));
                }
            } else {
                if (xueJiFieldItemBean.getRequired() == 1) {
                    viewHolder.et_value.setHint("必填");
                }
            }
            // The watcher is added after the initial setText, so filling in a stored value does
            // not copy it into selected. After that, each keystroke stores the full current text
            // as the selected value.
            viewHolder.et_value.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    xueJiFieldItemBean.setSelected("" + arg0);
                }
            });

            // The non-editable text view uses the same value priority as the edit box but gets no
            // hint.
            if (!TextUtils.isEmpty(xueJiFieldItemBean.getSelected())) {
                viewHolder.tv_value.setText(xueJiFieldItemBean.getSelected());
            } else if (!TextUtils.isEmpty(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()))) {
                if (xueJiFieldItemBean.getType().equals("date")) {
                    viewHolder.tv_value.setText("" + DateUtil.get_YYMMDD_String_With_Devider(Long.parseLong(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName())) * 1000));
                } else {
                    viewHolder.tv_value.setText(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()));
                }
            }

            // Text items are edited in place. Every other type shows the text view, which the
            // select and date branches below make clickable.
            if (xueJiFieldItemBean.getType().equals("text")) {
                viewHolder.tv_value.setVisibility(View.GONE);
                viewHolder.et_value.setVisibility(View.VISIBLE);
            } else {
                viewHolder.et_value.setVisibility(View.GONE);
                viewHolder.tv_value.setVisibility(View.VISIBLE);
            }
            viewHolder.iv_head.setVisibility(View.GONE);

            // Picking option index which sets both the shown text and the selected value to that
            // option string.
            if (xueJiFieldItemBean.getType().equals("select")) {
                viewHolder.tv_value.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        aliAlertListDialog = new AlertListDialog(mContext);
                        aliAlertListDialog.setTitle("请选择");
                        aliAlertListDialog.setItems(xueJiFieldItemBean.getOption());
                        aliAlertListDialog.setOnDialogItemSelectListener(new AlertListDialog.OnDialogItemSelectListener() {

                            @Override
                            public void onItemSelect(int which) {
                                viewHolder.tv_value.setText(xueJiFieldItemBean.getOption().get(which));
                                xueJiFieldItemBean.setSelected(xueJiFieldItemBean.getOption().get(which));
                            }
                        });
                        aliAlertListDialog.show();
                    }
                });
            } else if (xueJiFieldItemBean.getType().equals("date")) {
                viewHolder.tv_value.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is built with no date-set listener, so the positive button
                        // reads the picker directly instead.
                        final DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, null, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH));
                        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                cal.set(cal.YEAR, datePicker.getYear());
                                cal.set(cal.MONTH, datePicker.getMonth());
                                cal.set(cal.DAY_OF_MONTH, datePicker.getDayOfMonth());
                                String month;
                                String day;
                                // Calendar months are 0-based, so 1 is added, and months and days
                                // under 10 get a leading zero. For example, year 2010, month 0,
                                // day 5 gives 2010-01-05.
                                if (cal.get(cal.MONTH) + 1 < 10) {
                                    month = "0" + (cal.get(cal.MONTH) + 1);
                                } else {
                                    month = "" + (cal.get(cal.MONTH) + 1);
                                }
                                if (cal.get(cal.DAY_OF_MONTH) < 10) {
                                    day = "0" + (cal.get(cal.DAY_OF_MONTH));
                                } else {
                                    day = "" + (cal.get(cal.DAY_OF_MONTH));
                                }
                                viewHolder.tv_value.setText(cal.get(cal.YEAR) + "-" + month + "-" + day);
                                xueJiFieldItemBean.setSelected(cal.get(cal.YEAR) + "-" + month + "-" + day);
                            }
                        });
                        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        datePickerDialog.show();
                    }
                });
            } else if (xueJiFieldItemBean.getType().equals("photo")) {
                // Photo rows show only the avatar. Both text views are INVISIBLE rather than GONE,
                // so they still keep their space.
                viewHolder.iv_head.setVisibility(View.VISIBLE);
                viewHolder.et_value.setVisibility(View.INVISIBLE);
                viewHolder.tv_value.setVisibility(View.INVISIBLE);
                // The stored status value is loaded as an image URL, with the default head as
                // placeholder. If a crop has happened, Glide then loads the local file into the
                // same view.
                ImageLoader.getInstance().displayImage(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()), viewHolder.iv_head, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
                viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (!TApplication.isTeacher) {
                            // The UPDATE flag makes onCorpComplete pass the result on to the
                            // upload.
                            mPhotoCorp.start(PhotoCorp.Flag.UPDATE);
                        }
                    }
                });
                if (mImgUriStr != null) {
                    Glide.with(mContext).load(mImgUriStr).into(viewHolder.iv_head);
                }
            }

            // Teachers get a read-only row: the edit box is hidden, and the text view appears only
            // for non-photo items that have a stored value. Both views are disabled, so their
            // click listeners do not fire.
            if (TApplication.isTeacher) {
                viewHolder.et_value.setVisibility(View.INVISIBLE);
                if (!xueJiFieldItemBean.getType().equals("photo")) {
                    if (!TextUtils.isEmpty(_mXueJiBean.getStatus().get(xueJiFieldItemBean.getName()))) {
                        viewHolder.tv_value.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_value.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.tv_value.setVisibility(View.INVISIBLE);
                }
                viewHolder.tv_value.setEnabled(false);
                viewHolder.et_value.setEnabled(false);
            } else {
                viewHolder.tv_value.setEnabled(true);
                viewHolder.et_value.setEnabled(true);
            }

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Group headers reuse convertView, unlike child rows, since a header only carries the
            // field title.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_group_item, null);

            }
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            textView.setText(getGroup(groupPosition));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
