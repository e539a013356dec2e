/*
 * Serializable holder of one boolean data flag, false until setData is called.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class PrinterIsConnectedData implements Serializable {


	boolean data;

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}

}
