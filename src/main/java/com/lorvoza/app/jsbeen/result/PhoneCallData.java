/*
 * Serializable telephone number string, accessed through getRes and setRes rather than accessors
 * named after the field.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class PhoneCallData implements Serializable{

	String telephoneNumber;

	public String getRes() {
		return telephoneNumber;
	}

	public void setRes(String res) {
		this.telephoneNumber = res;
	}

}
