/*
 * Serializable entry for one toolbar button, holding its title and two image strings, one for the
 * selected state and one for the normal state, each with a getter and setter.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;

public class SetToolbarItem implements Serializable{


	String title;
	String selectedImage;
	String normalImage;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSelectedImage() {
		return selectedImage;
	}
	public void setSelectedImage(String selectedImage) {
		this.selectedImage = selectedImage;
	}
	public String getNormalImage() {
		return normalImage;
	}
	public void setNormalImage(String normalImage) {
		this.normalImage = normalImage;
	}

}
