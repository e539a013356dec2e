/*
 * ResultBean subclass whose res is an int array, stored by reference and null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class FieldChoseBean extends ResultBean {


	int[] res;

	public int[] getRes() {
		return res;
	}

	public void setRes(int[] res) {
		this.res = res;
	}

}
