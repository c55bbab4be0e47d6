package com.elmetra.gps.fragment;

import android.support.v4.app.Fragment;

public class ParentCircleFragment extends Fragment {
}
