/*
 * ResultBean subclass whose res is a primitive boolean, false by default.
 */
package com.lorvoza.app.jsbeen.result;

public class BooleanBean extends ResultBean{

	boolean res;

	public boolean isRes() {
		return res;
	}

	public void setRes(boolean res) {
		this.res = res;
	}
	
}
