/*
 * Full-screen pager that previews a list of ImageItem paths passed in the intent and lets the user
 * mark or unmark each one. initExtras reads the list and start index, and initViews copies each
 * imagePath into listViews and hands that list to MyPageAdapter. Selection state is shared, not
 * local: selected paths live in ImageGridAdapter.map and selectTotal, and the cap counts Bimp.drr
 * plus map against 9. The done label finishes with result code 1 only when map is non-empty.
 */
package com.elmetra.gps.sportscircle.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.parent.R;
import com.elmetra.gps.sportscircle.bean.ImageItem;
import com.elmetra.gps.sportscircle.util.ImageLoaderOptions;
import com.framework.app.component.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取页图片
 *
 */
public class AllPhotoActivity extends BaseActivity {
    private Context mContext;
    private TextView curIndexText;
    private TextView totalText;
    private TextView tv_info;
    private ViewPager pager;
    private MyPageAdapter adapter;
    /**
     * Image paths in pager order, created lazily by initListViews; stays null if dataList is
     * empty.
     */
    private ArrayList<String> listViews = null;
    List<ImageItem> dataList;
    /**
     * Page to open first, from the "ID" extra.
     */
    int id;
    public int max;
    /**
     * Index of the most recently selected page, updated by pageChangeListener.
     */
    private int count;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //忽略触摸分发时抛出的参数异常
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Any IllegalArgumentException from normal dispatch is swallowed, and the event is then
    	// reported as not handled.
    	try {
    		return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {}
    	return false;
    }

    protected boolean isHideActionbar(){
        return true;
    }

    @Override
    protected void initExtras() {
        /**
         * 获取图片集合及当前位置
         */
        dataList = (List<ImageItem>) getIntent().getExtras().get("piclist");
        // Defaults to 0, the first image, when the extra is absent.
        id = getIntent().getIntExtra("ID", 0);
        // Without a list there is nothing to page through, so the screen closes at once.
        if (dataList == null){
            showToastMsg("无图片");
            finish();
            return;
        }
    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_all_photo);
        tv_info = (TextView) findViewById(R.id.tv_info);
        curIndexText = (TextView) findViewById(R.id.curIndex);
        totalText = (TextView) findViewById(R.id.total_count);

        // Counts images already in Bimp.drr plus paths picked in map; for example, 2 + 3 gives
        // "完成(5/9)".
        tv_info.setText("完成(" + (com.elmetra.gps.sportscircle.util.Bimp.drr.size() + com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.size()) + "/9)");
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only map is checked, so images held in drr alone do not enable finishing with a
                // result.
                if (com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.size() == 0) {
                    showToastMsg("未选择图片");
                } else {
                    // Result code 1 is set with no data intent; the picks stay in
                    // ImageGridAdapter.map.
                    setResult(1);
                    finish();
                }
            }
        });
        mContext = this;
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one neighbouring page on each side instantiated.
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(pageChangeListener);
        // Paths keep dataList order, so page i shows dataList item i and id indexes the same list.
        for (int i = 0; i < dataList.size(); i++)
            initListViews(dataList.get(i).imagePath);

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        // Called after setAdapter, because the pager has no pages before then.
        pager.setCurrentItem(id);

        // The index and total are split across two views; with id 2 and 5 images they read "(3"
        // and "5)".
        curIndexText.setText( "(" + String.valueOf(id + 1));
        totalText.setText(String.valueOf( adapter.getCount()) + ")");
    }

    private void initListViews(String piclist) {
        if (listViews == null)
            listViews = new ArrayList<String>();
        listViews.add(piclist);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Refreshes the same "(n" and "total)" pair as initViews, using the new page index.
        public void onPageSelected(int arg0) {
            count = arg0;
            curIndexText.setText( "(" + String.valueOf(arg0 + 1));
            totalText.setText(String.valueOf( adapter.getCount()) + ")");
        }

    };

    /**
     * ViewPager的适配器
     */
    class MyPageAdapter extends PagerAdapter {
        /**
         * Holds the same list object that the activity built, not a copy.
         */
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

        /**
         * Makes the pager treat every page as changed and rebuild it whenever notifyDataSetChanged
         * is called.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((RelativeLayout) arg2);
        }

        /**
         * instantiateItem returns the inflated view itself as the page key, so a reference
         * comparison is enough.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public Object instantiateItem(ViewGroup arg0, final int arg1) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imagescanning, null);
            final ImageView isselected = (ImageView) view.findViewById(R.id.isselected);
            isselected.setVisibility(View.VISIBLE);
            // Selection is keyed by path, so the icon reflects choices made on other screens that
            // share map.
            if (com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.containsKey(listViews.get(arg1))) {
                isselected.setImageResource(R.drawable.ic_pic_select_selected);
            } else {
                isselected.setImageResource(R.drawable.ic_pic_select_normal);
            }
            isselected.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Unmarking removes the path and decrements selectTotal; marking does the
                    // reverse, but only under the cap.
                    if (com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.containsKey(listViews.get(arg1))) {
                        com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.remove(listViews.get(arg1));
                        com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.selectTotal--;
                        isselected.setImageResource(R.drawable.ic_pic_select_normal);
                    } else {
                        // The cap counts drr plus map before adding; for example, 3 + 6 = 9 fails,
                        // the toast is shown, and nothing is added.
                        if (com.elmetra.gps.sportscircle.util.Bimp.drr.size() + com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.size() < 9) {
                            com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.put(listViews.get(arg1), listViews.get(arg1));
                            com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.selectTotal++;
                            isselected.setImageResource(R.drawable.ic_pic_select_selected);
                        } else {
                            showToastMsg("最多选择9张图片");
                            // Returning here skips the label refresh, since the count did not
                            // change.
                            return;
                        }
                    }

                    // Keeps the done label in step with the new combined count.
                    tv_info.setText("完成(" + (com.elmetra.gps.sportscircle.util.Bimp.drr.size() + com.elmetra.gps.sportscircle.adapter.ImageGridAdapter.map.size()) + "/9)");
                }
            });
            com.elmetra.gps.photoview.PhotoView imageView = (com.elmetra.gps.photoview.PhotoView) view.findViewById(R.id.imageloading_imgview);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            // Paths containing this marker load with the no-cache option; all others load with the
            // cached option.
            if (listViews.get(arg1).contains("share_tmp_for_group")) {
                ImageLoader.getInstance().displayImage(listViews.get(arg1), imageView,
                        ImageLoaderOptions.get_PUBLISHER_Large_OPTION_NO_CACHE(listViews.get(arg1)));
            } else {
                ImageLoader.getInstance().displayImage(listViews.get(arg1), imageView,
                        ImageLoaderOptions.get_PUBLISHER_Large_OPTION(listViews.get(arg1)));
            }
            // The page must be added to the container before it is returned, or the pager would
            // have nothing to show.
            ViewGroup.LayoutParams ltps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            ((ViewPager) arg0).addView(view, ltps);
            return view;
        }

        public void finishUpdate(ViewGroup arg0) {
        }
    }
}
