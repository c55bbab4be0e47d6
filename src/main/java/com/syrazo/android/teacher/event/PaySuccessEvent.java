/*
 * Empty marker event with no fields. Its type alone is the signal.
 */
package com.syrazo.android.teacher.event;

public class PaySuccessEvent {

}
