/*
 * Full-screen image browser. It reads a list of AvatarObject entries and a zero-based start index
 * from the launching intent, shows each entry as a zoomable PhotoView page in a ViewPager, and
 * keeps a "current/total" label in step with the pager. Each page picks its picture through a
 * fallback chain: a local thumbnail, then a stored big image, then the image loader's cached small
 * image as a placeholder while the big image loads. The start page plays an enter transform from
 * the on-screen rectangle given in the intent. Tapping the image or pressing Back plays the
 * reverse transform before finishing. When a feed is supplied, a long press opens a dialog that
 * can save the shown bitmap as a JPEG.
 */
package com.elmetra.gps.sportscircle.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrazo.android.parent.R;
import com.elmetra.gps.bean.AvatarObject;
import com.elmetra.gps.logic.AsyncImageLoader;
import com.elmetra.gps.logic.ImageSaveRead;
import com.elmetra.gps.photoview.HackyViewPager;
import com.elmetra.gps.photoview.PhotoView;
import com.elmetra.gps.photoview.PhotoViewAttacher;
import com.elmetra.gps.sportscircle.bean.FeedBean;
import com.elmetra.gps.sportscircle.util.FileUtils;
import com.elmetra.gps.util.CLog;
import com.framework.app.component.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SportCircleAvatarBrowseActivity extends BaseActivity {
  private HackyViewPager viewPager;  //用于放置多个ImageView的ViewPage
	
  private PhotoView mCurrentImageView;
  private AsyncImageLoader mAsyncImageLoader;
  private boolean hasLoadBig;
  private TextView mPageCountTextView;  //总的页数标签
  private TextView mCurrentPageTextView;   //当前的页数标签
  
  //分页对象
  private ArrayList<AvatarObject> avatarObjects = new ArrayList<AvatarObject>();
  
  //当前视图的页面索引
  private int currentIndex=0;
  /**
   * Optional feed from the "feed" extra; while it is null, a long press opens no dialog.
   */
  private FeedBean feedBean;
  /**
   * Makes the enter transform play once: if the start page is destroyed and rebuilt after swiping
   * away and back, it appears without animation.
   */
  private boolean isAniation=false;
  @Override
protected boolean isHideActionbar() {
	return true;
}
	@Override
	protected void initExtras() {
	}

	@Override
	protected void initActionBar() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.avatarbrowse);
        if(getIntent()!=null){
        	avatarObjects=(ArrayList<AvatarObject>) getIntent().getSerializableExtra("key_avatar_list");
            currentIndex=getIntent().getIntExtra("key_currentavatar_index", 0);
            isConversation = getIntent().getBooleanExtra("com.elmetra.conversation_image", false);
        }
        feedBean=(FeedBean) getIntent().getSerializableExtra("feed");
		viewPager=(HackyViewPager)findViewById(R.id.avatarbrowse_image_browse);
		mPageCountTextView=(TextView)findViewById(R.id.avatarbrowse_txt_pagecount);
		mCurrentPageTextView=(TextView)findViewById(R.id.avatarbrowse_txt_currentpage);
		// Labels are one-based: start index 2 in a list of five shows "3" and "/5".
		mCurrentPageTextView.setText(String.valueOf(currentIndex+1));
		mPageCountTextView.setText("/" + String.valueOf(avatarObjects.size()));
		mAsyncImageLoader=new AsyncImageLoader();
		viewPager.setAdapter(new GuidePageAdapter());	
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());//添加页面改变事件监听器
		// Runs after the adapter is set so the pager can jump to the start page; building that
		// page is what triggers setAnination.
		viewPager.setCurrentItem(currentIndex);
	}	
    /**
     * 填充ViewPager页面的适配器
     *
     */
    class GuidePageAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener
   {
               public int getCount()
               {
                        return avatarObjects.size();//返回页数
               }

               public boolean isViewFromObject(View arg0, Object arg1)
               {
                       // instantiateItem returns the inflated page root itself as the page key, so
                       // an identity comparison matches a key to its view.
                       return arg0==arg1;
               }

               public int getItemPosition(Object object)
               {
                       return super.getItemPosition(object);
               }

               /**
                * The key is cast to RelativeLayout before removal, so the root of the imageloading
                * layout must be a RelativeLayout.
                */
               public void destroyItem(View container, int position, Object object)
               {
                        ((ViewPager)container).removeView((RelativeLayout)object);//删除页卡
               }

               @Override
               public Object instantiateItem(View parentView, final int position)
               {  //这个方法用来实例化页卡
            	   
            	   LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	   View view = inflater.inflate(R.layout.imageloading, null);
   				   final LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.imageloading_loading);
				   final PhotoView imageView = (PhotoView) view.findViewById(R.id.imageloading_imgview);
				   LinearLayout ll_vote = (LinearLayout) view.findViewById(R.id.ll_vote);
				   TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				   view.setBackgroundColor(getResources().getColor(
						R.color.color_transparent));
				// Only acts for the page at currentIndex, and only the first time.
				setAnination(imageView,position);    
				// The position tag lets onBackPressed find this PhotoView with
				// findViewWithTag(getCurrentItem()).
				imageView.setTag(position);
				imageView.setOnViewTapListener(this);
				imageView.setOnLongClickListener(this);
				loadingView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				final String url=avatarObjects.get(position).avatarUrl;
				if(url==null){
					return null;
				}
				
				// A non-empty info text is shown in the ll_vote caption bar; otherwise the bar is
				// GONE.
				if(!TextUtils.isEmpty(avatarObjects.get(position).info)){
					tv_title.setText(avatarObjects.get(position).info);
					ll_vote.setVisibility(View.VISIBLE);
				}else{
					ll_vote.setVisibility(View.GONE);
				}
				
				
				// Any url without the "http" prefix, such as a file path, is decoded through the
				// 120-width thumbnail reader and has no big-image step.
				if(!url.startsWith("http")){//是本地图片
					Bitmap bitmap=ImageSaveRead.get120WidthThumbnailImage(SportCircleAvatarBrowseActivity.this, url);
					loadingView.setVisibility(View.GONE);
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			        ((ViewPager)parentView).addView(view, ltps);
				}else{
					
				final String bigurl=avatarObjects.get(position).avatarBigUrl;
				//如果大图存在，尝试读取本地大图缓存
				if(bigurl!=null&&bigurl.length()>0){
				// A hit in the local big-image store adds the page and returns at once, skipping
				// the small-image and network steps.
				Bitmap bitmap=ImageSaveRead.getBigImage(SportCircleAvatarBrowseActivity.this, bigurl);
				if(bitmap!=null){
				loadingView.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		        ((ViewPager)parentView).addView(view, ltps);
		        return view;
				}
				}
				// The small url is the key into the universal image loader's memory cache, then
				// its disk cache; a hit is shown as a placeholder while the loading view stays
				// visible.
				Bitmap bitmapSmall=ImageLoader.getInstance().getMemoryCache().get(url);
				if(bitmapSmall!=null){
					CLog.i("pic_chat", "smallUrl:memery"+url);
					imageView.setImageBitmap(bitmapSmall);
					imageView.setVisibility(View.VISIBLE);
				}else{
					try{
						// A missing disk entry or a failed decode ends in the empty catch, leaving
						// the page without a placeholder but still continuing to the big-image
						// step.
						File file=ImageLoader.getInstance().getDiskCache().get(url);
						String filePath=file.getPath();
						if(filePath!=null){
							bitmapSmall=BitmapFactory.decodeFile(filePath);
							if(bitmapSmall!=null){
								CLog.i("pic_chat", "smallUrl:file"+url);
								imageView.setImageBitmap(bitmapSmall);
								imageView.setVisibility(View.VISIBLE);
							}
							
						}
					}catch(Exception ex){
						
					}
					
				}
				
				hasLoadBig=false;
				//如果大图存在，尝试读取网络大图缓存
				if(bigurl!=null&&bigurl.length()>0){
					// A non-null return is shown at once; otherwise the callback later sets the
					// bitmap on the same captured imageView and hides the loading view.
					Bitmap cacheImagebig=mAsyncImageLoader.loadBitmapByServer(SportCircleAvatarBrowseActivity.this,bigurl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable) {
						
						if(imageDrawable!=null&&imageView!=null){
		        			loadingView.setVisibility(View.GONE);
		        			imageView.setImageBitmap(imageDrawable);
		    				imageView.setVisibility(View.VISIBLE);
		        		}
						
					}
				});
					if(cacheImagebig!=null){
					loadingView.setVisibility(View.GONE);
					imageView.setImageBitmap(cacheImagebig);
					imageView.setVisibility(View.VISIBLE);
					}
				}else{
					// With no big url the small image is final, so the loading view is hidden.
					loadingView.setVisibility(View.GONE);
				}
				ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		        ((ViewPager)parentView).addView(view, ltps);
		        
		        }
		        // Every branch that reaches here has already added the view to the pager.
		        return view;
            }

               @Override
               public void restoreState(Parcelable arg0, ClassLoader arg1)
               {
                        
               }

              @Override
              public Parcelable saveState()
              {
                       // No pager state is saved, so restoreState has nothing to restore.
                       return null;
              }

               @Override
               public void startUpdate(View container)
               {
               }

              @Override
              public void finishUpdate(View arg0)
             {
              
              }

			@Override
			public void onViewTap(View v, float x, float y) {
				// With no drawable there is nothing to animate, so the screen closes at once.
				// Otherwise the exit transform runs, and finish happens in its completion callback
				// with overridePendingTransition(0, 0), so the transform is the only visible exit.
				if(v instanceof PhotoView){
					if(((PhotoView)v).getDrawable()==null){
						finish();
					}else{
						((PhotoView)v).transformOut();
						((PhotoView)v).setOnTransformListener(new PhotoView.TransformListener() {
							
							@Override
							public void onTransformComplete(int mode) {
								finish();
								overridePendingTransition(0, 0);
								
							}
						});
						
					}
				}
			}

			@Override
			public boolean onLongClick(View view) {
				if(feedBean!=null){
					showOperationDialog((ImageView)view);
				}
				// Returns false even after showing the dialog, so the long press is not reported
				// as consumed.
				return false;
			}
      }
		/**
	     * 页面改变事件监听器
	     * 
	     * 
	     */
		 class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	     {
	          public void onPageScrollStateChanged(int state)
	          {
	        	  // State 1 is ViewPager.SCROLL_STATE_DRAGGING, which is entered when the user
	        	  // starts a drag.
	        	  if(state==1)
	        	  isPageScrolled=true;
	          }

	          public void onPageScrolled(int arg0, float arg1, int arg2)
	          {
	        	  
	          }

	          public void onPageSelected(int page)
	          {
	        	  //修改当前页面的页数
	        	  mCurrentPageTextView.setText(String.valueOf(page+1));
	          }
	     }
		 private boolean isPageScrolled;
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mAsyncImageLoader.clearCaches();
		}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
		}	
		private void setAnination(PhotoView imageView,int position){
			if(currentIndex==position&&!isAniation){
				// Takes the source thumbnail's size and screen position from the width, height,
				// locationX and locationY extras, each defaulting to 0. setOriginalInfo takes the
				// size first, then the position.
				int locationX=getIntent().getIntExtra("locationX", 0);
				int locationY=getIntent().getIntExtra("locationY", 0);
				int Width=getIntent().getIntExtra("width", 0);
				int Height=getIntent().getIntExtra("height", 0);
				imageView.setOriginalInfo(Width, Height, locationX, locationY);
				imageView.transformIn();
				isAniation=true;
			}
		}
		
		@Override
		public void onBackPressed() {
			// The tag sits on the PhotoView, not on the page root, so a match is the image itself,
			// found by its position.
			View view=viewPager.findViewWithTag(viewPager.getCurrentItem());
			if(view!=null&&view instanceof PhotoView){
				
				PhotoView photoView=(PhotoView)view;
				if(photoView.getDrawable()==null){
					finish();
				}else{
					photoView.transformOut();
					photoView.setOnTransformListener(new PhotoView.TransformListener() {
						
						@Override
						public void onTransformComplete(int mode) {
							finish();
							overridePendingTransition(0, 0);
						}
					});
				}
				
			}else{
				// When no tagged PhotoView is found for the current item, the screen closes
				// without the exit transform.
				finish();
				overridePendingTransition(0, 0);
			}
		}
		private boolean isConversation = false;
		private void showOperationDialog(final ImageView image){
	    	// The dialog is shown before its content view is set. Its save option copies the
	    	// bitmap out, while the other two options only dismiss it.
	    	final Dialog settingDialog = new Dialog(SportCircleAvatarBrowseActivity.this, R.style.DialogMain);
	    	settingDialog.show();    			
	    	View view = LayoutInflater.from(SportCircleAvatarBrowseActivity.this).inflate(R.layout.feed_operation_dialog, null);
			settingDialog.setContentView(view);  		
			settingDialog.setCanceledOnTouchOutside(true);	
			LinearLayout ll_save_pic=(LinearLayout)view.findViewById(R.id.ll_save_pic);
			LinearLayout ll_warn_feed=(LinearLayout)view.findViewById(R.id.ll_warn_feed);
			LinearLayout ll_cancel=(LinearLayout)view.findViewById(R.id.ll_cancel);
			ll_save_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					settingDialog.dismiss();
					// Assumes the image shows a BitmapDrawable; an empty image gives a null
					// drawable and the save-failed toast is shown instead.
					BitmapDrawable bd = (BitmapDrawable) image.getDrawable();
					if(bd==null){
						Toast.makeText(SportCircleAvatarBrowseActivity.this, R.string.str_save_fail,
								Toast.LENGTH_SHORT).show();
						return;
					}
					Bitmap bm = bd.getBitmap();
					saveImage(bm);
				}
			});
			// Only dismisses the dialog.
			ll_warn_feed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					settingDialog.dismiss();
				}
			});
			ll_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					settingDialog.dismiss();
					
				}
			});
			
		}
		
	    public boolean saveImage(Bitmap bitmap) {
	        // The file is named by the current time in milliseconds plus ".jpg" inside the sports
	        // pictures folder, so names differ for saves made in different milliseconds.
	        File file = new File(FileUtils.getSportsPicturesPath(SportCircleAvatarBrowseActivity.this)+File.separator+System.currentTimeMillis()+".jpg");
	        try {
	            file.createNewFile();
	            FileOutputStream os = new FileOutputStream(file);
	            // Quality 100 is the highest JPEG setting. The media-scanner broadcast that
	            // follows asks the system to index the new file so gallery apps can list it.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	            os.flush();
	            os.close();
	            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	            Uri uri = Uri.fromFile(file);
	            intent.setData(uri);
	            sendBroadcast(intent);
	        } catch (Exception e) {
	        	// A failure in create, write, close or broadcast shows the failure toast and
	        	// returns false; on success the toast shows the saved file's full path.
	        	CLog.d("zeng", "异常:"+e.getMessage());
	            Toast.makeText(SportCircleAvatarBrowseActivity.this, R.string.str_save_fail,
	                    Toast.LENGTH_SHORT).show();
	            return false;
	        }
	        Toast.makeText(SportCircleAvatarBrowseActivity.this,getString(R.string.str_save_to)+ file.getPath(),
	                Toast.LENGTH_SHORT).show();
	        return true;
	    }
}
