// Stand-in for the chat SDK's EMNotifierEvent: one event for the event listeners, with the
// received message as its data.
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        /** A chat message (text, image) arrived. */
        EventNewMessage,
        /** A command message arrived. */
        EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
