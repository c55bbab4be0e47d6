/*
 * Shows one gift item and lets the user apply to exchange beans for it. initExtras reads goods_id
 * from the launching intent, and initViews loads the item by that id through GetGoodsDetail. The
 * success callback fills in the picture, name, bean cost and summary, and puts the saved consignee
 * details into the form. The action button posts ApplyGoodsExChange with the same id and the
 * current text of the three consignee fields. The screen closes once the server accepts the
 * request.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.GoodsDetail;
import com.syrazo.android.teacher.http.task.bean.ApplyGoodsExChange;
import com.syrazo.android.teacher.http.task.bean.GetGoodsDetail;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BeanExChangeActivity extends BaseActivity {

    ImageView iv_goods;
    TextView tv_name;
    TextView tv_count;
    TextView tv_detail;
    EditText et_consignee;
    EditText et_address;
    EditText et_phone;
    /**
     * The goods id from the intent extras; both requests use it. getExtras() is used directly, so
     * the extras bundle must be present, and a missing key reads as 0.
     */
    private int id;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {
        id = getIntent().getExtras().getInt("goods_id");
    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        commonActionBar.setActionBarTitle("礼品信息");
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
        setContentView(R.layout.goods_detail);
        iv_goods = (ImageView) findViewById(R.id.iv_goods);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        et_consignee = (EditText) findViewById(R.id.et_consignee);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the untrimmed text, so a field holding only spaces counts as filled. If
                // any of the three fields is empty, a toast is shown and no request is sent.
                if (TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_address.getText().toString()) || TextUtils.isEmpty(et_consignee.getText().toString())) {
                    showToastMsg("请填写收货人信息");
                } else {
                    Apply();
                }
            }
        });
        getBean(id);
    }

    private void Apply() {
        // The field values are read when the button is tapped, so any edits made after the prefill
        // are what gets sent.
        ApplyGoodsExChange applyGoodsExChange = new ApplyGoodsExChange(id, et_consignee.getText().toString(), et_address.getText().toString(), et_phone.getText().toString());
        // No response body is used, so the result is parsed as a plain Object.
        applyGoodsExChange.setBeanClass(Object.class);
        applyGoodsExChange.setCallBack(new IHttpResponseHandler<Object>() {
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

            @Override
            public void onSuccess(int statusCode, Object result) {
                // The screen closes only on success. On error the server's message is shown as a
                // toast and the form keeps its contents.
                showToastMsg("兑换申请提交成功");
                finish();
            }
        });
        applyGoodsExChange.doPost(mContext);
    }

    private void getBean(int id) {
        GetGoodsDetail getBean = new GetGoodsDetail(id);
        getBean.setBeanClass(GoodsDetail.class);
        getBean.setCallBack(new IHttpResponseHandler<GoodsDetail>() {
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

            @Override
            public void onSuccess(int statusCode, final GoodsDetail result) {
                tv_name.setText(result.getGoods().getName());
                // Concatenating with "" turns the count into text, so setText never receives a
                // number that it would read as a resource id.
                tv_count.setText(result.getGoods().getBean() + "");
                tv_detail.setText(result.getGoods().getSummary() + "");
                // Prefills the form with the consignee details the server returned, which the user
                // can then edit before applying.
                et_consignee.setText(result.getConsignee().getConsignee());
                et_address.setText(result.getConsignee().getAddress());
                et_phone.setText(result.getConsignee().getMobile());
                ImageLoader.getInstance().displayImage(result.getGoods().getPicture(), iv_goods, ImageLoaderUtil.getDisplayImageOptions(R.drawable.add_pic_normal));
                // The image-text row gets its click handler only after a successful load, because
                // the handler needs the item's url. It opens WebActivity with a fixed title and
                // that url.
                findViewById(R.id.ll_image_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", "商品详情");
                        bundle.putSerializable("url", result.getGoods().getUrl());
                        ActivityUtil.next(BeanExChangeActivity.this, WebActivity.class, bundle);
                    }
                });
            }
        });
        getBean.doPost(mContext);
    }
}
