/*
 * ResultBean subclass whose res field holds a GetNetWorkType status object.
 */
package com.lorvoza.app.jsbeen.result;

public class GetNetWorkTypeBean extends ResultBean{

	GetNetWorkType res;

	public GetNetWorkType getRes() {
		return res;
	}

	public void setRes(GetNetWorkType res) {
		this.res = res;
	}

}
