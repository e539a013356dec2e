/*
 * ResultBean subclass whose res is an ArrayList of WifiInfoData, held by reference and null until
 * set.
 */
package com.lorvoza.app.jsbeen.result;

import java.util.ArrayList;

public class WifiInfoBean extends ResultBean{

	ArrayList<WifiInfoData> res;

	public ArrayList<WifiInfoData> getRes() {
		return res;
	}

	public void setRes(ArrayList<WifiInfoData> res) {
		this.res = res;
	}

}
