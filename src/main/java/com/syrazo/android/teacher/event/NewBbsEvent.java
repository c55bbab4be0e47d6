/*
 * Empty marker event. Receivers react to its type alone.
 */
package com.syrazo.android.teacher.event;

public class NewBbsEvent {

}
