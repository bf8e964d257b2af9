/*
 * Holds one visit record as a mutable data holder: each field is written by its setter and read
 * back unchanged by its getter, with no validation, conversion or derived values. Besides flat
 * strings and numeric readings it carries nested data: a typed list of DutyInfo entries, a single
 * DutyInfo and three more lists, all kept by reference. Several related values are separate fields
 * that nothing here keeps in step, such as diagDate and diagDateString, or dutyId, dutyInfo and
 * dList. No call order is required, and any field declared here that is never set reads as null,
 * except isPk, which starts false.
 */
package com.solvivel.user.bean;

import java.util.List;

public class PatPdVisit extends Code {
	/**
	 * A raw List with no element type, as is buplist, so the compiler checks nothing put into it
	 * and readers must cast each element themselves.
	 */
	List bdownlist;
	List buplist;
	/**
	 * Has package access, like the other fields declared without a modifier, so classes in
	 * com.solvivel.user.bean can read or replace it without going through getdList or setdList.
	 */
	List<DutyInfo> dList;
	public List<DutyInfo> getdList() {
		return dList;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes the caller makes to
	 * that list show through getdList; null is accepted.
	 */
	public void setdList(List<DutyInfo> dList) {
		this.dList = dList;
	}
	private String hostId;
	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * Returns the stored diagDateString value as is, without formatting or converting it.
	 */
	public String getDiagDateString() {
		return diagDateString;
	}

	public void setDiagDateString(String diagDateString) {
		this.diagDateString = diagDateString;
	}
	/**
	 * Kept apart from diagDate: setting either one leaves the other untouched, so a caller that
	 * needs both must set both.
	 */
	private String diagDateString;
	private String mId;
	String patName;
	private String type;// 可能为空
	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	String birthday; // 可能为空
	String sex; // 可能为空

	public String getType() {
		return type;
	}

	public String getPatName() {
		return patName;
	}

	public void setPatName(String patName) {
		this.patName = patName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String pdId;
	/**
	 * Starts false; because the accessors are isPk() and setPk(...), the JavaBeans property name
	 * is pk rather than isPk.
	 */
	boolean isPk=false;
	
	public String getPdId() {
		return pdId;
	}
	public boolean isPk() {
		return isPk;
	}

	public void setPk(boolean isPk) {
		this.isPk = isPk;
	}

	public void setPdId(String pdId) {
		this.pdId = pdId;
	}

	private String linkBusinessSysId;

	public String getLinkBusinessSysId() {
		return linkBusinessSysId;
	}

	public void setLinkBusinessSysId(String linkBusinessSysId) {
		this.linkBusinessSysId = linkBusinessSysId;
	}

	private String linkId;

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	private String memo;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	private String visitState;

	public String getVisitState() {
		return visitState;
	}

	public void setVisitState(String visitState) {
		this.visitState = visitState;
	}

	private String gnMemo;

	public String getGnMemo() {
		return gnMemo;
	}

	public void setGnMemo(String gnMemo) {
		this.gnMemo = gnMemo;
	}

	private String clMemo;

	public String getClMemo() {
		return clMemo;
	}

	public void setClMemo(String clMemo) {
		this.clMemo = clMemo;
	}

	private String pbState;

	public String getPbState() {
		return pbState;
	}

	public void setPbState(String pbState) {
		this.pbState = pbState;
	}

	/**
	 * Numeric readings use wrapper types, so an unset value is null rather than 0, and unboxing
	 * one into an int or double before it is set throws NullPointerException.
	 */
	private Integer gcZdrl;

	public Integer getGcZdrl() {
		return gcZdrl;
	}

	public void setGcZdrl(Integer gcZdrl) {
		this.gcZdrl = gcZdrl;
	}

	private String gcMgd;

	public String getGcMgd() {
		return gcMgd;
	}

	public void setGcMgd(String gcMgd) {
		this.gcMgd = gcMgd;
	}

	/**
	 * The only Double reading in the class; every other numeric field here holds a whole Integer
	 * value.
	 */
	private Double gcSssj;

	public Double getGcSssj() {
		return gcSssj;
	}

	public void setGcSssj(Double gcSssj) {
		this.gcSssj = gcSssj;
	}

	private Integer gcSsy;

	public Integer getGcSsy() {
		return gcSsy;
	}

	public void setGcSsy(Integer gcSsy) {
		this.gcSsy = gcSsy;
	}

	private Integer gcJxy;

	public Integer getGcJxy() {
		return gcJxy;
	}

	public void setGcJxy(Integer gcJxy) {
		this.gcJxy = gcJxy;
	}

	private String gmState;

	public String getGmState() {
		return gmState;
	}

	public void setGmState(String gmState) {
		this.gmState = gmState;
	}

	private String ggState;

	public String getGgState() {
		return ggState;
	}

	public void setGgState(String ggState) {
		this.ggState = ggState;
	}

	private Integer qxEnd;

	public Integer getQxEnd() {
		return qxEnd;
	}

	public void setQxEnd(Integer qxEnd) {
		this.qxEnd = qxEnd;
	}

	private Integer qxMax;

	public Integer getQxMax() {
		return qxMax;
	}

	public void setQxMax(Integer qxMax) {
		this.qxMax = qxMax;
	}

	private Integer qxBegin;

	public Integer getQxBegin() {
		return qxBegin;
	}

	public void setQxBegin(Integer qxBegin) {
		this.qxBegin = qxBegin;
	}

	/**
	 * Six of these Integer readings are declared here and five more, clFsy through clZdssy,
	 * further down; where a field sits in the class has no effect on behaviour.
	 */
	private Integer clPl2;
	private Integer clJl2;
	private Integer clPl1;
	private Integer clJl1;
	private Integer clPjy;
	private Integer clZdfsy;

	public Integer getClPl2() {
		return clPl2;
	}

	public void setClPl2(Integer clPl2) {
		this.clPl2 = clPl2;
	}

	public Integer getClJl2() {
		return clJl2;
	}

	public void setClJl2(Integer clJl2) {
		this.clJl2 = clJl2;
	}

	public Integer getClPl1() {
		return clPl1;
	}

	public void setClPl1(Integer clPl1) {
		this.clPl1 = clPl1;
	}

	public Integer getClJl1() {
		return clJl1;
	}

	public void setClJl1(Integer clJl1) {
		this.clJl1 = clJl1;
	}

	public Integer getClPjy() {
		return clPjy;
	}

	public void setClPjy(Integer clPjy) {
		this.clPjy = clPjy;
	}

	public Integer getClZdfsy() {
		return clZdfsy;
	}

	public void setClZdfsy(Integer clZdfsy) {
		this.clZdfsy = clZdfsy;
	}

	public Integer getClFsy() {
		return clFsy;
	}

	public void setClFsy(Integer clFsy) {
		this.clFsy = clFsy;
	}

	public Integer getClZdzgsj() {
		return clZdzgsj;
	}

	public void setClZdzgsj(Integer clZdzgsj) {
		this.clZdzgsj = clZdzgsj;
	}

	public Integer getClFssd() {
		return clFssd;
	}

	public void setClFssd(Integer clFssd) {
		this.clFssd = clFssd;
	}

	public Integer getClSssd() {
		return clSssd;
	}

	public void setClSssd(Integer clSssd) {
		this.clSssd = clSssd;
	}

	public Integer getClZdssy() {
		return clZdssy;
	}

	public void setClZdssy(Integer clZdssy) {
		this.clZdssy = clZdssy;
	}

	private Integer clFsy;
	private Integer clZdzgsj;
	private Integer clFssd;
	private Integer clSssd;
	private Integer clZdssy;
	private Integer pressscore;

	public Integer getPressscore() {
		return pressscore;
	}

	public void setPressscore(Integer pressscore) {
		this.pressscore = pressscore;
	}

	/**
	 * Paired with bioMax, but each setter stores its own value alone, with no check made between
	 * the two.
	 */
	private Integer bioMin;

	public Integer getBioMin() {
		return bioMin;
	}

	public void setBioMin(Integer bioMin) {
		this.bioMin = bioMin;
	}

	private Integer bioMax;

	public Integer getBioMax() {
		return bioMax;
	}

	public void setBioMax(Integer bioMax) {
		this.bioMax = bioMax;
	}

	/**
	 * Separate from dutyInfo and dList; setting dutyId neither looks up nor changes either of
	 * them.
	 */
	private String dutyId;

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	private String localVisitId;

	public String getLocalVisitId() {
		return localVisitId;
	}

	public void setLocalVisitId(String localVisitId) {
		this.localVisitId = localVisitId;
	}

	private String diagDate;

	public String getDiagDate() {
		return diagDate;
	}

	public void setDiagDate(String diagDate) {
		this.diagDate = diagDate;
	}

	/**
	 * A String here, so a deleted marker is whatever text the caller stores; PersonBean keeps its
	 * deleted flag as a Boolean instead, and the two do not convert into each other.
	 */
	private String deleted;

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	private String dutyData;

	public String getDutyData() {
		return dutyData;
	}

	public void setDutyData(String dutyData) {
		this.dutyData = dutyData;
	}

	private String dutyClass;

	public String getDutyClass() {
		return dutyClass;
	}

	public void setDutyClass(String dutyClass) {
		this.dutyClass = dutyClass;
	}

	private String dutyName;

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	private String name;
	/**
	 * phas_id and bio_id keep their underscores, so the accessors are getPhas_id and getBio_id,
	 * and the bean property names carry the underscore as well.
	 */
	private String phas_id;

	public String getPhas_id() {
		return phas_id;
	}

	public void setPhas_id(String phas_id) {
		this.phas_id = phas_id;
	}

	public String getBio_id() {
		return bio_id;
	}

	public void setBio_id(String bio_id) {
		this.bio_id = bio_id;
	}

	private String bio_id;

	/**
	 * Typed as List<String>, unlike the raw bdownlist and buplist; setPressv near the end stores
	 * the given list by reference.
	 */
	List<String> pressv;

	public List<String> getPressv() {
		return pressv;
	}

	public List getBdownlist() {
		return bdownlist;
	}

	public void setBdownlist(List bdownlist) {
		this.bdownlist = bdownlist;
	}

	public List getBuplist() {
		return buplist;
	}

	public void setBuplist(List buplist) {
		this.buplist = buplist;
	}

	public DutyInfo getDutyInfo() {
		return dutyInfo;
	}

	public void setDutyInfo(DutyInfo dutyInfo) {
		this.dutyInfo = dutyInfo;
	}

	/**
	 * A single DutyInfo held alongside the dList collection; the two are not linked, so adding an
	 * entry to dList does not set this field.
	 */
	DutyInfo dutyInfo;

	public void setPressv(List<String> pressv) {
		this.pressv = pressv;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
