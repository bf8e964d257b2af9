/*
 * Pairs one lease record with its device and its cost settings. Unlike most beans here, every
 * field has a setter, so callers can build or patch an instance.
 */
package com.solvivel.user.bean;

/**
 * 患者与租赁设备的关联：租赁记录id、租赁状态（0未设置租赁时间，1使用中，2逾期，3已归还）、设备信息、费用设置
 */
public class LinkPatDevices extends Code {
    private int id;                 //租赁记录id
    private int leaseStats;         //租赁状态
    private DeviceInfo device;      //设备信息
    private CostManagement cm;      //费用设置

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeaseStats() {
        return leaseStats;
    }

    /**
     * There is no range check, so a value outside 0 to 3 is stored unchanged.
     */
    public void setLeaseStats(int leaseStats) {
        this.leaseStats = leaseStats;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public CostManagement getCm() {
        return cm;
    }

    public void setCm(CostManagement cm) {
        this.cm = cm;
    }
}
