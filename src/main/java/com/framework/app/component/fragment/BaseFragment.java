package com.framework.app.component.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    /**
     * The main shells keep every tab's page in one container and mark the chosen one through the
     * pager adapter's setPrimaryItem: that page shows, the others hide. A ViewPager lays its pages
     * side by side itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, so this hint is ignored until the view exists.
        // Pages inside a ViewPager keep their visibility.
        if (getView() != null && !(getView().getParent() instanceof ViewPager)) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    protected void showToastMsg(String msg) {
        // Skipped while detached, when getActivity() returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
