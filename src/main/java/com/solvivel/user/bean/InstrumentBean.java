/*
 * Holds one device's description for transfer: names, type, model, picture and links as strings,
 * plus integer flags for deposit, charging, lease state and model, and a nested CostManagement
 * object. Every accessor just returns or stores its field with no checks. The Integer fields are
 * boxed, so each reads as null until its setter runs.
 */
package com.solvivel.user.bean;

public class InstrumentBean extends Code{
	private static final long serialVersionUID = 1L;
   private String deviceName;
   private String deviceTypeId;
   private String deviceTypeName;
   private String deviceModel;
   private String deviceUrl;
   private String devicePic;
   private String deviceDesc;
   /**
    * hr, relaxa and focus are free strings; nothing here limits their format.
    */
   private String hr;
   public String getDeviceName() {
	return deviceName;
}

public void setDeviceName(String deviceName) {
	this.deviceName = deviceName;
}

public String getDeviceTypeId() {
	return deviceTypeId;
}

public void setDeviceTypeId(String deviceTypeId) {
	this.deviceTypeId = deviceTypeId;
}

public String getDeviceTypeName() {
	return deviceTypeName;
}

public void setDeviceTypeName(String deviceTypeName) {
	this.deviceTypeName = deviceTypeName;
}

public String getDeviceModel() {
	return deviceModel;
}

public void setDeviceModel(String deviceModel) {
	this.deviceModel = deviceModel;
}

public String getDeviceUrl() {
	return deviceUrl;
}

public void setDeviceUrl(String deviceUrl) {
	this.deviceUrl = deviceUrl;
}

public String getDevicePic() {
	return devicePic;
}

public void setDevicePic(String devicePic) {
	this.devicePic = devicePic;
}

public String getDeviceDesc() {
	return deviceDesc;
}

public void setDeviceDesc(String deviceDesc) {
	this.deviceDesc = deviceDesc;
}

/**
 * Returns the boxed value; assigning a null result to an int throws NullPointerException, so check
 * before unboxing.
 */
public Integer getIsOverdueCost() {
	return isOverdueCost;
}

public void setIsOverdueCost(Integer isOverdueCost) {
	this.isOverdueCost = isOverdueCost;
}

public String getHr() {
	return hr;
}

public void setHr(String hr) {
	this.hr = hr;
}

public String getRelaxa() {
	return relaxa;
}

public void setRelaxa(String relaxa) {
	this.relaxa = relaxa;
}

public String getFocus() {
	return focus;
}

public void setFocus(String focus) {
	this.focus = focus;
}

public Integer getIsDeposit() {
	return isDeposit;
}

public void setIsDeposit(Integer isDeposit) {
	this.isDeposit = isDeposit;
}

public Integer getIsCostTreatment() {
	return isCostTreatment;
}

public void setIsCostTreatment(Integer isCostTreatment) {
	this.isCostTreatment = isCostTreatment;
}

public Integer getModel() {
	return model;
}

/**
 * Returns the stored reference itself, so changes made through it show up in this bean too.
 */
public CostManagement getCm() {
	return cm;
}

public Integer getLeaseStats() {
	return leaseStats;
}

public void setLeaseStats(Integer leaseStats) {
	this.leaseStats = leaseStats;
}

public void setCm(CostManagement cm) {
	this.cm = cm;
}

public void setModel(Integer model) {
	this.model = model;
}

private   String keyword;

  private Integer  isOverdueCost ;
  
  public String getKeyword() {
	return keyword;
}

public void setKeyword(String keyword) {
	this.keyword = keyword;
}

private String costAllocation;
 
public String getCostAllocation() {
	return costAllocation;
}

public void setCostAllocation(String costAllocation) {
	this.costAllocation = costAllocation;
}
private Integer leaseStats;
  
 
 private   Integer model;
   
    private   CostManagement cm;
		
   
   private String relaxa;//放松
    
   private String focus;//专注
  
   /**
    * Boxed, so a fresh bean reports null here until setIsDeposit runs.
    */
   private Integer isDeposit;//是否有保证金 1、默认有(是) 0、无(否)
   
   /**
    * Encoded the opposite way to isDeposit, since here 1 means no charge; also null until set.
    */
   private Integer isCostTreatment;//是否收费 1、默认不收费（否） 0、收费(是)
   
   /**
    * Returns the fixed value 1 without needing an instance.
    */
   public static long getSerialVersionUID() {
	return serialVersionUID;
}
}
