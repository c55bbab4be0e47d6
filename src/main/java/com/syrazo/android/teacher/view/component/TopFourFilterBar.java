/*
 * Lays out four filter tabs in a row from one layout and keeps at most one of them highlighted. A
 * tap on a tab clears all four, checks the tapped one, then calls the matching method on the
 * registered listener, if any. Each tab starts with a fixed default title. Tab one also keeps two
 * strings of its own, a stored title and a subtitle, apart from the text it shows.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;

public class TopFourFilterBar extends RelativeLayout implements View.OnClickListener {
    private TopFilterItemView mItemViewZero;
    private TopFilterItemView mItemViewOne;
    private TopFilterItemView mItemViewTwo;
    private TopFilterItemView mItemViewThree;

    /**
     * Title reported for tab one while non-null; setting it leaves the displayed text alone, which
     * the subtitle setter controls.
     */
    private String mItemViewOneTitle;

    /**
     * Null until setItemOneSubTitle is called; whatever is stored here is also the text tab one
     * displays.
     */
    private String mItemViewOneSubTitle;

    public TopFourFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public TopFourFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopFourFilterBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The casts below need the layout to hold TopFilterItemView children with these four ids. Each
     * child gets a default title and this bar as its click listener, which onClick relies on to
     * tell taps apart by id.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_top_four_filter_bar, this);

        mItemViewZero = (TopFilterItemView) findViewById(R.id.item_view_zero);
        mItemViewZero.setItemTitle("综合");
        mItemViewZero.setOnClickListener(this);

        mItemViewOne = (TopFilterItemView) findViewById(R.id.item_view_one);
        mItemViewOne.setItemTitle("分类");
        mItemViewOne.setOnClickListener(this);

        mItemViewTwo = (TopFilterItemView) findViewById(R.id.item_view_two);
        mItemViewTwo.setItemTitle("年龄");
        mItemViewTwo.setOnClickListener(this);

        mItemViewThree = (TopFilterItemView) findViewById(R.id.item_view_three);
        mItemViewThree.setItemTitle("区域");
        mItemViewThree.setOnClickListener(this);    }

    public String getItemZeroTitle(){
        return  mItemViewZero.getItemTitle();
    }

    public String getItemTwoTitle(){
        return  mItemViewTwo.getItemTitle();
    }

    public String getItemThreeTitle(){
        return mItemViewThree.getItemTitle();
    }

    /**
     * Falls back to the displayed text only while no title was stored. Example: after
     * setItemOneTitle("A") and setItemOneSubTitle("B"), tab one shows B, this returns A, and
     * getItemOneSubTitle returns B.
     */
    public String getItemOneTitle(){
        return mItemViewOneTitle == null ? mItemViewOne.getItemTitle():mItemViewOneTitle;
    }

    public String getItemOneSubTitle(){ return mItemViewOneSubTitle; }

    public void setItemZeroTitle(String title){ mItemViewZero.setItemTitle(title); }

    public void setItemTwoTitle(String title){ mItemViewTwo.setItemTitle(title); }

    public void setItemOneTitle(String title){ mItemViewOneTitle = title; }

    public void setItemOneSubTitle(String title){
        mItemViewOneSubTitle = title;
        mItemViewOne.setItemTitle(title);
    }

    public void setItemThreeTitle(String title){ mItemViewThree.setItemTitle(title); }

    /**
     * Resetting before checking leaves exactly one tab highlighted after a tap. Tapping the tab
     * that is already checked keeps it checked and still calls the listener again. Views with any
     * other id are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_view_zero:
                resetItemChecked();;
                mItemViewZero.setItemChecked(true);
                if (mTopFilterBarOnClickLister != null) {
                    mTopFilterBarOnClickLister.oneZeroClick();
                }
                break;
            case R.id.item_view_one:
                resetItemChecked();;
                mItemViewOne.setItemChecked(true);
                if (mTopFilterBarOnClickLister != null) {
                    mTopFilterBarOnClickLister.oneOnClick();
                }
                break;
            case R.id.item_view_two:
                resetItemChecked();
                mItemViewTwo.setItemChecked(true);
                if (mTopFilterBarOnClickLister != null) {
                    mTopFilterBarOnClickLister.twoOnClick();
                }
                break;
            case R.id.item_view_three:
                resetItemChecked();
                mItemViewThree.setItemChecked(true);
                if (mTopFilterBarOnClickLister != null) {
                    mTopFilterBarOnClickLister.threeOnClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Unchecks every tab, restoring secondary text colors and unfold arrows, and calls no
     * listener, so callers can clear the highlight quietly.
     */
    public void resetItemChecked() {
        mItemViewZero.setItemChecked(false );
        mItemViewOne.setItemChecked(false);
        mItemViewTwo.setItemChecked(false);
        mItemViewThree.setItemChecked(false);
    }

    /**
     * One callback per tab, each called after that tab's highlight has been updated.
     */
    public interface TopFilterBarOnClickLister {
        public void oneZeroClick();
        public void oneOnClick();
        public void twoOnClick();
        public void threeOnClick();
    }

    private TopFilterBarOnClickLister mTopFilterBarOnClickLister;

    public void setTopFilterBarOnClickLister(TopFilterBarOnClickLister topFilterBarOnClickLister) {
        mTopFilterBarOnClickLister = topFilterBarOnClickLister;
    }
}
