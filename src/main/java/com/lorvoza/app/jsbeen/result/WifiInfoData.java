/*
 * Serializable pair of BSSID and SSID strings; the setters take lower-cased parameter names and
 * assign the upper-case fields directly.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class WifiInfoData implements Serializable {

	String BSSID;// mac
	String SSID;// 名称

	public String getBSSID() {
		return BSSID;
	}

	public void setBSSID(String bSSID) {
		BSSID = bSSID;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

}
