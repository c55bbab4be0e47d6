// Stand-in for the tab indicator library's ScrollBar: the view that slides with the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    /**
     * Only this value here, while the library's Gravity also has TOP, BOTTOM and CENTENT, among
     * others.
     */
    enum Gravity {
        /** Drawn behind the selected tab, filling it. */
        CENTENT_BACKGROUND
    }

    /** The view drawn at the selected tab. */
    View getSlideView();

    Gravity getGravity();
}
