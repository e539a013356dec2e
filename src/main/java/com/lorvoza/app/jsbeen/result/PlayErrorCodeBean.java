/*
 * Adds a playState string to the empty ErrorCodeData, so it can fill the data field of
 * ErrorCodeRes.
 */
package com.lorvoza.app.jsbeen.result;

public class PlayErrorCodeBean extends ErrorCodeBean.ErrorCodeRes.ErrorCodeData {

    private String playState;

    public String getPlayState() {
        return playState;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }
}
