/*
 * Holds a file-list reply: the inherited BaseBean members plus result, whose file_list carries one
 * FileListItem per entry with names, paths, size, a directory flag, key, thumbnail and two
 * timestamps. Of the top-level fields, only result has a getter.
 */
package com.lorvoza.app.cloudstorage.entity;

import com.lorvoza.app.entity.BaseBean;

import java.io.Serializable;
import java.util.List;

public class FileListBean extends BaseBean {

    private int error_code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<FileListItem> file_list;

        public List<FileListItem> getFile_list() {
            return file_list;
        }

        /**
         * Serializable, so a whole item can be placed in an Intent or Bundle.
         */
        public static class FileListItem implements Serializable {

            private String filename;
            private long filesize;
            private String fullpath;
            private String parentpath;
            /**
             * Kept as an int, so callers compare it against numbers, not a boolean.
             */
            private int is_dir;
            private String key;
            private String thumbnail;
            /**
             * Both times are raw longs; no conversion happens here.
             */
            private long last_date_time;
            private long create_date_time;

            public String getFilename() {
                return filename;
            }

            public long getFilesize() {
                return filesize;
            }

            public String getFullpath() {
                return fullpath;
            }

            public String getParentpath() {
                return parentpath;
            }

            public int getIs_dir() {
                return is_dir;
            }

            public String getKey() {
                return key;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public long getLast_date_time() {
                return last_date_time;
            }

            public long getCreate_date_time() {
                return create_date_time;
            }
        }
    }
}
