/*
 * Holds a playState string; PlayVoiceResBean wraps it as its data field.
 */
package com.lorvoza.app.jsbeen.result;

public class PlayVoiceDataBean {
    private String playState;

    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }
}
