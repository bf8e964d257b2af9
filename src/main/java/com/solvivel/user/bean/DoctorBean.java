/*
 * Holds a doctor's display data as five strings (doc_name, name, hos_name, introduce and
 * portrait), with getters only.
 */
package com.solvivel.user.bean;

/**
 * 团队医生（开心一笑的内容也在name中）
 */
public class DoctorBean {
    private String doc_name;
    private String name;//职称
    private String hos_name;
    private String introduce;
    private String portrait;

    public String getDoc_name() {
        return doc_name;
    }

    public String getName() {
        return name;
    }

    public String getHos_name() {
        return hos_name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getPortrait() {
        return portrait;
    }
}
