/*
 * Campus screen. It builds an auto-scrolling banner and a category list, then sends one BbsTask
 * request for a DiscoveryBean. On success the list is filled from the bean's entries and the
 * banner from its ads. Tapping a category opens BbsListActivity with that item's title and id.
 * Dots under the banner follow the selected page, with mLastIndicator tracking which dot is lit.
 */
package com.syrazo.android.teacher.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.bbs.BbsListActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.discovery.DiscoveryBean;
import com.syrazo.android.teacher.http.entity.home.BannerItem;
import com.syrazo.android.teacher.http.entity.home.HotItem;
import com.syrazo.android.teacher.http.task.bbs.BbsTask;
import com.syrazo.android.teacher.view.adapter.BbsCategoryAdapter;
import com.syrazo.android.teacher.view.adapter.ImagePagerAdapter;
import com.syrazo.android.teacher.view.component.FragmentActionBarTwo;
import com.framework.app.component.fragment.BaseFragment;
import com.framework.app.component.optimize.AutoScrollViewPager;
import com.framework.app.component.utils.ActivityUtil;
import com.framework.app.component.utils.DensityUtil;
import com.framework.app.component.widget.DataLoadingView;
import com.framework.app.component.widget.XListEmptyView;
import com.framework.app.component.widget.XListView;

import java.util.List;

//校园课程
public class BbsFragment extends BaseFragment implements View.OnClickListener {


    private FragmentActionBarTwo mMainActionBar;
    private XListView mXListView;
    private BbsCategoryAdapter mAdapter;

    private DataLoadingView mDataLodingLayout;
    DiscoveryBean mDiscoveryBean;
    /*    广告轮播控件*/
    private AutoScrollViewPager asvp;
    /*    指示器容器*/
    private LinearLayout ll_indicator;
    /*    广告轮播图容器*/
    private LinearLayout lunbo;

    /**
     * Index of the dot now enabled. onPageSelected turns it off and records the new page.
     */
    private int mLastIndicator = 0;
    /* 当前位置*/
    private int mCurPostion = 0;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BbsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bbs, null);
        asvp = (AutoScrollViewPager) view.findViewById(R.id.asvp);
        // The banner is screen width wide and 0.5625 of that tall, a 16:9 shape. For example, 1080
        // px wide gives 1080 × 0.5625 = 607.5, cast to 607 px tall.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()), (int) (DensityUtil.getScreenWidth(getActivity()) * 0.5625f));
        asvp.setLayoutParams(layoutparams);
        ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
        lunbo = (LinearLayout) view.findViewById(R.id.lunbo);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is half the screen width. On a 1080 px screen that is 540 px, so this
        // container starts inside the lower edge of the 607 px banner.
        layoutParam.setMargins(0, (int) (DensityUtil.getScreenWidth(getActivity()) * 0.5f), 0, 0);
        lunbo.setLayoutParams(layoutParam);
        mMainActionBar = (FragmentActionBarTwo) view.findViewById(R.id.action_bar_home);
        mMainActionBar.setActionBarTitle("校园");
        mDataLodingLayout = (DataLoadingView) view.findViewById(R.id.view_loading_left);
        mXListView = (XListView) view.findViewById(R.id.lv_left);
        // All pull and auto loading is off. The list shows only what the single initData request
        // returns.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(false);
        mXListView.setAutoRefreshEnable(false);
        mXListView.setAutoLoadMoreEnable(false);
        XListEmptyView xListEmptyView = (XListEmptyView) view.findViewById(R.id.xlist_empty_view_left);
        xListEmptyView.setEmptyInfo(R.drawable.ic_blank, "暂无记录");
        // The empty view with its "暂无记录" text shows while the adapter has no items.
        mXListView.setEmptyView(xListEmptyView);

        mAdapter = new BbsCategoryAdapter(getActivity());
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Click positions count header rows, so the header count is subtracted to get the
                // adapter index. With one header, row 3 maps to item 2. The item's id is stored
                // under the key "type".
                bundle.putString("title", ((HotItem) mAdapter.getItem(position - mXListView.getHeaderViewsCount())).getTitle());
                bundle.putLong("type", ((HotItem) mAdapter.getItem(position - mXListView.getHeaderViewsCount())).getId());
                ActivityUtil.next(getActivity(), BbsListActivity.class, bundle);
            }
        });
        // Called from onCreateView, so every time the view is created a new request is sent.
        initData();
        return view;
    }

    private void initData() {
        BbsTask getDiscovery = new BbsTask();
        getDiscovery.setBeanClass(DiscoveryBean.class);
        getDiscovery.setCallBack(new IHttpResponseHandler<DiscoveryBean>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, DiscoveryBean result) {
                // Only onSuccess changes anything. On error the list keeps its empty view and the
                // banner gets no adapter.
                mDiscoveryBean = result;
                mAdapter.setList(mDiscoveryBean.getList());
                initBanner(mDiscoveryBean.getAds());
            }

            @Override
            public void onError(int statusCode, String error) {
            }

            @Override
            public void onFinish() {
            }

        });
        getDiscovery.doPost(getActivity());
    }

    private void initBanner(List<BannerItem> imageList) {
        // 3000 ms between automatic page changes.
        asvp.setInterval(3000);
        asvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Dot indexes match page positions because initIndicator creates one dot per
                // image.
                ll_indicator.getChildAt(position).setEnabled(true);
                ll_indicator.getChildAt(mLastIndicator).setEnabled(false);
                mLastIndicator = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        asvp.setAdapter(new ImagePagerAdapter(getActivity(), imageList));
        // One dot per image, created after the adapter is set and before auto-scroll starts.
        initIndicator(imageList.size());
        asvp.startAutoScroll();
    }

    /**
     * 初始化指示器
     */
    private void initIndicator(int pageTotalCount) {
        // Clearing first keeps repeated calls from stacking extra dots.
        ll_indicator.removeAllViews();
        if (pageTotalCount > 0) {
            // setPadding takes pixels, so this is 5 px on every side whatever the screen density.
            int imgViewPadding = 5;
            for (int i = 0; i < pageTotalCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setPadding(imgViewPadding, imgViewPadding, imgViewPadding, imgViewPadding);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(R.drawable.btn_viewpager_dot);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Every dot starts disabled. The enabled state marks the current page.
                imageView.setEnabled(false);
                ll_indicator.addView(imageView);
            }
            // 初始化第一个指示器
            ll_indicator.getChildAt(mCurPostion).setEnabled(true);
        }
        // The container becomes visible only when at least one dot was added, so an empty ad list
        // leaves its visibility unchanged.
        if (ll_indicator.getChildCount() > 0)
            ll_indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

}
