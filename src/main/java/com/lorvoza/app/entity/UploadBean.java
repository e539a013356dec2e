/*
 * Wraps one UploadData as result. Serializing this bean also serializes result, which works
 * because UploadData is Serializable too.
 */
package com.lorvoza.app.entity;

import java.io.Serializable;

public class UploadBean extends BaseBean implements Serializable {

    private UploadData result;

    public UploadData getResult() {
        return result;
    }

    public void setResult(UploadData result) {
        this.result = result;
    }
}
