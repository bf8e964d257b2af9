/*
 * Stand-in for XSnow's PermissionManager (com.vise.xsnow.permission), which Maven Central does not serve: asks
 * for runtime permissions for an activity through RxPermissions and tells the OnPermissionCallback each answer
 * (allowed; refused while Android would still explain; refused for good).
 */
package com.vise.xsnow.permission;

import android.app.Activity;

import io.reactivex.functions.Consumer;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private Activity activity;

    public static PermissionManager instance() {
        return INSTANCE;
    }

    public PermissionManager with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void request(final OnPermissionCallback callback, String... permissions) {
        new RxPermissions(activity).requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    callback.onRequestAllow(permission.name);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    callback.onRequestRefuse(permission.name);
                } else {
                    callback.onRequestNoAsk(permission.name);
                }
            }
        });
    }
}
