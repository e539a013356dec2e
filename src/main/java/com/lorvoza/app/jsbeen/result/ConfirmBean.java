/*
 * ResultBean subclass whose res is a ConfirmData carrying an int data value.
 */
package com.lorvoza.app.jsbeen.result;

public class ConfirmBean extends ResultBean {
	
	ConfirmData res;

	public ConfirmData getRes() {
		return res;
	}

	public void setRes(ConfirmData res) {
		this.res = res;
	}

}
