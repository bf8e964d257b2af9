/*
 * Holds payment configuration as plain fields: on/off switches for Alipay and WeChat Pay, their
 * app ids, keys, merchant identifiers and notification URLs, and a creation time. Every accessor
 * only reads or writes its field, with no checks or conversion. The switches are Integer values
 * rather than booleans, so each one can be null, and no meaning is given here for any particular
 * number.
 */
package com.solvivel.user.bean;

public class AppConf extends Code {

    /**id*/
    private Integer id;
    /**支付宝开关*/
    private Integer aliPay;
    /**支付宝APP_ID*/
    private String aliPayAppId;
    /**支付宝应用私钥*/
    private String aliPayAppPrivateKey;
    /**支付宝应用公钥*/
    private String aliPayAppPublicKey;
    /**支付宝公钥*/
    private String aliPayPublicKey;
    /**支付宝商户绑定的邮箱*/
    private String aliPaySellerEmail;
    /**支付宝异步通知地址*/
    private String aliPayNotifyUrl;
    /**微信开关*/
    private Integer wxPay;
    /**微信APP_ID*/
    private String wxPayAppId;
    /**微信APP_SECRET*/
    private String wxPayAppSecret;
    /**微信商户ID*/
    private String wxPayAppMchid;
    /**微信支付密钥*/
    private String wxPayAppKey;
    /**微信异步通知地址*/
    private String wxPayNotifyUrl;
    /**创建时间*/
    private String createTime;


    /**
     * Returns a nullable Integer, so unboxing it to int throws NullPointerException when the id
     * was never set.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The Alipay switch is an Integer that may be null; code that compares it with == against
     * another Integer or unboxes it has to handle null first.
     */
    public Integer getAliPay() {
        return aliPay;
    }

    public void setAliPay(Integer aliPay) {
        this.aliPay = aliPay;
    }

    public String getAliPayAppId() {
        return aliPayAppId;
    }

    public void setAliPayAppId(String aliPayAppId) {
        this.aliPayAppId = aliPayAppId;
    }

    /**
     * Key strings are stored and returned exactly as given, without trimming, format checks or
     * decoding.
     */
    public String getAliPayAppPrivateKey() {
        return aliPayAppPrivateKey;
    }

    public void setAliPayAppPrivateKey(String aliPayAppPrivateKey) {
        this.aliPayAppPrivateKey = aliPayAppPrivateKey;
    }

    public String getAliPayAppPublicKey() {
        return aliPayAppPublicKey;
    }

    public void setAliPayAppPublicKey(String aliPayAppPublicKey) {
        this.aliPayAppPublicKey = aliPayAppPublicKey;
    }

    public String getAliPayPublicKey() {
        return aliPayPublicKey;
    }

    public void setAliPayPublicKey(String aliPayPublicKey) {
        this.aliPayPublicKey = aliPayPublicKey;
    }

    public String getAliPaySellerEmail() {
        return aliPaySellerEmail;
    }

    public void setAliPaySellerEmail(String aliPaySellerEmail) {
        this.aliPaySellerEmail = aliPaySellerEmail;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public void setAliPayNotifyUrl(String aliPayNotifyUrl) {
        this.aliPayNotifyUrl = aliPayNotifyUrl;
    }

    /**
     * Nullable like the Alipay switch, so null must be handled before it is unboxed.
     */
    public Integer getWxPay() {
        return wxPay;
    }

    public void setWxPay(Integer wxPay) {
        this.wxPay = wxPay;
    }

    public String getWxPayAppId() {
        return wxPayAppId;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }

    public String getWxPayAppSecret() {
        return wxPayAppSecret;
    }

    public void setWxPayAppSecret(String wxPayAppSecret) {
        this.wxPayAppSecret = wxPayAppSecret;
    }

    public String getWxPayAppMchid() {
        return wxPayAppMchid;
    }

    public void setWxPayAppMchid(String wxPayAppMchid) {
        this.wxPayAppMchid = wxPayAppMchid;
    }

    public String getWxPayAppKey() {
        return wxPayAppKey;
    }

    public void setWxPayAppKey(String wxPayAppKey) {
        this.wxPayAppKey = wxPayAppKey;
    }

    /**
     * The matching setter is at the end of the class, after the createTime accessors.
     */
    public String getWxPayNotifyUrl() {
        return wxPayNotifyUrl;
    }

    /**
     * The creation time is kept as a raw string, and no date parsing takes place here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setWxPayNotifyUrl(String wxPayNotifyUrl) {
        this.wxPayNotifyUrl = wxPayNotifyUrl;
    }
}
