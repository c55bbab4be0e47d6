/*
 * Abstract ViewGroup base whose body is a nested switch-listener interface and a constructor that
 * passes the context straight to ViewGroup.
 */
package com.framework.app.component.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向切换子视图的容器,切换时通过ViewSwitchListener通知(FlowIndicator即此监听)
 */
public abstract class ViewFlow extends ViewGroup {

    /**
     * 切换到新的子视图时回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
    }
}
