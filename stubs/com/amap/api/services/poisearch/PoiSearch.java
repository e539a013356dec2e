// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (AMap search SDK, not served).
// Searches the local data set (StubPoiData) by keyword, type, city and distance, one page at a
// time; the result is posted to the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPoiData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int CODE_OK = 1000;
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int DEFAULT_RADIUS = 3000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called by this stub, which has no search by POI id; in AMap, searchPOIIdAsyn
         * reports through this method.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keywords;
        private final String type;
        private final String city;
        private int pageSize = DEFAULT_PAGE_SIZE;
        private int pageNum = 1;

        /**
         * keywords: words separated by "|", any of which may match the name, type or address;
         * empty matches everything. type and city: filters, empty for none.
         */
        public Query(String keywords, String type, String city) {
            this.keywords = keywords == null ? "" : keywords;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        /**
         * Values below 1 fall back to 20.
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
        }

        /**
         * Pages count from 1.
         */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * radius in metres; values below 1 fall back to 3000.
         */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius < 1 ? DEFAULT_RADIUS : radius;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<StubPoiData.Entry> candidates;
        if (bound != null && bound.center != null) {
            candidates = StubPoiData.within(bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
        } else {
            candidates = StubPoiData.all();
        }
        List<StubPoiData.Entry> matches = new ArrayList<>();
        for (StubPoiData.Entry e : candidates) {
            if (matchesKeywords(e) && matchesType(e) && matchesCity(e)) {
                matches.add(e);
            }
        }
        final ArrayList<PoiItem> page = new ArrayList<>();
        long from = (long) (query.pageNum - 1) * query.pageSize;
        for (long i = from; i < matches.size() && i < from + query.pageSize; i++) {
            page.add(matches.get((int) i).toPoiItem());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000 in this stub, even when nothing matches, while AMap
                    // also reports network and key errors through other codes.
                    listener.onPoiSearched(new PoiResult(page), CODE_OK);
                }
            }
        });
    }

    private boolean matchesKeywords(StubPoiData.Entry e) {
        boolean any = false;
        // Each word is tested as a plain substring of the local entry's name, type and address,
        // unlike AMap, where its server does the text search.
        for (String word : query.keywords.split("\\|")) {
            word = word.trim();
            if (word.isEmpty()) {
                continue;
            }
            any = true;
            if (e.name.contains(word) || e.type.contains(word) || e.address.contains(word)) {
                return true;
            }
        }
        return !any;
    }

    private boolean matchesType(StubPoiData.Entry e) {
        return query.type.isEmpty() || e.type.contains(query.type);
    }

    private boolean matchesCity(StubPoiData.Entry e) {
        String c = query.city;
        return c.isEmpty() || e.city.startsWith(c) || c.equals(e.cityCode) || c.equals(e.adCode);
    }
}
