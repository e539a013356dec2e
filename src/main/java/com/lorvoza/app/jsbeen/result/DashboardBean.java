/*
 * ResultBean subclass whose res field holds a DashMenuItem; it is null until setRes is called.
 */
package com.lorvoza.app.jsbeen.result;

import com.lorvoza.app.jsbeen.DashMenuItem;

public class DashboardBean extends ResultBean {

	DashMenuItem res;

	public DashMenuItem getRes() {
		return res;
	}

	public void setRes(DashMenuItem res) {
		this.res = res;
	}


}
