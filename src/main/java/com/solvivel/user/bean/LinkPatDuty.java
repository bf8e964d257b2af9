/*
 * Holds one duty assignment record as strings: ids, creation time, range data, class, mode, device
 * on/off state and a staff id. Accessors only read and store fields.
 */
package com.solvivel.user.bean;

public class LinkPatDuty extends Code {
	 /**
	  * These fields have no access modifier, so any class in this package can read or change them
	  * directly, bypassing the setters.
	  */
	 String duty_id;
	 String id;
	 String create_time;
	 String duty_data ; //系数范围
	 String duty_class;
	 public String getDuty_id() {
		return duty_id;
	}
	public void setDuty_id(String duty_id) {
		this.duty_id = duty_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getVisit_id() {
		return visit_id;
	}
	public void setVisit_id(String visit_id) {
		this.visit_id = visit_id;
	}
	String visit_id;
	 public String getDuty_name() {
		return duty_name;
	}
	public void setDuty_name(String duty_name) {
		this.duty_name = duty_name;
	}
	String duty_name;
	 public String getDuty_data() {
		return duty_data;
	}
	public void setDuty_data(String duty_data) {
		this.duty_data = duty_data;
	}
	public String getDuty_class() {
		return duty_class;
	}
	public void setDuty_class(String duty_class) {
		this.duty_class = duty_class;
	}
	public String getDevices_type() {
		return devices_type;
	}
	public void setDevices_type(String devices_type) {
		this.devices_type = devices_type;
	}
	/**
	 * The state is stored as text, so check for "1" or "2" as strings; other values are kept as
	 * given.
	 */
	String devices_type; //使用情况 1开启 2关闭
	 public String getM_id() {
		return m_id;
	}
	 String m_id; //医护人员id
	public String getDuty_mode() {
		return duty_mode;
	}
	public void setDuty_mode(String duty_mode) {
		this.duty_mode = duty_mode;
	}
	String duty_mode; //训练模式
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	
	 
	 
}
