/*
 * Title bar that shows a title and a search image button, both set by one call to onSearchClick
 * after initViews has inflated the layout.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

/**
 * 
 * 标题栏选类型，搜索
 * 
 */
public class SearchActionBar extends RelativeLayout {

	private TextView mTxtSearchView;
	private ViewGroup mVgUserCenter;
	private ImageButton mIbSearch;

	public SearchActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SearchActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchActionBar(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Called from each constructor, so the child views exist before any setter runs.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_search_actionbar, this);

		mTxtSearchView = (TextView) findViewById(R.id.tv_title);
		mIbSearch = (ImageButton) findViewById(R.id.ib_search);
	}

	/**
	 * @param title
	 *            标题
	 * @param onClickListener
	 *            搜索处理
	 */
	public void onSearchClick(String title, View.OnClickListener onClickListener) {
		// The title and the search click handler are always set together; a second call replaces
		// both, and a null listener removes the button's handler.
		mTxtSearchView.setText(title);
		mIbSearch.setOnClickListener(onClickListener);
	}
}
