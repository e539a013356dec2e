/*
 * Serializable holder for a list of search key items, exposed as a public field.
 */
package com.lorvoza.app.cloudstorage.entity;

import java.io.Serializable;
import java.util.List;

public class FileSearchKeyBean implements Serializable {
    public List<FileSearchKeyItem> searchKeys;
}
