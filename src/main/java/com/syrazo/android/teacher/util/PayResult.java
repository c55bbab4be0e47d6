package com.syrazo.android.teacher.util;

import android.text.TextUtils;

/**
 * The answer string of the Alipay SDK, "resultStatus={9000};memo={...};result={...}", split into
 * its parts. resultStatus 9000 means paid, 8000 means still being confirmed.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// Empty input leaves both fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// a part ends only where ";name={" starts the next one, so ';' inside a value stays
		for (String part : rawResult.split(";(?=\\w+=\\{)")) {
			if (part.startsWith("resultStatus")) {
				// resultStatus is tested before result because "resultStatus" also starts with
				// "result".
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	/** The text between "key={" and the closing brace of the part. */
	private String getValue(String part, String key) {
		String prefix = key + "={";
		if (!part.startsWith(prefix)) {
			return null;
		}
		int end = part.lastIndexOf("}");
		// With no closing brace after the prefix, the rest of the part is taken as the value.
		if (end < prefix.length()) {
			return part.substring(prefix.length());
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
