/*
 * Empty class without members; only its type distinguishes an instance.
 */
package com.syrazo.android.teacher.activity.event;

public class RefreshEvent {
}
