package com.syrazo.android.teacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside a contact list: the letters A to Z and "#" (the group of names that
 * start with no letter, kept last) are spread evenly down the bar, and every touch on it reports
 * the letter under the finger.
 */
public class SlideBar extends View {

	/**
	 * Top-to-bottom order of the bar, with "#" last; getLetter and onDraw both divide the height
	 * by its length.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchLetterChangeListenner {
		/** Called for each touch event on the bar with the letter at its height. */
		void onTouchLetterChange(MotionEvent event, String s);
	}

	private OnTouchLetterChangeListenner mListenner;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mTouching;
	private int mChoose = -1;

	public SlideBar(Context context) {
		super(context);
		init();
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 12sp in pixels: at scaledDensity 2.0 the text is 24px.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		mListenner = listenner;
	}

	/** The letter at height y in the bar; heights above or below it give the first or last. */
	public String getLetter(float y) {
		int height = getHeight();
		if (height <= 0) {
			return LETTERS[0];
		}
		// A bar 540px high with y at 270 gives 270 / 540 × 27 = 13.5, truncated to 13, which is
		// "N".
		int index = (int) (y / height * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		return LETTERS[index];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String letter = getLetter(event.getY());
		int action = event.getAction();
		mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		// Always a valid index here, since getLetter only returns entries of LETTERS.
		mChoose = mTouching ? indexOf(letter) : -1;
		invalidate();
		if (mListenner != null) {
			// Also called on UP and CANCEL, with the letter where the finger left the bar.
			mListenner.onTouchLetterChange(event, letter);
		}
		return true;
	}

	private int indexOf(String letter) {
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i].equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouching) {
			canvas.drawColor(0x33000000);
		}
		float cell = getHeight() / (float) LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// Centres the text in cell i: ascent is negative, so this moves the baseline down by
			// half the text height.
			float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}
}
