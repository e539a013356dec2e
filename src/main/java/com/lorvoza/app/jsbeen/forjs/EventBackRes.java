/*
 * Serializable payload holding one int directive, which reads 0 when it has never been set.
 */
package com.lorvoza.app.jsbeen.forjs;

import java.io.Serializable;

public class EventBackRes implements Serializable {


	int directive; // 返回事件的处理指令

	public int getDirective() {
		return directive;
	}

	public void setDirective(int directive) {
		this.directive = directive;
	}


}
