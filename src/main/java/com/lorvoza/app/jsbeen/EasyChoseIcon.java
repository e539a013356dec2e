/*
 * Serializable description of one button, holding an int id, a title and a highlight flag, each
 * with a getter and setter.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class EasyChoseIcon implements Serializable{


	int btnid;
	String title;
	boolean ishighlighted;

	public int getBtnid() {
		return btnid;
	}
	public void setBtnid(int btnid) {
		this.btnid = btnid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The getter's name is the field's name, not the usual isX form, so callers must use this
	 * exact name.
	 */
	public boolean ishighlighted() {
		return ishighlighted;
	}
	public void setIshighlighted(boolean ishighlighted) {
		this.ishighlighted = ishighlighted;
	}

}
