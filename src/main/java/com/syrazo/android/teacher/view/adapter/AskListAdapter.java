/*
 * Fills a list of question rows. Each row shows the asker, an optional relation label, the
 * question text and time, and a reply block that appears only when a reply exists. Rows are
 * recycled through a ViewHolder kept in the view's tag, so every visible field and visibility is
 * set again on each bind.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.app.TApplication;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AskListAdapter extends CommonBaseAdapter<Comment> {

    public AskListAdapter(Context context) {
        super(context);
    }

    /**
     * Binds the comment at position. Besides the item, it reads the logged-in user from
     * TApplication for the fallback name and for the avatar.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Comment comment = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
            viewHolder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
            viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_relation_name = (TextView) convertView.findViewById(R.id.tv_relation_name);
            viewHolder.ll_replay = (LinearLayout) convertView.findViewById(R.id.ll_replay);
            viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty member name falls back to the current user's real name.
        if(comment.getMember_name() != null && !comment.getMember_name().equals("")){
            viewHolder.tv_name.setText(comment.getMember_name());
        }
        else{
            viewHolder.tv_name.setText(TApplication.getInstance().getUserInfo().getTruename());
            }

        // The relation label is hidden rather than left blank when the relation name is null or
        // empty, so no gap remains.
        if(comment.getRelation_name() != null && !comment.getRelation_name().equals("")){
            viewHolder.tv_relation_name.setVisibility(View.VISIBLE);
            viewHolder.tv_relation_name.setText(comment.getRelation_name());
        }else{
            viewHolder.tv_relation_name.setVisibility(View.GONE);
        }

        viewHolder.tv_content.setText(comment.getContent());
        // getReply must be non-null here, because equals is called on it directly. An empty string
        // hides the whole reply block, and any other value shows the reply time, the manager's
        // name and the reply text.
        if(!comment.getReply().equals("")){
            viewHolder.ll_replay.setVisibility(View.VISIBLE);
            viewHolder.tv_reply_time.setText(DateUtil.getDefaultFormatDate(comment.getReplytime()));
            viewHolder.tv_reply_name.setText(comment.getManager_name());
            viewHolder.tv_reply_content.setText(comment.getReply());
        }else{
            viewHolder.ll_replay.setVisibility(View.GONE);
        }
        // Both the question time and the reply time go through the same default date format.
        viewHolder.tv_time.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));
        // The avatar is always the logged-in user's picture rather than one taken from the
        // comment, with the default head image as placeholder.
        ImageLoader.getInstance().displayImage(TApplication.getInstance().getUserInfo().getHeadpic(), viewHolder.iv_head, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
        return convertView;
    }

    /**
     * Caches the row's views, including the reply container whose visibility follows the reply
     * text.
     */
    private final class ViewHolder {
        public TextView tv_name;
        public TextView tv_relation_name;
        public TextView tv_content;
        public TextView tv_reply_time;
        public TextView tv_reply_name;
        public TextView tv_reply_content;
        public TextView tv_time;
        public CircleImageView iv_head;
        public LinearLayout ll_replay;
    }
}
