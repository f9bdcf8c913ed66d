package com.belvitro.mine.model;

/**
 * A released app version: its code and name, what changed, where to download the apk, and how to
 * upgrade (upgradeType 0 means no upgrade is offered).
 */
public class VersionUpgradeInfo {

    private String versionCode;
    private String versionName;
    private String upgradeRemark;
    private String upgradeApkUrl;
    private int upgradeType;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpgradeRemark() {
        return upgradeRemark;
    }

    public String getUpgradeApkUrl() {
        return upgradeApkUrl;
    }

    public int getUpgradeType() {
        return upgradeType;
    }
}
