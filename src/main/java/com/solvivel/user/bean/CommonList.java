/*
 * A generic container that pairs one T item and two T lists with a hospital id and name, a check
 * code, sum, surplusDay, weathers, report URLs and a count. Every field is read and written
 * through plain accessors that contain no logic.
 */
package com.solvivel.user.bean;

import java.util.ArrayList;
import java.util.List;

public class CommonList<T> extends Code {
	private String checkCode;
	private String hosId;
	private String hosName;
	/**
	 * sum and surplusDay are strings, so any arithmetic on them requires the caller to parse them
	 * first.
	 */
	private String sum;
	private String surplusDay;
	private String yz;
	private String url;
	/**
	 * mylistnum is a primitive int, so it reads 0 when never set, and it is not tied to the size
	 * of list or data.
	 */
	private int mylistnum;
	private String weathers;
	private T info;
	private String psychologicalReportUrl;
	private String sportReportUrl;
	/**
	 * list and data both start empty, so getList and getData return an empty ArrayList rather than
	 * null until they are replaced. setList and setData keep the reference passed in, so later
	 * changes to that list show through.
	 */
	private List<T> list=new ArrayList<>();
	private List<T> data=new ArrayList<>();
	
	
	
	public List<T> getList() {
		return list;
	}
	public void setList(List<T> list) {
		this.list = list;
	}
	public String getWeathers() {
		return weathers;
	}
	public void setWeathers(String weathers) {
		this.weathers = weathers;
	}
	public T getInfo() {
		return info;
	}
	public void setInfo(T info) {
		this.info = info;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getHosId() {
		return hosId;
	}
	public void setHosId(String hosId) {
		this.hosId = hosId;
	}
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getSurplusDay() {
		return surplusDay;
	}
	public void setSurplusDay(String surplusDay) {
		this.surplusDay = surplusDay;
	}
	public String getYz() {
		return yz;
	}
	public void setYz(String yz) {
		this.yz = yz;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	public int getMylistnum() {
		return mylistnum;
	}
	public void setMylistnum(int mylistnum) {
		this.mylistnum = mylistnum;
	}
	public String getPsychologicalReportUrl() {
		return psychologicalReportUrl;
	}
	public void setPsychologicalReportUrl(String psychologicalReportUrl) {
		this.psychologicalReportUrl = psychologicalReportUrl;
	}
	public String getSportReportUrl() {
		return sportReportUrl;
	}
	public void setSportReportUrl(String sportReportUrl) {
		this.sportReportUrl = sportReportUrl;
	}
	
}
