/*
 * Renders one cell of the menu grid: an icon, a name, and an update badge that initViews always
 * hides. refreshViews takes a MenuItem and its position. It loads the icon URL through the shared
 * Universal Image Loader instance with default_icon as the placeholder, then sets the name text.
 */
package com.syrazo.android.teacher.view.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.menu.MenuItem;
import com.framework.app.component.utils.ImageLoaderUtil;
import com.framework.app.component.utils.LoggerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuGridAdapterView extends RelativeLayout {
    private static final String TAG = MenuGridAdapterView.class.getSimpleName();

    public MenuGridAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MenuGridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuGridAdapterView(Context context) {
        super(context);
        initViews(context);
    }

    private ImageView mIvIcon;
    private ImageView mIvHasUpdate;
    private TextView mTvName;

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_menu_grid_item, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvHasUpdate = (ImageView) findViewById(R.id.iv_has_update);
        // The badge starts hidden and nothing in this class shows it again.
        mIvHasUpdate.setVisibility(View.GONE);
    }

    public void refreshViews(MenuItem menu, int position) {
        LoggerUtil.d(TAG, "refreshViews serviceList = " + menu);
        // Only the cell at position 7 checks the icon first: a null or empty URL shows the bundled
        // t_0 drawable instead of going to the loader. Every other position hands the URL to the
        // loader as it is.
        if (position == 7) {
            if (menu.getIcon()!=null&&!menu.getIcon().equals("")) {
                ImageLoader.getInstance().displayImage(menu.getIcon(), mIvIcon, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_icon));
            }else{
                mIvIcon.setImageResource(R.drawable.t_0);
            }
        } else {
            ImageLoader.getInstance().displayImage(menu.getIcon(), mIvIcon, ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_icon));
        }
        mTvName.setText(menu.getName());
    }
}
