/*
 * ResultBean subclass whose res is a primitive int, 0 by default.
 */
package com.lorvoza.app.jsbeen.result;

public class IntegerBean extends ResultBean{


	int res;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

}
