package com.elmetra.gps.sportscircle.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.parent.R;
import com.elmetra.gps.photoview.PhotoView;
import com.elmetra.gps.sportscircle.util.Bimp;
import com.elmetra.gps.sportscircle.util.FileUtils;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the selected images in Bimp.drr. Deletions go to a local copy and are
 * written back only when photo_bt_enter is clicked.
 */
public class PhotoActivity extends BaseActivity {
	private ViewPager pager;
	private MyPageAdapter adapter;
	private int count;
	public int max;
	private TextView curIndexText, totalText;
	private ArrayList<String> listViews = null;
	public List<String> drr = new ArrayList<String>();
	RelativeLayout photo_relativeLayout;
	public List<String> del = new ArrayList<String>();
	private Context mContext;
	Button photo_bt_enter;

	/**
	 * The list is created on the first call; the add runs on every call because it sits outside
	 * the if.
	 */
	private void initListViews(String bm) {
		if (listViews == null)
			listViews = new ArrayList<String>();
			listViews.add(bm);
	}
	
	@Override
	public void onBackPressed() {
		// Back also commits the deletions, by running the same handler as photo_bt_enter.
		photo_bt_enter.performClick();
		super.onBackPressed();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// An IllegalArgumentException thrown while dispatching a touch is swallowed and the
			// event reported as unhandled, instead of crashing the screen.
			return super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	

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
		setContentView(R.layout.activity_photo);
		curIndexText = (TextView) findViewById(R.id.curIndex);
		totalText = (TextView) findViewById(R.id.total_count);
		// 预览的图片取自 Bimp.drr 集合
		mContext = this;
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		
		int i = 0;
		for (; i < Bimp.drr.size(); i++) {
			drr.add(Bimp.drr.get(i));
		}
		// 退出按钮的点击事件
		Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		photo_bt_exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// 删除按钮的点击事件
		Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		photo_bt_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			

				// Deleting the last remaining image clears the shared list directly and closes the
				// screen.
				if (listViews.size() == 1) {
					Bimp.drr.clear();;
					finish();
				} else {
					String newStr = null;
					try {
						// 取文件名（去掉目录和扩展名）
						newStr = drr.get(count).substring(drr.get(count).lastIndexOf("/") + 1,
								drr.get(count).lastIndexOf("."));
					} catch (Exception e) {
						newStr = drr.get(count);
					}
					// drr and listViews must lose the same index, because pages are built from drr
					// by position.
					drr.remove(count);
					del.add(newStr);
					max--;
					pager.removeAllViews();
					listViews.remove(count);
					adapter.setListViews(listViews);
					adapter.notifyDataSetChanged();

					int id = (count == max) ? (max - 1) : count;
					curIndexText.setText(String.valueOf(id + 1));
					totalText.setText(String.valueOf(adapter.getCount()));
				}

			}

		});
		photo_bt_enter = (Button) findViewById(R.id.photo_bt_enter);
		photo_bt_enter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The local list replaces Bimp.drr by reference rather than by copy. Each name in
				// del gets ".JPEG" appended to rebuild the file name to delete.
				Bimp.drr = drr;
				for (int i = 0; i < del.size(); i++) {
					FileUtils.getInstance(mContext).delFile(del.get(i)+".JPEG");
				}
			
			}

		});

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(pageChangeListener);
		for (i = 0; i < drr.size(); i++) {
			
			initListViews(drr.get(i));
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// The starting page comes from the "ID" extra and defaults to 0; the index labels shown
		// are 1-based.
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(id);
		curIndexText.setText(String.valueOf(id + 1));
		totalText.setText(String.valueOf(adapter.getCount()));

	}

	class MyPageAdapter extends PagerAdapter {

		private ArrayList<String> listViews;
		private int size;

		public MyPageAdapter(ArrayList<String> listViews) {
			this.listViews = listViews;
		}

		public void setListViews(ArrayList<String> listViews) {
			this.listViews = listViews;
		}

		public int getCount() {
			return listViews == null ? 0 : listViews.size();
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so the
			// page of a deleted image disappears.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((RelativeLayout) arg2);

		}

		@Override
		public void finishUpdate(ViewGroup arg0) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.imagescanning, null);		
			
			PhotoView imv = (PhotoView) v.findViewById(R.id.imageloading_imgview);

			imv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			// Paths containing "share_tmp_for_group" load without caching.
			if(drr.get(position).contains("share_tmp_for_group")){
				ImageLoader.getInstance().displayImage(drr.get(position), imv, ImageLoaderOptions.get_PUBLISHER_Large_OPTION_NO_CACHE(drr.get(position)));
			}else{
				ImageLoader.getInstance().displayImage(drr.get(position), imv, ImageLoaderOptions.get_PUBLISHER_Large_OPTION(drr.get(position)));
			}
		 
			ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewPager) container).addView(v, ltps);

			return v;
		
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	private  ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int arg0) {
			// count tracks the visible page and is the index the delete button removes.
			count = arg0;
			curIndexText.setText(String.valueOf(arg0 + 1));
			totalText.setText(String.valueOf(adapter.getCount()));
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
}
