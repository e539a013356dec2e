/*
 * A data object holding a single download URL string.
 */
package com.lorvoza.app.entity;

public class DownLoadData extends BaseData {


    String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
