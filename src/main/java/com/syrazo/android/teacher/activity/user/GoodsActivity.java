/*
 * Shows the user's bean balance and a grid of goods that beans can be exchanged for. getBean()
 * loads both, and it runs one second after every onResume and again on each pull-to-refresh. A
 * successful load sets the balance text, points the rule link at the rule URL opened in
 * WebActivity, and replaces the adapter's goods list. Links lead to the exchange history and the
 * bean detail screens. Tapping a grid item opens BeanExChangeActivity with that item's id.
 */
package com.syrazo.android.teacher.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.activity.base.UserLogOutFinishActivity;
import com.syrazo.android.teacher.http.base.IHttpResponseHandler;
import com.syrazo.android.teacher.http.entity.bean.BeanInfo;
import com.syrazo.android.teacher.http.entity.bean.Goods;
import com.syrazo.android.teacher.http.task.bean.GetBean;
import com.syrazo.android.teacher.view.adapter.GoodsAdapter;
import com.syrazo.android.teacher.view.component.CommonActionBarTwo;
import com.syrazo.android.teacher.widget.SwpipeListViewOnScrollListener;
import com.framework.app.component.utils.ActivityUtil;

public class GoodsActivity extends UserLogOutFinishActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * tv_rule gets its click listener only after a successful load, so tapping it before then does
     * nothing.
     */
    private TextView tv_bean_count,tv_rule,tv_bean_detail,tv_change_detail;
    private GridView gv_goods;
    private GoodsAdapter mAdapter;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initActionBar() {
        CommonActionBarTwo commonActionBar = new CommonActionBarTwo(mContext);
        // Title "我的爱豆"; tapping it finishes the screen.
        commonActionBar.setActionBarTitle("我的爱豆");
        commonActionBar.setActionBarTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSupportActionBar.setCustomView(commonActionBar);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_goods);
        tv_change_detail = (TextView) findViewById(R.id.tv_change_detail);
        tv_change_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.next(GoodsActivity.this, ExChangeListActivity.class);
            }
        });
        tv_bean_detail = (TextView) findViewById(R.id.tv_bean_detail);
        tv_bean_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.next(GoodsActivity.this, BeanDetailActivity.class);
            }
        });
        tv_bean_count = (TextView)findViewById(R.id.tv_bean_count);
        tv_rule = (TextView)findViewById(R.id.tv_rule);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // All four refresh colours use the same resource.
        swipeRefreshLayout.setColorScheme(R.color.primary, R.color.primary, R.color.primary, R.color.primary);
        gv_goods = (GridView)findViewById(R.id.gv_goods);
        mAdapter = new GoodsAdapter(this);
        gv_goods.setAdapter(mAdapter);
        // The scroll listener receives the refresh layout, so it can coordinate pull-to-refresh
        // with grid scrolling.
        gv_goods.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout));
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Passes the id of the tapped Goods under the key "goods_id"; the cast assumes the
                // adapter holds Goods items.
                bundle.putInt("goods_id",((Goods)mAdapter.getItem(i)).getId());
                ActivityUtil.next(GoodsActivity.this, BeanExChangeActivity.class,bundle);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBean();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting through the refresh layout runs getBean on the UI thread after 1000 ms, and
        // doing it on every resume refreshes the balance after returning from an exchange.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBean();
            }
        },1000);

    }

    /**
     * Fires one POST with no arguments; the server response fills the screen in onSuccess.
     */
    private void getBean(){

        GetBean getBean = new GetBean();
        getBean.setBeanClass(BeanInfo.class);
        getBean.setCallBack(new IHttpResponseHandler<BeanInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Clears the pull-to-refresh spinner on both success and error; a load started
                // from onResume has no spinner to clear.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(int statusCode, String error) {

            }

            @Override
            public void onSuccess(int statusCode, final BeanInfo result) {
                // Any exception while binding is caught and dropped, which leaves the previously
                // shown values in place.
                try{
                    tv_bean_count.setText(result.getBean() + "");
                    // The listener is set again on each success and captures the latest result, so
                    // the rule page always uses the newest URL.
                    tv_rule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("title","兑换规则");
                            bundle.putSerializable("url",result.getRule());
                            ActivityUtil.next(GoodsActivity.this,WebActivity.class,bundle);
                        }
                    });
                    // Replaces the whole grid contents with the goods from this response.
                    mAdapter.setList(result.getGoods());

                }catch (Exception e){

                }
            }
        });
        // Uses mContext for the request, while the navigation calls use the activity itself.
        getBean.doPost(mContext);
    }
}
