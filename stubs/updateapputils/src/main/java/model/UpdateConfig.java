/*
 * Stand-in for UpdateAppUtils' UpdateConfig (model): how the update runs. Only the members the app sets.
 */
package model;

public class UpdateConfig {
    /** The library's download notification icon; the stand-in downloads through the app's DownloadUtil, which shows a progress dialog instead. */
    private int notifyImgRes;
    /** The library's APK file name; DownloadUtil names the file after the URL. */
    private String apkSaveName;
    /** A forced update cannot be put off: no cancel button, and back or a tap outside does not close the dialog. */
    private boolean force;

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }

    public void setApkSaveName(String apkSaveName) {
        this.apkSaveName = apkSaveName;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
