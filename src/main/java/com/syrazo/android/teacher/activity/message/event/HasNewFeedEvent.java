package com.syrazo.android.teacher.activity.message.event;

/**
 * Event with no fields: the cached count of new circle feeds ("new_feed_two_" files) has changed,
 * so the bottom bar reads it again.
 */
public class HasNewFeedEvent {

}
