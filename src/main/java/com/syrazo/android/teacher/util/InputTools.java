package com.syrazo.android.teacher.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for an input view.
 */
public class InputTools {

	/** Focuses the view and shows the keyboard for it. */
	public static void ShowKeyboard(View view) {
		// Focus first: the keyboard opens only for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void HideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Works through the window token, so any view in the same window can close the
			// keyboard.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
