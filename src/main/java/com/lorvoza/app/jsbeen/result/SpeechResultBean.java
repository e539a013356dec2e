/*
 * Speech result shaped like RecordBean: ResultBean's err and msg, then res, then data holding an
 * int type, recognized content and a file path.
 */
package com.lorvoza.app.jsbeen.result;

public class SpeechResultBean extends ResultBean {

    private SpeechResultRes res;

    public void setRes(SpeechResultRes res) {
        this.res = res;
    }

    public static class SpeechResultRes {

        private SpeechResultData data;

        public void setData(SpeechResultData data) {
            this.data = data;
        }

        public static class SpeechResultData {

            /**
             * This class gives the int no fixed meaning; it stays 0 until setType runs.
             */
            private int type;
            private String content;
            private String filePath;

            public void setType(int type) {
                this.type = type;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }
        }
    }
}
