/*
 * Holds the version-update response: the latest version, a download address, release notes and an
 * integer update flag, all exposed read-only through getters.
 */
package com.solvivel.user.bean;

/**
 * 版本更新信息（mobile/api/app/getAppUpdateInfo）
 */
public class AppVersionUpdate {
    private String androidVersion;
    private String androidVersionDownload;
    private String androidVersionInfo;
    /** 1：可暂不更新 */
    private int compelUpdate;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidVersionDownload() {
        return androidVersionDownload;
    }

    public String getAndroidVersionInfo() {
        return androidVersionInfo;
    }

    /**
     * An int field reads 0 when the response never sets it.
     */
    public int getCompelUpdate() {
        return compelUpdate;
    }
}
