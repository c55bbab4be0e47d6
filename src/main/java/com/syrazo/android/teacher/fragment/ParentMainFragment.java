package com.syrazo.android.teacher.fragment;

import android.support.v4.app.Fragment;

public class ParentMainFragment extends Fragment {

    public void refresh() {
    }
}
