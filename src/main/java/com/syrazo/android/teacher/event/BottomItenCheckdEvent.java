/*
 * Event holding a checked id set through the constructor. The field is public and can be changed
 * afterwards.
 */
package com.syrazo.android.teacher.event;

public class BottomItenCheckdEvent {

	public int checkedId;

	public BottomItenCheckdEvent(int checkedId) {
		this.checkedId = checkedId;
	}
}
