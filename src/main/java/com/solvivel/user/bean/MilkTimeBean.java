/*
 * Pairs a text time with a long one, set separately with nothing keeping them in step; when unset,
 * the long reads 0 and the text reads null.
 */
package com.solvivel.user.bean;

public class MilkTimeBean extends Code{

	private static final long serialVersionUID = 1L;

	private String time_n;
	
	private long timel;

	public long getTimel() {
		return timel;
	}

	public void setTimel(long timel) {
		this.timel = timel;
	}

	public String getTime_n() {
		return time_n;
	}

	public void setTime_n(String time_n) {
		this.time_n = time_n;
	}
	
	
}
