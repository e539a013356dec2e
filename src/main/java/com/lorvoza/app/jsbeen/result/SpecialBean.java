/*
 * Builds a JSON string from the inherited err and msg, with res always an empty object.
 */
package com.lorvoza.app.jsbeen.result;

public class SpecialBean extends ResultBean {

	public String toJsonNullRes() {
		return "{\"err\":" + err + ",\"msg\":\"" + msg + "\",\"res\":{}}";
	}
}
