/*
 * Result nested three levels deep: the res of this ResultBean holds a PauseStopPlayVoiceRes, whose
 * data holds an int type; each object level is null until set, so readers must check res and data
 * before calling getType.
 */
package com.lorvoza.app.jsbeen.result;

public class PauseStopPlayVoiceBean extends ResultBean {
    private PauseStopPlayVoiceRes res;

    public PauseStopPlayVoiceRes getRes() {
        return res;
    }

    public void setRes(PauseStopPlayVoiceRes res) {
        this.res = res;
    }

    public static class PauseStopPlayVoiceRes {

        private PauseStopPlayVoiceData data;

        public PauseStopPlayVoiceData getData() {
            return data;
        }

        public void setData(PauseStopPlayVoiceData data) {
            this.data = data;
        }

        public static class PauseStopPlayVoiceData {

            /**
             * A primitive int, so it reads 0 when it has never been set.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
