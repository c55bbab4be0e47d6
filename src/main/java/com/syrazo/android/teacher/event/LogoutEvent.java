/*
 * Empty marker event. Its class alone carries the meaning, with no data.
 */
package com.syrazo.android.teacher.event;

public class LogoutEvent {

}
