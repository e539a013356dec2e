/*
 * Carries the result of a location lookup: a success flag, longitude and latitude as doubles, and
 * the place split into country, province, city and district, with country and city codes, a name
 * and an address. It declares only setters, so code here only fills it in, one field at a time.
 */
package com.lorvoza.app.jsbeen.result;

public class LocationData {

    /**
     * Starts false until setSuccess runs, as the coordinates start at 0.0 and the strings at null.
     */
    private boolean success;
    private double longitude;
    private double latitude;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String name;
    private String address;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
