package com.framework.app.component.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected void showToastMsg(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
