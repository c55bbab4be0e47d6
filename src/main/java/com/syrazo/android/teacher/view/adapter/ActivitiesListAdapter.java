/*
 * Fills list rows that describe activities. Each row shows the organiser name, the number of
 * sign-ups, the title, address, summary and a date range, plus a background picture and a round
 * logo loaded asynchronously by ImageLoader. Rows are recycled through a ViewHolder stored in the
 * view's tag. Because of that, every field is set again on each call.
 */
package com.syrazo.android.teacher.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.product.ActivitiesInfo;
import com.framework.app.component.adapter.CommonBaseAdapter;
import com.framework.app.component.utils.DateUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivitiesListAdapter extends CommonBaseAdapter<ActivitiesInfo> {


    public ActivitiesListAdapter(Context context) {
        super(context);
    }

    /**
     * Binds the item at position. A view passed in by the list for reuse skips inflation and
     * lookups, and only its contents are rewritten.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ActivitiesInfo activitiesInfo = getItem(position);
        // Only a freshly inflated row needs its child views found. Recycled rows take the holder
        // from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_view_activities_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_joined = (TextView) convertView.findViewById(R.id.tv_joined);
            viewHolder.iv_background = (ImageView) convertView.findViewById(R.id.iv_background);
            viewHolder.iv_logo = (CircleImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_activities_name = (TextView) convertView.findViewById(R.id.tv_activities_name);
            viewHolder.tv_activities_address = (TextView) convertView.findViewById(R.id.tv_activities_address);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_activities_intro = (TextView) convertView.findViewById(R.id.tv_activities_intro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(activitiesInfo.getOrg_name());
        // The count is placed between fixed text meaning "already" and "people joined". A count of
        // 12 therefore reads as that phrase around 12.
        viewHolder.tv_joined.setText("已有" + activitiesInfo.getApply_count() + "人参加");
        viewHolder.tv_activities_name.setText(activitiesInfo.getName());
        viewHolder.tv_activities_address.setText(activitiesInfo.getAddress());
        viewHolder.tv_activities_intro.setText(activitiesInfo.getSummary());
        // The start and end times are multiplied by 1000 to turn them into milliseconds. The long
        // literal makes the product a long, so a value like 1,700,000,000 becomes
        // 1,700,000,000,000 without int overflow. The two formatted dates are joined by the word
        // for "to".
        viewHolder.tv_time.setText(DateUtil.get_YYMMDD_W_String(activitiesInfo.getStart_time() * 1000L) + " 至 " + DateUtil.get_YYMMDD_W_String(activitiesInfo.getEnd_time() * 1000L));
        // The placeholder drawable is shown while loading and on failure. Because every bind
        // issues a new request, a recycled row swaps to this row's picture.
        ImageLoader.getInstance().displayImage(activitiesInfo.getPicture(), viewHolder.iv_background, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));
        ImageLoader.getInstance().displayImage(activitiesInfo.getIcon(), viewHolder.iv_logo, ImageLoaderUtil.getDisplayImageOptions(R.drawable.school_logo_default));
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    private final class ViewHolder {
        public TextView tv_name;
        public TextView tv_joined;
        public ImageView iv_background;
        public CircleImageView iv_logo;
        public TextView tv_activities_name;
        public TextView tv_activities_address;
        public TextView tv_time;
        public TextView tv_activities_intro;
    }
}
