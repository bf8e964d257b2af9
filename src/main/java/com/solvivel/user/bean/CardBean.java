/*
 * Carries a card's type and its A and B size codes as strings, a weight string and a list of
 * HealthCardBean entries, with plain accessors and no validation.
 */
package com.solvivel.user.bean;

import java.util.List;

public class CardBean extends Code {

	/**
	 * Fixed at 1L, so Java serialization uses this value instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private String type;// 卡身高类型：1-成人，2-少儿
	private String asize;// A码尺寸大小： 1-小号，2-中号
	private String bsize;// B码尺寸大小： 1-中号，2-大号

	/**
	 * The weight is text, and nothing here parses it or checks it as a number.
	 */
	private String weight;

	private List<HealthCardBean> list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAsize() {
		return asize;
	}

	public void setAsize(String asize) {
		this.asize = asize;
	}

	public String getBsize() {
		return bsize;
	}

	public void setBsize(String bsize) {
		this.bsize = bsize;
	}

	public List<HealthCardBean> getList() {
		return list;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setList(List<HealthCardBean> list) {
		this.list = list;
	}

}
