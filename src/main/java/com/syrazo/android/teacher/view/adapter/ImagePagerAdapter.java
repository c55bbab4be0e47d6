/*
 * Supplies one ImageView page per banner item for a recycling pager, and the page count equals the
 * list size. Each page shows the item's picture, falling back to its pic field when picture is
 * empty. Tapping a page opens the item's url in WebActivity.
 */
package com.syrazo.android.teacher.view.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.user.WebActivity;
import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.framework.app.component.adapter.RecyclingPagerAdapter;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页的轮播图
 * 
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private Activity mContext;
	private List<BannerItem> imageList;
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Activity context, List<BannerItem> imageList) {
        this.mContext = context;
        this.imageList = imageList;	
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
    	return imageList.size();
    }

	@Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Pages are plain ImageViews built in code. The holder stored in the tag lets a
            // recycled page be reused without being built again.
            view = (View) new ImageView(mContext);
            holder.imageView = (ImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // FIT_XY stretches the banner to fill the page, ignoring its aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        if(!TextUtils.isEmpty(imageList.get(position).getPicture())){
        	ImageLoader.getInstance().displayImage(imageList.get(position).getPicture(), holder.imageView, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));	
        }else{
        	ImageLoader.getInstance().displayImage(imageList.get(position).getPic(), holder.imageView, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_background));
        }
        
        // Rebinds the listener on every bind so a recycled page opens the banner at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		JumpToModule(imageList.get(position));     			
			}
        });
        
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return this.isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *            the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
    
    public void JumpToModule(BannerItem _HomeItem){
    	// Banners with an empty or null url do nothing on tap. Otherwise the title and url are
    	// passed to WebActivity in the bundle under the keys "title" and "url".
    	if(!TextUtils.isEmpty(_HomeItem.getUrl())){
    		Bundle bundle = new Bundle();
    		bundle.putString("title",_HomeItem.getTitle());
    		bundle.putString("url",_HomeItem.getUrl());
    		ActivityUtil.next(mContext, WebActivity.class,bundle);
    	}
	}
}
