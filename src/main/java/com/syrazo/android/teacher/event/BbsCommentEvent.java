/*
 * Event carrying a forum post, an int type and a reply. Nothing is set at construction, so the
 * post and reply start null and the type starts at 0 until the sender calls the setters.
 */
package com.syrazo.android.teacher.event;

import com.syrazo.android.teacher.http.entity.bbs.BbsBean;
import com.elmetra.gps.sportscircle.bean.ReplyBean;

public class BbsCommentEvent {

    private BbsBean feedBean;
    private int type;
    private ReplyBean replyBean;

    public BbsBean getFeedBean() {
        return feedBean;
    }

    public void setFeedBean(BbsBean feedBean) {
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
