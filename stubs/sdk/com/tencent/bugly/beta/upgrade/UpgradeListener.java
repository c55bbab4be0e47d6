// Stand-in for the Bugly SDK's UpgradeListener: told the result of an upgrade check.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {

    /**
     * @param ret 0 when the check worked
     * @param strategy the offered upgrade, or null when there is none
     */
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
}
