/*
 * Stand-in for UpdateAppUtils (update), the in-app updater, which is not served by Maven Central. It shows the
 * update dialog on the activity in front (found through init(Context), which the Application calls); its update
 * button downloads the APK through the app's own DownloadUtil, which takes OkHttpUtils' client and installs it.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.solvivel.user.utils.DownloadUtil;

import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {
    private static final UpdateAppUtils instance = new UpdateAppUtils();
    private static Activity resumed;

    private String apkUrl;
    private CharSequence updateTitle;
    private CharSequence updateContent;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();

    public static UpdateAppUtils getInstance() {
        return instance;
    }

    /** Called once by the Application: keeps track of the activity in front, where update() shows its dialog. */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    /** Shows the dialog: title, what is new, "立即更新" (downloads and installs) and, unless forced, "暂不更新". */
    public void update() {
        final Activity activity = resumed;
        if (activity == null) {
            return;
        }
        final String url = apkUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(!updateConfig.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadUtil.get().downLoadApk(activity, url);
                    }
                });
        if (uiConfig.getUpdateLogoImgRes() != null) {
            builder.setIcon(uiConfig.getUpdateLogoImgRes());
        }
        if (!updateConfig.isForce()) {
            builder.setNegativeButton("暂不更新", null);
        }
        AlertDialog dialog = builder.show();
        if (uiConfig.getUpdateBtnBgColor() != null) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setBackgroundColor(uiConfig.getUpdateBtnBgColor());
            button.setTextColor(Color.WHITE);
        }
    }
}
