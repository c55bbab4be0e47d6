package com.elmetra.gps.sportscircle.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose clickable spans (names in a comment) take taps, while a touch anywhere else is
 * not consumed and reaches the row or list around it. Use with LocalLinkMovementMethod.
 */
public class TextViewFixTouchConsume extends TextView {

	/** Whether the touch being handled hit a clickable span. */
	boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset for each event. Super runs the movement method, which sets linkHit on a span hit.
		// Super's return value is dropped so a touch off the spans reaches the parent.
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	/**
	 * Runs the clickable span under a tap and tells the TextViewFixTouchConsume it hit; a touch
	 * beside the spans is left unhandled.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			// Moves and cancels are left unhandled.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return false;
			}
			// Turns view coordinates into layout coordinates by removing the padding and adding
			// the scroll.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout == null) {
				return false;
			}
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
			// a tap right of the line's end hits no span even if the offset touches one
			if (links.length == 0 || x > layout.getLineRight(line)) {
				Selection.removeSelection(buffer);
				return false;
			}
			// ACTION_DOWN selects the span and claims the gesture, so the ACTION_UP that runs the
			// click comes here too.
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = true;
			}
			return true;
		}
	}
}
