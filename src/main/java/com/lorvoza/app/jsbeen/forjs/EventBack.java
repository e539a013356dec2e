/*
 * ResultBean subclass whose res field carries an EventBackRes holding a directive code.
 */
package com.lorvoza.app.jsbeen.forjs;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class EventBack extends ResultBean {


	EventBackRes res;

	public EventBackRes getRes() {
		return res;
	}

	public void setRes(EventBackRes res) {
		this.res = res;
	}

}
