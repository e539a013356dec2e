/*
 * ResultBean subclass whose res field holds an EventResumeRes, which itself carries no fields.
 */
package com.lorvoza.app.jsbeen.forjs;

import com.lorvoza.app.jsbeen.result.ResultBean;

public class EventResume extends ResultBean {

	EventResumeRes res;

	public EventResumeRes getRes() {
		return res;
	}

	public void setRes(EventResumeRes res) {
		this.res = res;
	}


}
