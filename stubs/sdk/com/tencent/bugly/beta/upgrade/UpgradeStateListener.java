// Stand-in for the Bugly SDK's UpgradeStateListener: the state of an upgrade check.
package com.tencent.bugly.beta.upgrade;

public interface UpgradeStateListener {

    void onUpgradeFailed(boolean isManual);

    void onUpgradeSuccess(boolean isManual);

    void onUpgradeNoVersion(boolean isManual);

    void onUpgrading(boolean isManual);
}
