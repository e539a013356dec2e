/*
 * ResultBean subclass whose res field holds a JsSinglePickerData, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class JsSinglePickerBean extends ResultBean {

	JsSinglePickerData res;

	public JsSinglePickerData getRes() {
		return res;
	}

	public void setRes(JsSinglePickerData res) {
		this.res = res;
	}

}
