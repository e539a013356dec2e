/*
 * Holds a single int selected value, which is 0 until set, with a getter and setter.
 */
package com.lorvoza.app.jsbeen;

public class ToolbarSelectedItem {


	int selected;

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
