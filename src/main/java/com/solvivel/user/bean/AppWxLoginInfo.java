/*
 * Carries the two WeChat login identifiers, openid and unionid. It is Serializable so it can be
 * passed in an Intent or Bundle.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 微信授权登录信息（getWXUserInfoByCode 返回，绑定手机号时带回）
 */
public class AppWxLoginInfo implements Serializable {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
