package com.elmetra.gps.event;

import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;

/**
 * Asks the circle screen to open the comment input: for the feed, or with type 1 as a reply to
 * one of its comments.
 */
public class CommentEvent {

    private FeedBean feedBean;
    /**
     * 1 means a reply to replyBean. Any other value comments on the feed itself.
     */
    private int type;
    /**
     * Read only when type is 1. It must then be non-null, because its truename builds the input
     * hint.
     */
    private ReplyBean replyBean;

    public FeedBean getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(FeedBean feedBean) {
        this.feedBean = feedBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReplyBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(ReplyBean replyBean) {
        this.replyBean = replyBean;
    }
}
