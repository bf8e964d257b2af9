/*
 * Wraps one list entry as a type code plus a nested movement record; only the code and the nested
 * bean are held, with no check that they agree.
 */
package com.solvivel.user.bean;

public class HomeListBean extends Code {

	private static final long serialVersionUID = 1L;

	private String itemtype;//子列表的类型 0:运动
	
	private MovementBean movementBean;
	
	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public MovementBean getMovementBean() {
		return movementBean;
	}

	public void setMovementBean(MovementBean movementBean) {
		this.movementBean = movementBean;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	
}
