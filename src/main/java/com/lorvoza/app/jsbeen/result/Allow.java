/*
 * Serializable wrapper around one allow flag, which is false until setAllow is called.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;

public class Allow implements Serializable{


	boolean allow;

	public boolean isAllow() {
		return allow;
	}

	public void setAllow(boolean allow) {
		this.allow = allow;
	}

}
