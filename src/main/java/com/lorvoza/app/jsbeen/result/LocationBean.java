/*
 * ResultBean subclass whose res field holds a LocationData, null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class LocationBean extends ResultBean {
	
	LocationData res;

	public LocationData getRes() {
		return res;
	}

	public void setRes(LocationData res) {
		this.res = res;
	}


}
