/*
 * ResultBean subclass whose res field holds a ScanData, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class ScanBean extends ResultBean {

	ScanData res;

	public ScanData getRes() {
		return res;
	}

	public void setRes(ScanData res) {
		this.res = res;
	}

}
