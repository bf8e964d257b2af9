/*
 * Holds one phase definition as a mutable data holder: text fields such as phasName, duraTime and
 * restTime, plus a nested list of ChanStimTemp entries and a BioInfo object. Each accessor reads
 * or writes one field directly, with no conversion or checks.
 */
package com.solvivel.user.bean;

import java.util.List;

public class PhasInfo extends Code {

	/**
	 * All fields have package access, so classes in the same package can change them without going
	 * through the setters.
	 */
	String phasId;
	String phasName;
	/**
	 * duraTime and restTime are strings, so any caller doing arithmetic with them must parse them
	 * first.
	 */
	String duraTime;
	String restTime;
	String bioId;
	String stimId;
	String phasDes;
	String hostId;
	String localPhasId;
	String memo;
	public List<ChanStimTemp> getChanStimTempList() {
		return chanStimTempList;
	}
	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list are seen here.
	 */
	public void setChanStimTempList(List<ChanStimTemp> chanStimTempList) {
		this.chanStimTempList = chanStimTempList;
	}
	List<ChanStimTemp> chanStimTempList;
	public BioInfo getbInfo() {
		return bInfo;
	}
	public void setbInfo(BioInfo bInfo) {
		this.bInfo = bInfo;
	}
	/**
	 * Not tied to bioId: setting bInfo leaves bioId as it was, and setting bioId leaves bInfo as
	 * it was.
	 */
	BioInfo bInfo;
	public String getLocalPhasId() {
		return localPhasId;
	}
	public void setLocalPhasId(String localPhasId) {
		this.localPhasId = localPhasId;
	}
	
	public String getPhasName() {
		return phasName;
	}
	public void setPhasName(String phasName) {
		this.phasName = phasName;
	}
	public String getDuraTime() {
		return duraTime;
	}
	public void setDuraTime(String duraTime) {
		this.duraTime = duraTime;
	}
	public String getRestTime() {
		return restTime;
	}
	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}
	public String getBioId() {
		return bioId;
	}
	public void setBioId(String bioId) {
		this.bioId = bioId;
	}
	public String getStimId() {
		return stimId;
	}
	public void setStimId(String stimId) {
		this.stimId = stimId;
	}
	public String getPhasDes() {
		return phasDes;
	}
	public void setPhasDes(String phasDes) {
		this.phasDes = phasDes;
	}
	
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	public String getPhasId() {
		return phasId;
	}
	public void setPhasId(String phasId) {
		this.phasId = phasId;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

}
