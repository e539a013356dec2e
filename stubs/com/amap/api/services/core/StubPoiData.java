// Part of the stand-in for AMap (com.amap.api, not served): the small local POI data set
// (class-path resource stub_pois.json next to this class) that the location, geocoding and POI
// search stand-ins search by distance and keyword. Not an AMap class.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StubPoiData {

    /**
     * The nearest entry gives the province, city and district of a point up to this distance.
     */
    public static final double REGION_RANGE_METERS = 50000;

    public static final class Entry {
        public final String id;
        public final String name;
        public final String type;
        public final String address;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final double latitude;
        public final double longitude;

        Entry(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            type = o.optString("type");
            address = o.optString("address");
            province = o.optString("province");
            city = o.optString("city");
            cityCode = o.optString("citycode");
            district = o.optString("district");
            adCode = o.optString("adcode");
            latitude = o.optDouble("lat");
            longitude = o.optDouble("lng");
        }

        public PoiItem toPoiItem() {
            return new PoiItem(id, new LatLonPoint(latitude, longitude), name, address);
        }

        public double distanceTo(double lat, double lng) {
            return distance(latitude, longitude, lat, lng);
        }
    }

    private static List<Entry> entries;

    private StubPoiData() {
    }

    public static synchronized List<Entry> all() {
        if (entries == null) {
            try (InputStream in = StubPoiData.class.getResourceAsStream("stub_pois.json")) {
                if (in == null) {
                    throw new IllegalStateException("stub_pois.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
                List<Entry> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Entry(array.getJSONObject(i)));
                }
                entries = Collections.unmodifiableList(list);
            } catch (IllegalStateException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("stub_pois.json cannot be read", e);
            }
        }
        return entries;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Entries no farther than radius from the point, nearest first.
     */
    public static List<Entry> within(final double lat, final double lng, double radius) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : all()) {
            if (e.distanceTo(lat, lng) <= radius) {
                list.add(e);
            }
        }
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
            }
        });
        return list;
    }

    /**
     * The nearest entry no farther than radius, or null.
     */
    public static Entry nearest(double lat, double lng, double radius) {
        List<Entry> list = within(lat, lng, radius);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Province, city (left out when it repeats the province, as for Beijing), district, then the
     * street address of the nearest POI when there is one.
     */
    public static String formatAddress(Entry region, Entry street) {
        if (region == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(region.province);
        if (!region.city.equals(region.province)) {
            sb.append(region.city);
        }
        sb.append(region.district);
        if (street != null) {
            sb.append(street.address);
        }
        return sb.toString();
    }
}
