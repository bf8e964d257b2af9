/*
 * Extends Code with a template record: an id, a name, four count fields and a memo. All of them
 * are strings with package access and plain accessors.
 */
package com.solvivel.user.bean;

public class StimSimTemp extends Code {

    String tempId;
    String tempName;
    /**
     * The four counts are text, not numbers; callers that need arithmetic must parse them and
     * handle null or non-numeric values themselves.
     */
    String upNum;
    String pingNum;
    String downNum;
    String jingNum;
    /**
     * memo is free text with no length or content checks.
     */
    String memo;


    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getUpNum() {
        return upNum;
    }

    public void setUpNum(String upNum) {
        this.upNum = upNum;
    }

    public String getPingNum() {
        return pingNum;
    }

    public void setPingNum(String pingNum) {
        this.pingNum = pingNum;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getJingNum() {
        return jingNum;
    }

    public void setJingNum(String jingNum) {
        this.jingNum = jingNum;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }


}
