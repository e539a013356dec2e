/*
 * Holds update details: lastst_version, update_content, update_url and three boolean flags. The
 * class is Serializable and declares no serialVersionUID, so Java computes one from the class
 * structure. Adding or removing a field therefore changes that ID, and previously serialized
 * instances will then fail to deserialize.
 */
package com.lorvoza.app.entity;

import java.io.Serializable;

public class UploadData extends BaseBean implements Serializable {
	/**
	 * The explicit false equals Java's default for a boolean. need_update and force_update
	 * likewise start as false.
	 */
	private boolean belletone_update =false;
	public boolean isBelletone_update() {
		return belletone_update;
	}

	public void setBelletone_update(boolean belletone_update) {
		this.belletone_update = belletone_update;
	}
	private String lastst_version;
	private boolean need_update;
	private boolean force_update;
    private String update_content;

	public String getLastst_version() {
		return lastst_version;
	}

	public void setLastst_version(String lastst_version) {
		this.lastst_version = lastst_version;
	}

	public boolean isNeed_update() {
		return need_update;
	}

	public void setNeed_update(boolean need_update) {
		this.need_update = need_update;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	private String 	update_url;

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
}
