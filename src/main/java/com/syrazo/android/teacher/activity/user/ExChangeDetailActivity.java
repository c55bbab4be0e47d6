/*
 * Shows one bean exchange order. The order id comes from the intent extra "bean_order_id", and
 * initViews fetches it with GetExChangeDetail after every view is bound. The OrderDetail callback
 * fills in the goods name, bean count, apply and handle times, consignee, address, status and
 * goods picture.
 */
package com.syrazo.android.teacher.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.OrderDetail;
import com.syrazo.android.teacher.http.task.bean.GetExChangeDetail;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.framework.app.component.activity.BaseActivity;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExChangeDetailActivity extends BaseActivity {
	ImageView iv_goods;
	TextView tv_name, tv_count, tv_apply_time, tv_handle_time, tv_order_status,
			tv_consignee, tv_address,tv_reason;
	String order_id;

	@Override
	protected boolean isHideActionbar() {
		return false;
	}

	@Override
	protected void initExtras() {
		// ExChangeListActivity puts the order id here as a string.
		order_id = getIntent().getExtras().getString("bean_order_id");
	}

	@Override
	protected void initActionBar() {
		CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
		commonActionBar.setActionBarTitle("兑换详情");
		commonActionBar
				.setActionBarTitleOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mSupportActionBar.setCustomView(commonActionBar);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.goods_exchange_detail);
		iv_goods = (ImageView) findViewById(R.id.iv_goods);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		tv_handle_time = (TextView) findViewById(R.id.tv_handle_time);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// Called last, so the success callback only ever writes into views that are already bound.
		getBean(order_id);
	}

	private void getBean(String id) {
		GetExChangeDetail getBean = new GetExChangeDetail(id);
		getBean.setBeanClass(OrderDetail.class);
		getBean.setCallBack(new IHttpResponseHandler<OrderDetail>() {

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
			public void onSuccess(int statusCode, OrderDetail result) {
				tv_name.setText(result.getGoods_name());
				tv_count.setText(result.getBean() + "");
				tv_apply_time.setText(DateUtil.get_yMdHm_String(result
						.getAddtime() * 1000l));
				// An updatetime of 0 means the order has not been handled, so the handle time is
				// left blank.
				if (result.getUpdatetime() != 0l) {
					tv_handle_time.setText(DateUtil.get_yMdHm_String(result
							.getUpdatetime() * 1000l));
				}else{
					tv_handle_time.setText("");
				}
				tv_consignee.setText(result.getConsignee() + "");
				tv_address.setText(result.getAddress() + "");
				// Only -100, 0 and 100 are mapped. Any other status leaves the status text, its
				// colour and the reason row as the layout set them.
				switch (result.getStatus()) {
				case -100: // 已取消
					tv_order_status.setTextColor(getResources().getColor(R.color.color_red));
					tv_order_status.setText("已取消");
					// The reason row is shown only for cancelled orders, and a null reason is
					// shown as empty text.
					findViewById(R.id.rl_reaseon).setVisibility(View.VISIBLE);
					tv_reason.setText((result.getReason() == null) ? "" : result.getReason());
					break;
				case 0: // 处理中
					tv_order_status.setTextColor(getResources().getColor(R.color.txt_green_color));
					tv_order_status.setText("处理中");
					findViewById(R.id.rl_reaseon).setVisibility(View.GONE);
					break;
				case 100: // 已完成
					tv_order_status.setTextColor(getResources().getColor(R.color.txt_green_color));
					tv_order_status.setText("已完成");
					findViewById(R.id.rl_reaseon).setVisibility(View.GONE);
					break;
				}
				// add_pic_normal is passed as the default drawable for ImageLoaderUtil's display
				// options.
				ImageLoader.getInstance()
						.displayImage(
								result.getGoods_picture(),
								iv_goods,
								ImageLoaderUtil
										.getDisplayImageOptions(R.drawable.add_pic_normal));
			}
		});
		getBean.doPost(mContext);
	}

}
