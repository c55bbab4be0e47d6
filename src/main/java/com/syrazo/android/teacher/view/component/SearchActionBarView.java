/*
 * Search field for a title bar that reports each edit to an OnSearchEditChangeListener. After
 * every change the trimmed text is checked: blank input calls onTextisEmpety, and anything else
 * calls onTextChange with the trimmed string.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

public class SearchActionBarView extends RelativeLayout {
	private EditText mEditSearch;
	private TextView mTxtSearchView;

	/**
	 * Optional; while it is null, edits are ignored. Setting it does not replay the text already
	 * in the field.
	 */
	private OnSearchEditChangeListener mOnSearchEditChangeListener;

	public SearchActionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SearchActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SearchActionBarView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_search_actionbar_view, this);
		mEditSearch = (EditText) findViewById(R.id.et_search);
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mOnSearchEditChangeListener != null) {
					// Trimming makes input of only spaces count as empty: "  " calls
					// onTextisEmpety, while " math " passes "math".
					if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
						mOnSearchEditChangeListener.onTextisEmpety();
					} else {
						mOnSearchEditChangeListener.onTextChange(mEditSearch.getText().toString().trim());
					}
				}
			}

		});

	}

	public void setOnSearchEditChangeListener(OnSearchEditChangeListener l) {
		mOnSearchEditChangeListener = l;
	}

	/**
	 * Callback pair for the search field; exactly one of the two methods runs per text change
	 * while a listener is set.
	 */
	public interface OnSearchEditChangeListener {
		public void onTextChange(String text);
		
		public void onTextisEmpety();
	}

}
