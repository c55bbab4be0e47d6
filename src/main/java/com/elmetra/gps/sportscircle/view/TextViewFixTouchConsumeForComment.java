package com.elmetra.gps.sportscircle.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment lines under a circle feed: a TextViewFixTouchConsume, so a tap on a name opens that
 * person while a tap on the rest of the line reaches the comment row (to reply to it).
 */
public class TextViewFixTouchConsumeForComment extends TextViewFixTouchConsume {

	/**
	 * The three constructors mirror TextView's, so the view can be built in code or inflated from
	 * XML with or without a style.
	 */
	public TextViewFixTouchConsumeForComment(Context context) {
		super(context);
	}

	public TextViewFixTouchConsumeForComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsumeForComment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
