/*
 * Stand-in for XSnow's Permission (com.vise.xsnow.permission), which Maven Central does not serve: the answer
 * for one runtime permission.
 */
package com.vise.xsnow.permission;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
