/*
 * Shows ReplyBean comments as single lines of rich text: the author's name, then for a reply the
 * str_reply marker and the replied-to name, then the URL-decoded content. getView recycles rows
 * through a holder and passes each TextView to buildComment, which also installs the link movement
 * method so the name spans respond to taps. Each name becomes a TextViewIntentSpan carrying a
 * ChildInfo bundle with that user's name, id and the adapter's classId, so setClassId should be
 * called before rows are drawn. Tapping a name opens the teacher or the parent version of that
 * user's circle screen, chosen by TApplication.isTeacher.
 */
package com.elmetra.gps.sportscircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsumeForComment;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ActivityUtil;

import java.net.URLDecoder;

public class CircleCommentsAdapter extends CommonBaseAdapter<ReplyBean> {

	/**
	 * Class id copied into every ChildInfo built for a name span; it is 0 until setClassId is
	 * called.
	 */
	private long classId;
	
	public CircleCommentsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ReplyBean comment = getItem(position);
		CommentdHoder holder;
		if (view == null) {
			holder = new CommentdHoder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.sports_circle_comment_item, null);
			
			holder.tv_content = (TextViewFixTouchConsumeForComment) view.findViewById(R.id.tv_content);
			
			view.setTag(holder);
		} else {
			holder = (CommentdHoder)view.getTag();
		}
		
		// buildComment returns null if building the text failed, which leaves the row showing no
		// text.
		holder.tv_content.setText(buildComment(holder.tv_content,comment));
		return view;
	}
	
	
	/**
	 * 绘制评论内容	
	 */
	private SpannableString buildComment(TextViewFixTouchConsumeForComment tv, ReplyBean replyBean) {
		// Set on every bind because a ClickableSpan only reacts to taps when its TextView has a
		// link-aware movement method.
		tv.setMovementMethod(TextViewFixTouchConsumeForComment.LocalLinkMovementMethod.getInstance());
		SpannableString spannableString = null;
		try
        {
            // A reply id of 0 marks a top-level comment, drawn as "name: content" with only the
            // name clickable.
            if (replyBean.getReply_id() == 0)
            {
            	// Any "%" not followed by two hex digits is first turned into "%25" so URLDecoder
            	// keeps it as a literal percent sign; for example "100% done" becomes "100%25
            	// done" and decodes back to "100% done".
            	spannableString =  new SpannableString(replyBean.getTruename() + ": " + URLDecoder.decode(""+replyBean.getContent().replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));
            	
            	 Bundle b = new Bundle();
                 ChildInfo c = new ChildInfo();
                 c.setName(replyBean.getTruename());
                 c.setParents_id(replyBean.getUser_id());
                 c.setClass_id(getClassId());
                 b.putSerializable("child_info", c);
                 // The span covers characters 0 up to the name's length, so only the author's name
                 // is tappable, not the ": " after it.
                 spannableString.setSpan(new TextViewIntentSpan(mContext, b), 0, replyBean.getTruename().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            else
            {
            	// A reply is drawn as author name, the str_reply text, the replied-to name, ": "
            	// and the decoded content.
            	spannableString =  new SpannableString(replyBean.getTruename() + mContext.getString(R.string.str_reply) + replyBean.getReply_name() + ": " + URLDecoder.decode(""+replyBean.getContent().replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));
            	Bundle b = new Bundle();
                ChildInfo c = new ChildInfo();
                c.setName(replyBean.getTruename());
                c.setParents_id(replyBean.getUser_id());
                c.setClass_id(getClassId());
                b.putSerializable("child_info", c);
                spannableString.setSpan(new TextViewIntentSpan(mContext, b), 0, replyBean.getTruename().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                Bundle b2 = new Bundle();
                ChildInfo c2 = new ChildInfo();
                c2.setName(replyBean.getReply_name());
                c2.setParents_id(replyBean.getReply_user_id());
                c2.setClass_id(getClassId());
                b2.putSerializable("child_info", c2);
                // With author "Ann" and replied-to name "Bob", this span runs from 5 to 8. The
                // fixed 2 is the length the str_reply text must have for the span to land on the
                // second name.
                spannableString.setSpan(new TextViewIntentSpan(mContext, b2), 2 + replyBean.getTruename().length(), 2 + replyBean.getTruename().length() + replyBean.getReply_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        catch (Exception e)
        {
            // Failures such as a null content are only logged. A failure before the string is
            // built leaves it null, and a later failure returns it with only some spans set.
            e.printStackTrace();
        }
		

		return spannableString;
	}
	
    /**
     * Clickable name span holding the bundle passed to the circle screen it opens.
     */
    private class TextViewIntentSpan extends ClickableSpan
    {
        private Bundle _intent;
        private Context _context;

        public TextViewIntentSpan(Context context, Bundle intent)
        {
            _context = context;
            _intent = intent;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // super is not called, so the name takes the circle colour instead of the default link
            // colour and underline.
            ds.setColor(mContext.getResources().getColor(R.color.color_circle_delete));
        }

        @Override
        public void onClick(View widget)
        {
            // The adapter's context is cast to Activity, so the adapter must be created with an
            // Activity. isTeacher picks the teacher or the parent version of the other user's
            // circle screen.
            if (_intent != null)
            {
            	if(TApplication.isTeacher){
            		ActivityUtil.next((Activity)mContext, TeacherOthersMeCircleActivity.class, _intent);	
            	}else{
	            	ActivityUtil.next((Activity)mContext, OthersMeCircleActivity.class, _intent);
            	}
            }
        }
    }
	
	static class CommentdHoder {
		public TextViewFixTouchConsumeForComment tv_content;
	}

	public long getClassId() {
        return classId;
    }


    public void setClassId( long classId ) {
        this.classId = classId;
    }
    
}
