/*
 * A pair of text buttons acting as a two-way toggle. Tapping either one, or calling setSelected,
 * stores its index in selected, gives it the chosen background and gives the other button the
 * unchosen one.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;

public class TwoChoiceBar extends LinearLayout {
	private TextView btn_one;
	private TextView btn_two;
	/**
	 * 0 means the first button and 1 the second. It starts at 0, but no background is applied
	 * until a tap or setSelected, so the layout's own backgrounds show until then.
	 */
	private int selected = 0;

	public TwoChoiceBar(Context context) {
		super(context);
		initViews(context);
	}
	public TwoChoiceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	public TwoChoiceBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_two_choice_bar, this);

		btn_one = (TextView) findViewById(R.id.btn_one);
		btn_two = (TextView) findViewById(R.id.btn_two);

		btn_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selected = 0;
				btn_one.setBackgroundResource(R.drawable.bg_btn_choiced);
				btn_two.setBackgroundResource(R.drawable.bg_btn_unchoiced);
			}
		});
		btn_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selected = 1;
				btn_one.setBackgroundResource(R.drawable.bg_btn_unchoiced);
				btn_two.setBackgroundResource(R.drawable.bg_btn_choiced);
			}
		});
	}

	/**
	 * 设置按钮标题
	 * @param title1
	 * @param title2
	 */
	public void setTitle(String title1, String title2) {
		btn_one.setText(title1);
		btn_two.setText(title2);
	}
	/**
	 * 0为选中按钮一，1位选中按钮二
	 * @param num
	 */
	public void setSelected(int num) {
		// Any value other than 0 selects the second button, so setSelected(5) and setSelected(-1)
		// both store 1 and highlight the second button.
		if (num == 0) {
			selected = 0;
			btn_one.setBackgroundResource(R.drawable.bg_btn_choiced);
			btn_two.setBackgroundResource(R.drawable.bg_btn_unchoiced);
		} else {
			selected = 1;
			btn_one.setBackgroundResource(R.drawable.bg_btn_unchoiced);
			btn_two.setBackgroundResource(R.drawable.bg_btn_choiced);
		}
	}
	/**
	 * Reflects the last tap or setSelected call, whichever came later.
	 */
	public int getSelected() {
		return selected;
	}
}
