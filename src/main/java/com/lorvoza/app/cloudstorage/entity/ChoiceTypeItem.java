/*
 * Serializable pair of a numeric type id and its display text, both public and set once by the
 * constructor.
 */
package com.lorvoza.app.cloudstorage.entity;

import java.io.Serializable;

public class ChoiceTypeItem implements Serializable {
	public int type_id;
	public String type_text;

	public ChoiceTypeItem(int type_id, String type_text) {
		this.type_id = type_id;
		this.type_text = type_text;
	}
}
