/*
 * Holds cost figures: a deposit, a treatment cost and an overdue cost, each with a matching
 * is-prefixed Integer, the remaining days as text, and device details (model, state, lease id, day
 * count and a nested DeviceInfo). Every field is a boxed or object type stored as given, with no
 * computation.
 */
package com.solvivel.user.bean;

public class CostManagement extends Code{
	private Integer id;
	private Integer deposit;
	/**
	 * The is-prefixed fields are Integer, not boolean, so they hold whatever number is stored and
	 * can be null; nothing here maps them to true or false.
	 */
	private Integer isDeposit;
	private Integer costTreatment;
	private Integer isCostTreatment;
	private Integer overdueCost;
	/**
	 * surplusDay is a String while day is an Integer, so the two day counts cannot be compared
	 * without parsing surplusDay first.
	 */
	private String surplusDay;
	private Integer isOverdueCost;
	//设备
	private Integer model;
	private Integer deviceState;
	private String leaseId;
	private Integer day;

	/**
	 * device stays null until setDevice runs, and it is stored by reference, so changes to that
	 * DeviceInfo object are visible through getDevice.
	 */
	private DeviceInfo device;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getDeposit() {
		return deposit;
	}
	public void setDeposit(Integer deposit) {
		this.deposit = deposit;
	}
	public Integer getIsDeposit() {
		return isDeposit;
	}
	public void setIsDeposit(Integer isDeposit) {
		this.isDeposit = isDeposit;
	}
	public Integer getCostTreatment() {
		return costTreatment;
	}
	public String getSurplusDay() {
		return surplusDay;
	}
	public void setSurplusDay(String surplusDay) {
		this.surplusDay = surplusDay;
	}
	public void setCostTreatment(Integer costTreatment) {
		this.costTreatment = costTreatment;
	}
	public Integer getIsCostTreatment() {
		return isCostTreatment;
	}
	public void setIsCostTreatment(Integer isCostTreatment) {
		this.isCostTreatment = isCostTreatment;
	}
	public Integer getOverdueCost() {
		return overdueCost;
	}
	public void setOverdueCost(Integer overdueCost) {
		this.overdueCost = overdueCost;
	}
	public Integer getIsOverdueCost() {
		return isOverdueCost;
	}
	public Integer getModel() {
		return model;
	}
	public void setModel(Integer model) {
		this.model = model;
	}
	public String getLeaseId() {
		return leaseId;
	}
	public void setLeaseId(String leaseId) {
		this.leaseId = leaseId;
	}
	public Integer getDeviceState() {
		return deviceState;
	}
	public void setDeviceState(Integer deviceState) {
		this.deviceState = deviceState;
	}
	public Integer getDay() {
		return day;
	}
	public DeviceInfo getDevice() {
		return device;
	}
	public void setDevice(DeviceInfo device) {
		this.device = device;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	public void setIsOverdueCost(Integer isOverdueCost) {
		this.isOverdueCost = isOverdueCost;
	}

}
