// Stand-in for the chat SDK's EMMessage: one chat message with its bodies and string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private final List<MessageBody> bodies = new ArrayList<MessageBody>();
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** The copy the recipient gets: same id, content and attributes, unread. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.unread = true;
        copy.bodies.addAll(bodies);
        copy.attributes.putAll(attributes);
        return copy;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Sets the recipient: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    /**
     * The conversation this message belongs to: the group for a group message, else the other
     * user.
     */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public void addBody(MessageBody body) {
        bodies.add(body);
    }

    public MessageBody getBody() {
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * @throws EaseMobException when the message has no such attribute
     */
    public String getStringAttribute(String name) throws EaseMobException {
        if (!attributes.containsKey(name)) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return attributes.get(name);
    }
}
