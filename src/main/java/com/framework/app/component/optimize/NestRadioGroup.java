/*
 * LinearLayout that keeps one RadioButton selected at a time, even when the buttons sit inside
 * nested child layouts. Each added child is searched for RadioButtons; each button found gets an
 * id if it lacks one, and all of them share one check listener. mCheckedId holds the id of the
 * button last checked. When a button becomes checked, the previous one is found with findViewById
 * and unchecked, and the group listener receives the new id.
 */
package com.framework.app.component.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * RadioButton可以嵌套在子布局中的RadioGroup:同一时刻只有一个按钮选中
 */
public class NestRadioGroup extends LinearLayout {

    /**
     * 选中的按钮变化时回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;

    private boolean mProtectFromCheckedChange = false;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Only checked events act; an uncheck, including the one uncheckCurrent makes, returns early.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            int id = buttonView.getId();
            uncheckCurrent(id);
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, id);
            }
        }
    };

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // LinearLayout's other addView forms, including the one used when inflating from XML,
        // route through this overload, so every added child is scanned.
        super.addView(child, index, params);
        trackRadioButtons(child);
    }

    /**
     * 找出child(及其子布局)中的RadioButton并监听其选中状态
     */
    private void trackRadioButtons(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                // An id is needed because selection is tracked by id and the previous button is
                // found again with findViewById.
                button.setId(View.generateViewId());
            }
            // This replaces any check listener the button already had.
            button.setOnCheckedChangeListener(mChildListener);
            // A button that is already checked when added becomes the current one and unchecks the
            // one recorded before, so the last checked button added wins.
            if (button.isChecked()) {
                uncheckCurrent(button.getId());
                mCheckedId = button.getId();
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckCurrent(int newId) {
        if (mCheckedId == View.NO_ID || mCheckedId == newId) {
            return;
        }
        View current = findViewById(mCheckedId);
        if (current instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) current).setChecked(false);
            mProtectFromCheckedChange = false;
        }
    }
}
