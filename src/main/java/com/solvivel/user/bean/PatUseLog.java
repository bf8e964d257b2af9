/*
 * Holds one usage record (id, timestamp text, duty type, patient, device and host identifiers, and
 * conut), each set and read through plain accessors with no checks.
 */
package com.solvivel.user.bean;

public class PatUseLog extends Code {
	private Integer id;
	private String timestamp;
	private String dutyType;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public Integer getDevicesId() {
		return devicesId;
	}
	public String getPatId() {
		return patId;
	}
	public void setPatId(String patId) {
		this.patId = patId;
	}
	public void setDevicesId(Integer devicesId) {
		this.devicesId = devicesId;
	}
	public Integer getHostId() {
		return hostId;
	}
	public void setHostId(Integer hostId) {
		this.hostId = hostId;
	}
	public Integer getConut() {
		return conut;
	}
	public void setConut(Integer conut) {
		this.conut = conut;
	}
	private Integer devicesId;
	private String patId;

	/**
	 * An Integer here, while PatPdVisit keeps hostId as a String, so copying it between the two
	 * needs a conversion.
	 */
	private Integer hostId;
	private Integer conut;
	public String getDutyType() {
		return dutyType;
	}
	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}
	
}
