/*
 * Turns each Comment in the adapter's list into a row of adapter_comment_list. The row and its
 * ViewHolder are built once and reused whenever the list hands the row back. On every call,
 * getView fills in the picture, name, rating, text and formatted time, then shows or hides the
 * reply line for that one comment.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.product.Comment;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Comments on a school or a course: the commenter's picture and name, the score, the text and its
 * time, and the school's reply below it when there is one.
 */
public class CommentListAdapter extends CommonBaseAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = getItem(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its six
		// child views are looked up once. They are kept in the tag, so later rebinds of this row
		// skip findViewById.
		if (convertView == null) {
			// Inflated with a null parent, so the layout_ attributes on the layout's root are not
			// applied to the row.
			convertView = mLayoutInflater.inflate(R.layout.adapter_comment_list, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field, the picture included, is set on every call, because a recycled row would
		// otherwise keep the previous comment's data.
		ImageLoader.getInstance().displayImage(comment.getMember_pic(), holder.iv_head,
				ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_head));
		holder.tv_name.setText(comment.getMember_name());
		holder.rb_score.setRating(comment.getScore());
		holder.tv_content.setText(comment.getContent());
		// DateUtilTest shows that getDefaultFormatDate reads its argument as seconds since the
		// epoch, so addtime is taken in seconds here.
		holder.tv_time.setText(DateUtil.getDefaultFormatDate(comment.getAddtime()));
		// an empty reply means the comment has not been answered yet
		if (TextUtils.isEmpty(comment.getReply())) {
			// Visibility is set on both branches because a recycled row that showed a reply would
			// otherwise stay visible for an unanswered comment.
			holder.tv_reply.setVisibility(View.GONE);
		} else {
			holder.tv_reply.setVisibility(View.VISIBLE);
			// A null or empty manager name becomes "", so the line starts directly with the reply
			// label; with no name and reply "好" the text is "回复：好".
			String who = TextUtils.isEmpty(comment.getManager_name()) ? "" : comment.getManager_name();
			holder.tv_reply.setText(who + "回复：" + comment.getReply());
		}
		return convertView;
	}

	/**
	 * Holds the six child views of one inflated row; one instance is created per row view and
	 * stored as that view's tag.
	 */
	private final class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name;
		public RatingBar rb_score;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_reply;
	}
}
