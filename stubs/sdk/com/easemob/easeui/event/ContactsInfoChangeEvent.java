// Stand-in for the chat UI kit's ContactsInfoChangeEvent: a contact's head picture or nick
// changed (posted on EventBus).
package com.easemob.easeui.event;

public class ContactsInfoChangeEvent {

    private final String username;
    private final String headpic;
    private final String nick;

    public ContactsInfoChangeEvent(String username, String headpic, String nick) {
        this.username = username;
        this.headpic = headpic;
        this.nick = nick;
    }
}
