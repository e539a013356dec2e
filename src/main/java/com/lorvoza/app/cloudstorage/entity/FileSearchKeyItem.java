/*
 * Serializable wrapper around a single search key string that the constructor sets.
 */
package com.lorvoza.app.cloudstorage.entity;

import java.io.Serializable;

public class FileSearchKeyItem implements Serializable {
	public String search_key;

	public FileSearchKeyItem(String search_key) {
		this.search_key = search_key;
	};
}
