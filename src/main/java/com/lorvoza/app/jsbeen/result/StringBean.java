/*
 * ResultBean subclass whose res is a plain String, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class StringBean extends ResultBean {

	String res;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}
}
