/*
 * Extends ListView with a pull-down refresh header and a load-more footer that can be pulled up or
 * tapped, both inflated and added once in initWithContext. onTouchEvent turns vertical finger
 * movement into header height or footer bottom padding. On release it either starts a refresh or a
 * load, or collapses back. Scroll callbacks can also start a load automatically. mPullRefreshing
 * and mPullLoading stop requests from overlapping, and only onRefreshComplete and
 * onLoadMoreComplete clear them, so the caller must call those when its IXListViewListener work
 * ends. Scroll events come to this class first and are passed on to any listener given through
 * setOnScrollListener.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.app.component.R;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 头部始终作为第一个header存在(点击位置需减去getHeaderViewsCount())。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 手指移动距离与头部/底部拉伸距离之比
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event; -1 means none is recorded, so the next event starts with
     * a delta of zero.
     */
    private float mLastY = -1;

    private OnScrollListener mScrollListener;

    private IXListViewListener mListViewListener;

    /**
     * Last state reported to onScrollStateChanged; onScroll reads it to tell user scrolling apart
     * from callbacks caused by layout.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    // 下拉刷新头部
    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * Full height of the header content, from resources. A pull past it arms a refresh, and a
     * running refresh holds the header at exactly this height.
     */
    private int mHeaderContentHeight;
    /**
     * Current height given to the header container; 0 means collapsed, and it is never negative.
     */
    private int mHeaderVisibleHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until onRefreshComplete; it blocks a second refresh, header dragging
     * and load-more.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnableAutoRefresh = false;

    // 加载更多底部
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Extra bottom padding on the footer while it is dragged up; 0 when not stretched.
     */
    private int mFooterPullHeight;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    /**
     * True from startLoadMore until onLoadMoreComplete; it blocks a second load and footer
     * dragging.
     */
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registered on the superclass directly because the override below only stores an outside
        // listener. This class needs the real callbacks so it can forward them and run auto-load.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        View headerView = inflater.inflate(R.layout.component_xlistview_header, null);
        mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
        mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.component_xlistview_header_height);
        // Added as a non-selectable header, so taps on it give no item click.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.component_xlistview_footer, null);
        mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        // Tapping the footer is a second way to load, with the same guards as a pull.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The footer starts hidden; callers turn it on with setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's space in the header.
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
        // A running refresh keeps its open header until onRefreshComplete collapses it.
        if (!enable && !mPullRefreshing) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否允许加载更多(显示底部)
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(VISIBLE);
            // Re-enabling during a load shows the loading text and spinner again instead of the
            // idle state.
            setFooterState(mPullLoading ? R.string.component_xlistview_footer_hint_loading
                    : R.string.component_xlistview_footer_hint_normal, mPullLoading);
        } else {
            mFooterContent.setVisibility(GONE);
            // Drops any drag stretch left in the padding.
            setFooterPullHeight(0);
        }
    }

    /**
     * 开启后立即自动刷新一次(在设置了监听之后)
     */
    public void setAutoRefreshEnable(boolean enable) {
        mEnableAutoRefresh = enable;
        autoRefreshIfNeeded();
    }

    /**
     * 开启后滑动到底部时自动加载更多
     */
    public void setAutoLoadMoreEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
        // Whichever of the listener and the auto-refresh flag is set second starts the pending
        // auto-refresh.
        autoRefreshIfNeeded();
    }

    /**
     * 刷新结束,收起头部
     */
    public void onRefreshComplete() {
        mPullRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderHint.setText(R.string.component_xlistview_header_hint_normal);
        // Collapses even during a drag; the next move event resizes from 0.
        setHeaderVisibleHeight(0);
    }

    /**
     * 加载更多结束,底部恢复
     */
    public void onLoadMoreComplete() {
        mPullLoading = false;
        setFooterPullHeight(0);
        setFooterState(R.string.component_xlistview_footer_hint_normal, false);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void autoRefreshIfNeeded() {
        if (mEnableAutoRefresh && mListViewListener != null && !mPullRefreshing) {
            // Cleared before posting, so auto-refresh fires once per enable.
            mEnableAutoRefresh = false;
            // Posted to the view's queue so the refresh starts after the current call returns, not
            // inside the caller's setup.
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    private void startRefresh() {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderContent.setVisibility(VISIBLE);
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderHint.setText(R.string.component_xlistview_header_hint_loading);
        // Holds the header at exactly its content height while loading, whatever height the drag
        // reached.
        setHeaderVisibleHeight(mHeaderContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A load never starts while disabled, already loading or refreshing.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(R.string.component_xlistview_footer_hint_loading, true);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights clamp to 0, so pushing up on a collapsed header stops there.
        mHeaderVisibleHeight = Math.max(height, 0);
        // The height goes through the container's LayoutParams, which must be
        // LinearLayout.LayoutParams, so the header layout has to place the container inside a
        // LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = mHeaderVisibleHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setFooterPullHeight(int height) {
        mFooterPullHeight = Math.max(height, 0);
        mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
                mFooterContent.getPaddingRight(), mFooterPullHeight);
    }

    private void setFooterState(int hintRes, boolean loading) {
        mFooterHint.setText(hintRes);
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    private boolean hasData() {
        // The count includes header and footer; with one of each, a count of 2 means no data rows.
        return getCount() > getHeaderViewsCount() + getFooterViewsCount();
    }

    private boolean atBottom() {
        // True when the last position, the footer, is at least partly on screen.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers move events that arrive with no recorded position, so their first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Header branch: only at the top of the list, and only when the header is already
                // open or being pulled down, so pushing up on an open header shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                    // With a content height of 60 px, a 126 px pull adds 126 / 1.8 = 70 px. That
                    // is past 60, so the hint reads ready.
                    setHeaderVisibleHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(mHeaderVisibleHeight > mHeaderContentHeight
                            ? R.string.component_xlistview_header_hint_ready
                            : R.string.component_xlistview_header_hint_normal);
                    // Keeps the list on its first row while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && hasData() && atBottom()
                        && (mFooterPullHeight > 0 || deltaY < 0)) {
                    // -deltaY is positive when dragging up; the footer's ready threshold is the
                    // header content height as well.
                    setFooterPullHeight(mFooterPullHeight + (int) (-deltaY / OFFSET_RADIO));
                    mFooterHint.setText(mFooterPullHeight > mHeaderContentHeight
                            ? R.string.component_xlistview_footer_hint_ready
                            : R.string.component_xlistview_footer_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts with a fresh baseline.
                mLastY = -1;
                // A refresh already running keeps its header height.
                if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderContentHeight) {
                        // Releasing beyond the content height starts a refresh. A shorter pull, or
                        // a pull with refresh since disabled, collapses the header.
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                if (mFooterPullHeight > 0) {
                    // Decided before the padding is reset, because setFooterPullHeight(0) zeroes
                    // the value read here.
                    boolean load = mFooterPullHeight > mHeaderContentHeight;
                    setFooterPullHeight(0);
                    if (load) {
                        startLoadMore();
                    } else if (!mPullLoading) {
                        setFooterState(R.string.component_xlistview_footer_hint_normal, false);
                    }
                }
                break;
            default:
                break;
        }
        // The list always gets the event too, so normal scrolling and flinging keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Covers the list coming to rest with the footer in view.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && hasData() && atBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 只在用户滑动时自动加载,布局引起的回调不触发
        if (mScrollState != SCROLL_STATE_IDLE && mEnableAutoLoad && hasData()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Reached during a drag or fling once the last visible row is the last item;
            // startLoadMore's guards drop repeats while one load runs.
            startLoadMore();
        }
    }
}
