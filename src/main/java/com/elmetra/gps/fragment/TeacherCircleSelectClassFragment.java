package com.elmetra.gps.fragment;

import com.framework.app.component.fragment.BaseFragment;

public class TeacherCircleSelectClassFragment extends BaseFragment {
}
