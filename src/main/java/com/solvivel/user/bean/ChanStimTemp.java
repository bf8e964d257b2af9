/*
 * Groups one channel's settings: the ids id, phasId, chanNum and tempId, the strings pl and mk,
 * the ints power, Max and Min, and a list of StimSimTemp entries, all stored and returned
 * unchanged.
 */
package com.solvivel.user.bean;

import java.util.List;

public class ChanStimTemp extends Code{
	/**
	 * These fields have no access modifier, so classes in the same package can read and write them
	 * directly without going through the accessors.
	 */
	String id;
	String phasId;
	String chanNum;
	String tempId;
	String pl;
	String mk;
	
	int power;
	/**
	 * Max and Min are primitive ints that default to 0, and nothing here enforces Min <= Max or
	 * puts bounds on power.
	 */
	int Max;
	int Min;
	List<StimSimTemp> stimSimTempList;
	
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public int getMax() {
		return Max;
	}
	public void setMax(int max) {
		Max = max;
	}
	public int getMin() {
		return Min;
	}
	public void setMin(int min) {
		Min = min;
	}



	public List<StimSimTemp> getStimSimTempList() {
		return stimSimTempList;
	}
	public void setStimSimTempList(List<StimSimTemp> stimSimTempList) {
		this.stimSimTempList = stimSimTempList;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhasId() {
		return phasId;
	}
	public void setPhasId(String phasId) {
		this.phasId = phasId;
	}
	public String getChanNum() {
		return chanNum;
	}
	public void setChanNum(String chanNum) {
		this.chanNum = chanNum;
	}
	public String getTempId() {
		return tempId;
	}
	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
	public String getPl() {
		return pl;
	}
	public void setPl(String pl) {
		this.pl = pl;
	}
	public String getMk() {
		return mk;
	}
	public void setMk(String mk) {
		this.mk = mk;
	}
	
}
