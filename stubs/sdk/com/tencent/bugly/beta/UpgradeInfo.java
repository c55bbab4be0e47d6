// Stand-in for the Bugly SDK's UpgradeInfo: the upgrade strategy the upgrade module offers. On
// this host only a test builds one and hands it to Beta.offerUpgrade.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public String title;
    public String newFeature;
    public long publishTime;
    public int versionCode;
    public String versionName;
    public long fileSize;
    /** Where the package is downloaded from (any URL the JDK opens, e.g. file: or http:). */
    public String apkUrl;
}
