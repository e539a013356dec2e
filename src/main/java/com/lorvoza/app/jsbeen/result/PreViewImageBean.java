/*
 * Serializable pair of an ArrayList of PreViewImage entries and an int current value; nothing here
 * checks that current falls within the list.
 */
package com.lorvoza.app.jsbeen.result;

import java.io.Serializable;
import java.util.ArrayList;

public class PreViewImageBean implements Serializable{

	int current;
	ArrayList<PreViewImage> images;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public ArrayList<PreViewImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<PreViewImage> images) {
		this.images = images;
	}

}
