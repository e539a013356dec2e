/*
 * Holds seven strings describing a device: systemVersion, modelName, resolution, uuid, mac, imei
 * and environment, each with a plain getter and setter. No value is read from the device here.
 * Whoever builds an instance must set each field, and any field left unset reads back as null.
 * StorageItem3 wraps an instance as its value.
 */
package com.lorvoza.app.jsbeen.result;

public class DeviceInfo {

    private String systemVersion;
    private String modelName;
    private String resolution;
    private String uuid;
    private String mac;
    private String imei;
    private String environment;

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }
}
