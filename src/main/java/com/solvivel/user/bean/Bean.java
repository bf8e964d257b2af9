/*
 * Plain data holder that extends Code and carries several string fields and a DoctorTeamBean list,
 * each with a getter and setter and no logic of its own.
 */
package com.solvivel.user.bean;

import java.util.List;

public class Bean extends Code  {

    private static final long serialVersionUID = 1L;

    private String checkCode;

    /**
     * hosId and hos_id are separate fields with their own accessors, so setting one leaves the
     * other unchanged.
     */
    private String hosId;

    private String hosName;

    private String hos_id;

    /**
     * sum and surplusDay are held as strings, so any arithmetic on them requires parsing by the
     * caller.
     */
    private String sum;

    private String surplusDay;

    private String yz;

    /**
     * Null until setList is called, so callers must check before iterating.
     */
    private List<DoctorTeamBean> list;


    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSurplusDay() {
        return surplusDay;
    }

    public void setSurplusDay(String surplusDay) {
        this.surplusDay = surplusDay;
    }

    public String getYz() {
        return yz;
    }

    public void setYz(String yz) {
        this.yz = yz;
    }

    public List<DoctorTeamBean> getList() {
        return list;
    }

    public void setList(List<DoctorTeamBean> list) {
        this.list = list;
    }

    public String getHos_id() {
        return hos_id;
    }

    public void setHos_id(String hos_id) {
        this.hos_id = hos_id;
    }

    /**
     * Static accessor for the fixed serialVersionUID value of 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
