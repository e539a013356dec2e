// Stand-in for AMap's com.amap.api.maps.MapView (AMap map SDK, not served): a plain FrameLayout
// that renders nothing and forwards its lifecycle to the AMap state object.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap().onCreate(savedInstanceState);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        getMap().onSaveInstanceState(outState);
    }

    public void onDestroy() {
        getMap().onDestroy();
    }
}
