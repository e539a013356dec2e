/*
 * ResultBean subclass whose res field carries one ActionSheetItem, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class ActionSheetBean extends ResultBean {


	ActionSheetItem res;

	public ActionSheetItem getRes() {
		return res;
	}

	public void setRes(ActionSheetItem res) {
		this.res = res;
	}

}
