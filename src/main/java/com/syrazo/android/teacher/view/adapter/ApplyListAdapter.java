/*
 * Fills a list of student requests. Each row shows the request kind, the handling status when the
 * request has been handled, the student's name with an apply-style avatar, and a divider line on
 * every row except the last. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.reactive.ApplyBean;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.widget.CircleImageView;

public class ApplyListAdapter extends CommonBaseAdapter<ApplyBean> {

    public ApplyListAdapter(Context context) {
        super(context);
    }

    /**
     * The layout is a shared comment row. This adapter switches it into request mode by showing
     * the apply avatar and name and hiding the ordinary head.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ApplyBean comment = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_comment_list_item_middle_content, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_apply_name = (TextView) convertView.findViewById(R.id.tv_apply_name);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_head_apply = (CircleImageView) convertView.findViewById(R.id.iv_head_apply);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 0 is labelled as a request to join the class and type 1 as a change to profile
        // data.
        switch (comment.getType()){
            case 0:
                viewHolder.tv_type.setText("入班申请");
                break;
            case 1:
                viewHolder.tv_type.setText("资料修改");
                break;
        }
        // Status text is only shown for handled requests. -1 means refused and gets the disagree
        // colour, 0 means pending, and 1 means agreed and gets the agree colour. Unhandled
        // requests get empty text.
        if(comment.isHandled()){
            switch (comment.getStatus()){
                case -1:
                    viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_disagree));
                    viewHolder.tv_status.setText("(已拒绝)");
                    break;
                case 0:
                    viewHolder.tv_status.setText("(申请中)");
                    break;
                case 1:
                    viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.color_agree));
                    viewHolder.tv_status.setText("(已同意)");
                    break;
            }
        }else{
            viewHolder.tv_status.setText("");
        }
        // These visibility settings are applied on every bind, so recycled rows always end up in
        // request mode.
        viewHolder.iv_head_apply.setVisibility(View.VISIBLE);
        viewHolder.iv_head.setVisibility(View.GONE);
        viewHolder.tv_apply_name.setVisibility(View.VISIBLE);
        viewHolder.tv_apply_name.setText(comment.getStudent_name());
       // The divider is hidden only under the last row. With three items, position 2 hides it and
       // positions 0 and 1 show it.
       if (position == getList().size()-1) {
          viewHolder.view_line.setVisibility(View.GONE);
        }else {
           viewHolder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_apply_name;
        public TextView tv_type;
        public TextView tv_status;
        public TextView tv_content;
        public CircleImageView iv_head;
        public CircleImageView iv_head_apply;
        public View view_line;
    }
}
