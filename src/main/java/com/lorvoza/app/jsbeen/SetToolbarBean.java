/*
 * Serializable toolbar description: a list of SetToolbarItem entries, an int selected value, a
 * color string for the selected state and an int type, each with a getter and setter.
 */
package com.lorvoza.app.jsbeen;

import java.io.Serializable;
import java.util.List;

public class SetToolbarBean implements Serializable{


	String selectedColor;
	/**
	 * Nothing links this value to items, so any int, including a negative one, is accepted.
	 */
	int selected;
	int type;

	/**
	 * Stored by reference and null until setItems is called.
	 */
	List<SetToolbarItem> items;

	public String getSelectedColor() {
		return selectedColor;
	}
	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public List<SetToolbarItem> getItems() {
		return items;
	}
	public void setItems(List<SetToolbarItem> items) {
		this.items = items;
	}

}
