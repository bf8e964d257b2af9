/*
 * Wraps one double sample value; the constructor stores it through the setter, so both paths
 * assign the same field.
 */
package com.solvivel.user.bean;

public class PpgBean {
    private double  EcgBeanData;

    public double getEcgBeanData() {
        return EcgBeanData;
    }

    public void setEcgBeanData(double ecgBeanData) {
        EcgBeanData = ecgBeanData;
    }
    public PpgBean(double data){
        setEcgBeanData(data);
    }
}
