/*
 * Holds the common response fields: status code, message, token and total count. All are strings
 * and readable only through getters.
 */
package com.solvivel.user.bean;

import java.io.Serializable;

/**
 * 接口返回的公共字段：状态码、提示信息、登录标识、总条数
 */
public class Code implements Serializable {
    private String code;
    private String msg;
    private String token;
    private String total;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    /**
     * total is a string, so callers parse it before comparing counts.
     */
    public String getTotal() {
        return total;
    }
}
