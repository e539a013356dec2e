/*
 * ResultBean whose res wraps a PlayVoiceResBean, which in turn holds a PlayVoiceDataBean carrying
 * a playState string; each level is null until set.
 */
package com.lorvoza.app.jsbeen.result;

public class PlayVoiceBean extends ResultBean {
    private PlayVoiceResBean res;

    public PlayVoiceResBean getRes() {
        return res;
    }

    public void setRes(PlayVoiceResBean res) {
        this.res = res;
    }

    public static class PlayVoiceResBean{

        PlayVoiceDataBean data;

        public PlayVoiceDataBean getData() {
            return data;
        }

        public void setData(PlayVoiceDataBean data) {
            this.data = data;
        }
    }
}
