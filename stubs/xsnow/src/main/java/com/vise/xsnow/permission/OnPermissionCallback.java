/*
 * Stand-in for XSnow's OnPermissionCallback (com.vise.xsnow.permission), which Maven Central does not serve:
 * told per permission whether it was allowed, refused, or refused with "don't ask again".
 */
package com.vise.xsnow.permission;

public interface OnPermissionCallback {
    void onRequestAllow(String permissionName);

    void onRequestRefuse(String permissionName);

    void onRequestNoAsk(String permissionName);
}
