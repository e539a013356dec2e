/*
 * Serializable network status with an availability flag and an int type code, both with plain
 * getters and setters.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class GetNetWorkType implements Serializable {

	boolean networkAvailable;//  true：有可用网络。false：无可用网络
	/**
	 * Reads 0 when it has never been set; the code values are not defined in this class.
	 */
	int networkType;// 网络类型

	public boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public void setNetworkAvailable(boolean networkAvailable) {
		this.networkAvailable = networkAvailable;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

}
