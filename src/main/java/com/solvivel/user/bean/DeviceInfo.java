/*
 * Holds one instrument's record as plain properties: identity (id, name, number, MAC address),
 * classification (two type strings, a type id and a model), state flags, hospital, booking limit,
 * price and collection time. Each field is read and written through a matching getter and setter,
 * and the setters store whatever they receive without checks. Most numeric fields are boxed
 * Integer, so an unset value is null, and unboxing it into an int throws NullPointerException.
 */
package com.solvivel.user.bean;

/**
 *仪器类bean
 */
public class DeviceInfo extends Code {
    /**
     * Collection time is kept as a String, so any date parsing or ordering is left to the caller;
     * string order matches time order only if every value uses one fixed-width format.
     */
    private String addTime;         //采集时间
    private Integer availableState;  //是否可用
    private Integer deviceState;    //仪器状态
    /**
     * deviceType and type are separate String fields with their own accessors, and deviceTypeId is
     * a third, numeric field. Setting one of them leaves the others unchanged.
     */
    private String deviceType;        //仪器类型
    private Integer deviceTypeId;      //仪器类型id
    private String hospital;            //所属医院
    /**
     * id is boxed, so a record built without one returns null from getId rather than 0.
     */
    private Integer id;
    private Integer limitCount;      //预约数量
    private String macAddress;          //mac地址
    private String name;            //仪器名称
    private String number;            //仪器编号
    private String type;          //仪器类型
    private Integer model;           //仪器型号
    /**
     * Price holds whole numbers only, so any fractional amount must be scaled before it is stored.
     */
    private Integer price;             //费用
    private Integer useState;        //使用情况
    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }

    public Integer getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(Integer deviceState) {
        this.deviceState = deviceState;
    }

    public Integer getUseState() {
        return useState;
    }

    public void setUseState(Integer useState) {
        this.useState = useState;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getAvailableState() {
        return availableState;
    }

    public void setAvailableState(Integer availableState) {
        this.availableState = availableState;
    }

    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
