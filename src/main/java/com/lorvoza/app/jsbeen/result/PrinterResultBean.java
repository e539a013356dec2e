/*
 * ResultBean subclass whose res field holds a PrinterResultData, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class PrinterResultBean extends ResultBean {

	PrinterResultData res;

	public PrinterResultData getRes() {
		return res;
	}

	public void setRes(PrinterResultData res) {
		this.res = res;
	}

}
