/*
 * Lists replies on a detail screen, each row with a clickable name line, the decoded text, time,
 * avatar and first picture. getView builds the name line through buildComment. buildComment turns
 * the author's name into a TextViewIntentSpan, and for a reply the replied-to name as well. Each
 * span carries a ChildInfo bundle with that user's name, id and the adapter's classId. Tapping a
 * name opens the teacher or the parent version of that user's circle screen, chosen by
 * TApplication.isTeacher. Unlike the comment list, the content stays out of the spanned text and
 * is set on its own TextView.
 */
package com.elmetra.gps.sportscircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.parent.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.user.ChildInfo;
import com.elmetra.gps.sportscircle.bean.ReplyBean;
import com.elmetra.gps.sportscircle.ui.OthersMeCircleActivity;
import com.elmetra.gps.sportscircle.ui.TeacherOthersMeCircleActivity;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.elmetra.gps.sportscircle.view.TextViewFixTouchConsume;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DetailReplyAdapter extends CommonBaseAdapter<ReplyBean> {

	/**
	 * Class id copied into every ChildInfo built for a name span; it is 0 until setClassId is
	 * called.
	 */
	private long classId;
	
	public DetailReplyAdapter(Context context) {
		super(context);
		
		
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ReplyBean comment = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.detail_reply_list_item, null);
			
			holder = new ViewHolder();
			holder.tv_name = (TextViewFixTouchConsume) view.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.iv_content = (ImageView) view.findViewById(R.id.iv_content);
			holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
			holder.view_line = view.findViewById(R.id.view_line);
			holder.iv_reply = (ImageView) view.findViewById(R.id.iv_reply);
		
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Only the first row shows the reply icon. Other rows use INVISIBLE rather than GONE, so
		// they keep the icon's space and line up with the first.
		if (position == 0) {
			holder.iv_reply.setVisibility(View.VISIBLE);
		}else {
			holder.iv_reply.setVisibility(View.INVISIBLE);
		}
		// The name line is rebuilt on every bind, because a recycled row still holds the spans of
		// its previous reply.
		holder.tv_name.setText(buildComment(holder.tv_name,comment));

		// The divider is hidden on every row.
		holder.view_line.setVisibility(View.GONE);
		
		// Type 3 replies show a heart symbol in place of any text content.
		if (comment.getType() == 3) {
			holder.tv_content.setText(" \u2661");
		}else {
			try {
				// Unlike the comment list, a stray "%" here is not escaped first, so an unescaped
				// percent sign makes URLDecoder throw an IllegalArgumentException, in which case
				// the raw content is shown instead.
				holder.tv_content.setText(URLDecoder.decode(""+comment.getContent(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// When decoding fails, the undecoded content is shown as it came.
				holder.tv_content.setText(""+comment.getContent());
			}
		}
		holder.tv_time.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));


        ImageLoader.getInstance().displayImage(comment.getHeadpic(), holder.iv_head, ImageLoaderOptions.DEFALT_HEAD_OPTION);
        
        // Pictures come as a comma-separated list. Only the first entry is loaded, and rows
        // without pictures hide the image entirely.
        if(!TextUtils.isEmpty(comment.getPictures())){
        	holder.iv_content.setVisibility(View.VISIBLE);
        	ImageLoader.getInstance().displayImage(comment.getPictures().split(",")[0], holder.iv_content,ImageLoaderOptions.NORMAL_OPTION_SMALL);
        }else{
        	holder.iv_content.setVisibility(View.GONE);
        }
		return view;
	}
	
	private final class ViewHolder {
		public TextViewFixTouchConsume tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public CircleImageView iv_head;
		public View view_line;
		public ImageView iv_content;
		public ImageView iv_reply;
	}

	   public long getClassId() {
	        return classId;
	    }


	    public void setClassId( long classId ) {
	        this.classId = classId;
	    }
  
    /**
     * Builds only the name line, with no content. There is no try/catch here, so the names must be
     * non-null: their lengths set the span bounds. The movement method is set so the spans receive
     * taps.
     */
    private SpannableString buildComment(TextViewFixTouchConsume tv, ReplyBean replyBean) {
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        SpannableString spannableString = null;
        // A reply id of 0 marks a top-level reply, shown as the author's name alone and fully
        // clickable.
        if (replyBean.getReply_id() == 0)
        {
            spannableString =  new SpannableString(replyBean.getTruename());
            
            Bundle b = new Bundle();
            ChildInfo c = new ChildInfo();
            c.setName(replyBean.getTruename());
            c.setParents_id(replyBean.getUser_id());
            c.setClass_id(getClassId());
            b.putSerializable("child_info", c);
            spannableString.setSpan(new TextViewIntentSpan(mContext, b), 0, replyBean.getTruename().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        else
        {
        	// A reply to someone reads author name, the str_reply text, then the replied-to name,
        	// with no separator after it.
        	spannableString =  new SpannableString(replyBean.getTruename() + mContext.getString(R.string.str_reply)  + replyBean.getReply_name());
        	Bundle b2 = new Bundle();
            ChildInfo c2 = new ChildInfo();
            c2.setName(replyBean.getTruename());
            c2.setParents_id(replyBean.getUser_id());
            c2.setClass_id(getClassId());
            b2.putSerializable("child_info", c2);
            // The first span covers the author's name, from 0 to its length.
            spannableString.setSpan(new TextViewIntentSpan(mContext, b2), 0, replyBean.getTruename().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	
        	Bundle b = new Bundle();
            ChildInfo c = new ChildInfo();
            c.setName(replyBean.getReply_name());
            c.setParents_id(replyBean.getReply_user_id());
            c.setClass_id(getClassId());
            b.putSerializable("child_info", c);
            // With author "Ann" and replied-to name "Bob", this span runs from 5 to 8. The fixed 2
            // is the length the str_reply text must have for the span to cover exactly the second
            // name.
            spannableString.setSpan(new TextViewIntentSpan(mContext, b), 2 + replyBean.getTruename().length(), 2 + replyBean.getTruename().length() + replyBean.getReply_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
            // Activity.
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
}
