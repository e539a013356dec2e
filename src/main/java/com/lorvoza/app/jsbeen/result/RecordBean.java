/*
 * Result of a recording: ResultBean's err and msg, plus res, which wraps data holding the begin
 * time, complete time, file path and length.
 */
package com.lorvoza.app.jsbeen.result;

public class RecordBean extends ResultBean {

    private RecordResource res;

    public void setRes(RecordResource res) {
        this.res = res;
    }

    public static class RecordResource {

        private RecordResourceData data;

        public void setData(RecordResourceData data) {
            this.data = data;
        }

        public static class RecordResourceData {

            private String beginTime;
            private String completeTime;
            private String filePath;
            /**
             * Kept as a string like both times; this class sets no unit or format for it.
             */
            private String length;

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public void setCompleteTime(String completeTime) {
                this.completeTime = completeTime;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setLength(String length) {
                this.length = length;
            }
        }
    }
}
