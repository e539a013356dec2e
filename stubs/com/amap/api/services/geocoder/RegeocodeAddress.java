// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress (AMap search SDK, not
// served). Built from the local data set (StubPoiData).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPoiData;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;
    private final List<PoiItem> pois = new ArrayList<>();

    /**
     * region: the nearest entry within the region range, or null (all text empty). street: the
     * nearest entry within the query radius, or null. pois: entries within the query radius.
     */
    RegeocodeAddress(StubPoiData.Entry region, StubPoiData.Entry street, List<StubPoiData.Entry> nearby) {
        formatAddress = StubPoiData.formatAddress(region, street);
        province = region == null ? "" : region.province;
        city = region == null ? "" : region.city;
        cityCode = region == null ? "" : region.cityCode;
        district = region == null ? "" : region.district;
        for (StubPoiData.Entry e : nearby) {
            pois.add(e.toPoiItem());
        }
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
