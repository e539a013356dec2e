/*
 * Holds a host string with int port and timeout values, all read-only here; unset ints read as 0.
 */
package com.lorvoza.app.jsbeen;

public class DeviceConnectPrinterBean {

    private String host;
    private int port;
    private int timeout;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }
}
