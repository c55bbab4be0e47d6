/*
 * Row view for a search record with an icon, a name, a price and a distance. Each setter writes
 * one child view, and price and distance can be hidden independently.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

/**
 * 
 * Description：搜索纪录的item
 * 
 */
public class SearchRecordItemView extends RelativeLayout {

	private ImageView iconImgView;// 图标
	private TextView mTxtName;// 名称
	private TextView mTxtPrice;// 价格
	private TextView mTxtDistance;// 距离

	public SearchRecordItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SearchRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchRecordItemView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * All four child views are found once here and reused by the setters.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_search_record_item, this);

		iconImgView = (ImageView) findViewById(R.id.iv_icon);
		mTxtName = (TextView) findViewById(R.id.tv_name);
		mTxtPrice = (TextView) findViewById(R.id.search_item_price);
		mTxtDistance = (TextView) findViewById(R.id.search_item_distance);
	}

	public void setName(String name) {
		mTxtName.setText(name);
	}

	public void setIcon(int resId) {
		iconImgView.setImageResource(resId);
	}

	public void setPrice(float price) {
		// Puts the ￥ sign before String.valueOf, so 12.5f shows as ￥12.5 and 12f as ￥12.0; no
		// rounding or fixed number of decimals is applied.
		mTxtPrice.setText("￥" + String.valueOf(price));
	}

	public void setDistance(String distance) {
		mTxtDistance.setText(distance);
	}

	public void setPriceVisible(boolean isVisible) {
		// GONE rather than INVISIBLE, so a hidden price frees its space in the row.
		if (isVisible) {
			mTxtPrice.setVisibility(VISIBLE);
		} else {
			mTxtPrice.setVisibility(GONE);
		}
	}

	/**
	 * Same rule as the price toggle: hiding removes the distance from the layout.
	 */
	public void setDistanceVisible(boolean isVisible) {
		if (isVisible) {
			mTxtDistance.setVisibility(VISIBLE);
		} else {
			mTxtDistance.setVisibility(GONE);
		}
	}

}
