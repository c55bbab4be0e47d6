// Stand-in for the chat UI kit's EaseCustomChatRowProvider: a screen's own kinds of chat rows.
// The app supplies none, so the stand-in's chat list draws every message with its own row.
package com.easemob.easeui.widget.chatrow;

/**
 * Empty here, while the kit's interface declares the custom row type count, the row type and the
 * row itself.
 */
public interface EaseCustomChatRowProvider {
}
