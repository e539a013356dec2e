package com.lorvoza.app.jsbeen.result;

/**
 * ResultBean whose res holds DatePickerData, null until set.
 */
public class DatePickerBean extends ResultBean{


	DatePickerData res;

	public DatePickerData getRes() {
		return res;
	}

	public void setRes(DatePickerData res) {
		this.res = res;
	}

}
