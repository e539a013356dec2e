/*
 * Serializable holder pairing a list of SortModel entries with a single SortModel kept as the
 * current shop.
 */
package com.lorvoza.app.jsbeen;

import com.lorvoza.app.utils.sortlistview.SortModel;

import java.io.Serializable;
import java.util.List;

public class DashMenuBean implements Serializable {


	List<SortModel> items;
	/**
	 * Stored by reference as given; nothing here checks that it is one of the entries in items.
	 */
	SortModel currentShop;

	public List<SortModel> getItems() {
		return items;
	}

	public void setItems(List<SortModel> items) {
		this.items = items;
	}

	public SortModel getCurrentShop() {
		return currentShop;
	}

	public void setCurrentShop(SortModel currentShop) {
		this.currentShop = currentShop;
	}
}
