/*
 * ResultBean subclass whose res holds a PrinterIsConnectedData boolean flag, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class PrinterIsConnectedBean extends ResultBean{

	PrinterIsConnectedData res;

	public PrinterIsConnectedData getRes() {
		return res;
	}

	public void setRes(PrinterIsConnectedData res) {
		this.res = res;
	}

}
