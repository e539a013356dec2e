/*
 * Serializable payload for ConfirmBean holding one int data value, 0 until set.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class ConfirmData implements Serializable{

	int data;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

}
