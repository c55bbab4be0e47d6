package com.syrazo.android.teacher.activity.message.event;

/**
 * Event with no fields: the cached count of new circle comments ("new_comment_num_two_" files)
 * has changed, so the bottom bar reads it again.
 */
public class FeedCommentsNumEvent {

}
