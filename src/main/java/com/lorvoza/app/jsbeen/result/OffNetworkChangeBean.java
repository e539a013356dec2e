/*
 * ResultBean subclass whose res field holds an OffNetworkChange, null until setRes is called.
 */
package com.lorvoza.app.jsbeen.result;

public class OffNetworkChangeBean extends ResultBean {

	OffNetworkChange res;

	public OffNetworkChange getRes() {
		return res;
	}

	public void setRes(OffNetworkChange res) {
		this.res = res;
	}

}
