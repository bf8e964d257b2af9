/*
 * Holds one exercise entry as three strings: start time, length and type, with no parsing.
 */
package com.solvivel.user.bean;

public class MovementBean extends Code{

	private static final long serialVersionUID = 1L;

	private String begintime;
	
	/**
	 * Kept as text, for example "1:30" for an hour and a half; convert it before adding lengths
	 * together.
	 */
	private String longtime;//小时:分
	
	public String getLongtime() {
		return longtime;
	}

	public void setLongtime(String longtime) {
		this.longtime = longtime;
	}

	public String getMovetype() {
		return movetype;
	}

	public void setMovetype(String movetype) {
		this.movetype = movetype;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	private String  movetype;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
}
