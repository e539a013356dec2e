/*
 * ResultBean subclass whose res holds a FileUploadDownloadRes, null until setRes is called.
 */
package com.lorvoza.app.jsbeen.result;

public class FileUploadDownloadBean extends ResultBean {

	FileUploadDownloadRes res ;

	public FileUploadDownloadRes getRes() {
		return res;
	}

	public void setRes(FileUploadDownloadRes res) {
		this.res = res;
	}

}
