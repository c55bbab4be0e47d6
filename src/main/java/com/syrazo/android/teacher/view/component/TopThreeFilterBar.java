/*
 * Lays out three filter tabs in a row and keeps at most one of them highlighted. A tap clears all
 * three, checks the tapped tab, and then tells the registered listener, if any, which tab it was.
 * Tab one keeps a stored title and a subtitle apart from its displayed text. The subtitle is also
 * shown, while the stored title is only reported back.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;

public class TopThreeFilterBar extends RelativeLayout implements View.OnClickListener {
    private TopFilterItemView mItemViewOne;
    private TopFilterItemView mItemViewTwo;
    private TopFilterItemView mItemViewThree;

    /**
     * Reported by getItemOneTitle while non-null; storing it never changes what tab one shows.
     */
    private String mItemViewOneTitle;

    /**
     * Null until setItemOneSubTitle runs; that setter also puts this text on tab one.
     */
    private String mItemViewOneSubTitle;

    public TopThreeFilterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public TopThreeFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopThreeFilterBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The casts need the layout to hold TopFilterItemView children with these three ids.
     * Registering this bar as their click listener is what routes taps into onClick.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_top_three_filter_bar, this);

        mItemViewOne = (TopFilterItemView) findViewById(R.id.item_view_one);
        mItemViewOne.setItemTitle("分类");
        mItemViewOne.setOnClickListener(this);

        mItemViewTwo = (TopFilterItemView) findViewById(R.id.item_view_two);
        mItemViewTwo.setItemTitle("年龄");
        mItemViewTwo.setOnClickListener(this);

        mItemViewThree = (TopFilterItemView) findViewById(R.id.item_view_three);
        mItemViewThree.setItemTitle("区域");
        mItemViewThree.setOnClickListener(this);
    }

    public String getItemTwoTitle(){
        return  mItemViewTwo.getItemTitle();
    }

    public String getItemThreeTitle(){
        return mItemViewThree.getItemTitle();
    }

    /**
     * Example: with no stored title, a tab showing its default text returns that text; after
     * setItemOneTitle("A") it returns A whatever the tab shows.
     */
    public String getItemOneTitle(){
        return mItemViewOneTitle == null ? mItemViewOne.getItemTitle():mItemViewOneTitle;
    }

    public String getItemOneSubTitle(){ return mItemViewOneSubTitle; }

    public void setItemTwoTitle(String title){ mItemViewTwo.setItemTitle(title); }

    public void setItemOneTitle(String title){ mItemViewOneTitle = title; }

    public void setItemOneSubTitle(String title){
        mItemViewOneSubTitle = title;
        mItemViewOne.setItemTitle(title);
    }

    public void setItemThreeTitle(String title){ mItemViewThree.setItemTitle(title); }

    /**
     * Clearing all tabs first leaves one highlight after any tap. A repeated tap on the checked
     * tab calls the listener again. Unknown ids fall through without effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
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
     * Unchecks all three tabs without calling the listener.
     */
    public void resetItemChecked() {
        mItemViewOne.setItemChecked(false);
        mItemViewTwo.setItemChecked(false);
        mItemViewThree.setItemChecked(false);
    }

    /**
     * Each method is called after its tab has been highlighted.
     */
    public interface TopFilterBarOnClickLister {
        public void oneOnClick();
        public void twoOnClick();
        public void threeOnClick();
    }

    private TopFilterBarOnClickLister mTopFilterBarOnClickLister;

    public void setTopFilterBarOnClickLister(TopFilterBarOnClickLister topFilterBarOnClickLister) {
        mTopFilterBarOnClickLister = topFilterBarOnClickLister;
    }
}
