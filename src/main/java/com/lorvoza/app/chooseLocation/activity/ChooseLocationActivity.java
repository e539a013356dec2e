/*
 * Map screen where the user picks a location, and the result goes back to its caller. onCreate
 * reads a ChooseLocationBean from the intent, joins its keywords, and sets up the title bar, the
 * POI list and an AMap showing the user's own location. It then asks for location permission if
 * needed and offers to turn on GPS. Only after that does startLocating attach the map-loaded and
 * camera-change helpers. Those helpers receive the activity itself and read or write its state
 * through the many public accessors (the map, the POI list and adapter, the current selection, the
 * page number, the loaded flag). Both confirming and cancelling finish with result code -1 and a
 * ChooseLocationToJsBean under "result_choose_location"; they differ only in its err field.
 */
package com.lorvoza.app.chooseLocation.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvoza.app.R;
import com.lorvoza.app.activity.BaseActivity;
import com.lorvoza.app.chooseLocation.adapter.ChooseLocationAdapter;
import com.lorvoza.app.jsbeen.forjs.ChooseLocationToJsBean;
import com.lorvoza.app.jsbeen.result.ChooseLocationBean;
import com.lorvoza.app.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraChangeListener;
import unnamed.CameraMover;
import unnamed.DeviceInfo2;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.ListScrollManager;
import unnamed.MapLoadedListener;

public class ChooseLocationActivity extends BaseActivity {

    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private ImageView ivLocationNeedle;
    private RelativeLayout rlMapView;
    private PoiSearch.Query poiSearchQuery;
    private ChooseLocationAdapter chooseLocationAdapter;
    private RecyclerView rvLocationDetails;
    /**
     * Request code matched in onRequestPermissionsResult; it can be replaced through its setter
     * before the request is made.
     */
    private int locationPermissionCode = 1500;
    private PoiSearch poiSearch;
    /**
     * The adapter is built over this same list instance, so the rows show changes made to it in
     * place.
     */
    private ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
    /**
     * latitude, longitude, address and name hold the current selection sent back on confirm. If
     * nothing is picked, the coordinates go out as "0.0" and the texts as empty strings.
     */
    private double latitude;
    private double longitude;
    private String address = "";
    private String name = "";
    /**
     * Every keyword is followed by "|", so ["a","b"] gives "a|b|" and an empty list gives "".
     */
    private String keywordsString = "";

    private ObjectAnimator locationArrowAnimator;
    private ImageView ivGoCurrentLocation;

    /**
     * Written only through the setters; the go-back button centres the map on these values, which
     * stay 0 until they are set.
     */
    private double currentLatitude;
    private double currentLongitude;
    private ChooseLocationBean chooseLocationBean;
    /**
     * Scroll helper supplied from outside; when it has a deferred scroll, the list runs that
     * scroll once it stops moving.
     */
    private ListScrollManager recyclerViewSmoothUtilsInstance;
    private boolean clickPoisItem = false;
    /**
     * Volatile so that a page number written on one thread is seen by a reader on another; it
     * starts at the first page, 1.
     */
    private volatile int pageNum = 1;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setEnableSliding(false);
        // The caller must supply this extra. Without it, chooseLocationBean is null and the
        // getKeywords call on the next line throws.
        chooseLocationBean = (ChooseLocationBean) getIntent().getSerializableExtra("choose_location");
        List<String> keywords = chooseLocationBean.getKeywords();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keywords.size(); i++) {
            sb.append(keywords.get(i));
            sb.append("|");
        }
        keywordsString = sb.toString();

        // initTitleBar must run before initMapListeners, because that is where rvLocationDetails
        // and ivGoCurrentLocation are looked up; the reverse order would dereference null views.
        initTitleBar();
        initMapListeners();


        mapView = (MapView) findViewById(R.id.map_view_choose_location);
        // MapView needs its onCreate with the saved bundle before the map is used; this is the
        // bundle that onSaveInstanceState filled.
        mapView.onCreate(bundle);

        if (aMap == null) {
            aMap = mapView.getMap();

        }

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        // The later call wins, so AMap's own locate button stays hidden and ivGoCurrentLocation
        // does that job instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 显示最新定位位图标
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        if (DeviceInfo2.isMarshmallowOrAbove()) {
            // Only coarse location is checked, but both fine and coarse are requested when it is
            // missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Locating starts once the user has answered (onRequestPermissionsResult).
                requestLocationPermission();
            } else {
                checkGpsAndLocate();
            }
        } else {
            checkGpsAndLocate();
        }

    }

    /**
     * Both permissions go into one request, and its answer comes back in
     * onRequestPermissionsResult under locationPermissionCode.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionCode);
    }

    /**
     * With GPS on, locating starts at once. Otherwise a dialog appears: the left button locates
     * without GPS, and the right one opens the system settings under request 9000, with locating
     * resumed in onActivityResult.
     */
    private void checkGpsAndLocate() {
        if (DeviceInfo2.isGpsEnabled(this)) {
            startLocating();
        } else {
            // 定位设置
            String str2DialogContent = "打开GPS权限定位会更准确，要去打开吗？";
            DialogUtils.showTwoButtonDialog(this, str2DialogContent, "取消", "去设置", new DialogListener() {
                @Override
                public void OnLeftButtonClicked() {
                    startLocating();
                }

                @Override
                public void OnRightButtonClicked() {
                    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(mIntent, 9000);
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationPermissionCode) {
            // The grant results are not examined, so this flow continues whether permission was
            // granted or denied.
            checkGpsAndLocate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the system location settings: locate with or without GPS.
        if (requestCode == 9000) {
            startLocating();
        }
    }

    private void startLocating() {
        // Both helpers get the activity and set up their own map callbacks.
        MapLoadedListener mapLoadedListener = new MapLoadedListener(this);
        mapLoadedListener.setupMapLoadedListener();

        CameraChangeListener cameraChangeListener = new CameraChangeListener(this);
        cameraChangeListener.setupCameraListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator is cancelled before the map is destroyed, so it does not keep running on
        // this screen's views.
        if (locationArrowAnimator != null) {
            locationArrowAnimator.cancel();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.location_activity_choose_location;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // The map saves its state into the same bundle that is later handed to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }

    }

    private void initTitleBar() {
        TitleBarView titlebar = (TitleBarView) findViewById(R.id.titlebar);
        titlebar.setBackIcon(R.drawable.back);
        titlebar.setTitleBarText("地图定位");

        titlebar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                // Cancel builds err 5 with an empty DataBean, and the result code is still -1, so
                // the caller has to tell cancel from success by err.
                ChooseLocationToJsBean mChooseLocationToJsBean = new ChooseLocationToJsBean();
                mChooseLocationToJsBean.setErr(5);
                mChooseLocationToJsBean.setMsg("用户取消");
                ChooseLocationToJsBean.DataBean mDataBean = new ChooseLocationToJsBean.DataBean();
                mChooseLocationToJsBean.setRes(mDataBean);
                // The result goes on the intent that launched this screen, so the original
                // "choose_location" extra travels back with it.
                Intent intent = getIntent();
                intent.putExtra("result_choose_location", mChooseLocationToJsBean);
                setResult(-1, intent);
                finish();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });

        // The second menu slot is made visible and serves as the confirm button; its click handler
        // is set directly on the view, not through TitleBarView's menu2Listener.
        TextView skin_titlebar_menu2 = (TextView) findViewById(R.id.skin_titlebar_menu2);
        skin_titlebar_menu2.setVisibility(View.VISIBLE);
        String btnText = chooseLocationBean.getBtnText();
        // btnText must not be null. An empty string falls back to the default label.
        if (btnText.equals("")) {
            skin_titlebar_menu2.setText("确定");
        } else {
            skin_titlebar_menu2.setText(btnText);
        }

        skin_titlebar_menu2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm sends err 0 with whatever selection the fields hold at the moment of the
                // tap, with the coordinates turned into strings by Double.toString.
                ChooseLocationToJsBean mChooseLocationToJsBean = new ChooseLocationToJsBean();
                mChooseLocationToJsBean.setErr(0);
                mChooseLocationToJsBean.setMsg("成功");
                ChooseLocationToJsBean.DataBean mDataBean = new ChooseLocationToJsBean.DataBean();
                mDataBean.setAddress(address);
                mDataBean.setName(name);
                mDataBean.setLatitude(Double.toString(latitude));
                mDataBean.setLongitude(Double.toString(longitude));
                mChooseLocationToJsBean.setRes(mDataBean);
                Intent intent = getIntent();
                intent.putExtra("result_choose_location", mChooseLocationToJsBean);
                setResult(-1, intent);
                finish();
            }
        });


        //Map
        ivLocationNeedle = (ImageView) findViewById(R.id.iv_current_location_needle);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_mapview);

        ivGoCurrentLocation = (ImageView) findViewById(R.id.iv_goback_current_location);
        rvLocationDetails = (RecyclerView) findViewById(R.id.recycler_view_location_poi_details);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvLocationDetails.setLayoutManager(linearLayoutManager);
        chooseLocationAdapter = new ChooseLocationAdapter(R.layout.location_recycle_item_pois, pois);
        rvLocationDetails.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvLocationDetails.setAdapter(chooseLocationAdapter);
        chooseLocationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PoiItem item = (PoiItem) adapter.getItem(position);
                // The clicked POI becomes the selection that confirm will send back.
                address = item.getSnippet();
                name = item.toString();
                latitude = item.getLatLonPoint().getLatitude();
                longitude = item.getLatLonPoint().getLongitude();

                // Both branches mark the clicked row as selected and refresh the whole list. Only
                // position 0 sets selection-hidden to false; every other position sets it to true.
                if (position == 0) {
                    chooseLocationAdapter.setSelectedPosition(position);
                    chooseLocationAdapter.setSelectionHidden(false);
                    chooseLocationAdapter.notifyDataSetChanged();
                } else {
                    chooseLocationAdapter.setSelectedPosition(position);
                    chooseLocationAdapter.setSelectionHidden(true);
                    chooseLocationAdapter.notifyDataSetChanged();
                }

                // The selection fields are assigned before the activity is passed to the shared
                // CameraMover.
                CameraMover cameraMover = CameraMover.getInstance();
                cameraMover.moveToCurrentLocation(ChooseLocationActivity.this);
            }
        });
    }


    private void initMapListeners() {
        rvLocationDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts, the map container's LinearLayout weight becomes 2; nothing
                // in this class sets it back.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlMapView.getLayoutParams();
                    layoutParams.weight = 2;
                    rlMapView.setLayoutParams(layoutParams);
                }

                // The pending flag is cleared before scrolling, so the idle state that follows
                // this scroll does not trigger it again.
                if (recyclerViewSmoothUtilsInstance != null && recyclerViewSmoothUtilsInstance.isPendingScroll() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerViewSmoothUtilsInstance.setPendingScroll(false);
                    recyclerViewSmoothUtilsInstance.scrollTo(rvLocationDetails, recyclerViewSmoothUtilsInstance.getTargetPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        ivGoCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is recentred on the stored current position; it goes to 0,0 if no
                // setter has run yet.
                LatLng latLng = new LatLng(currentLatitude, currentLongitude);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

            }
        });
    }

    /**
     * The accessors from here down exist so that outside helpers holding this activity can read
     * and replace its state.
     */
    public int getLOCATION_PERMISSION_CODE() {
        return locationPermissionCode;
    }

    public void setLOCATION_PERMISSION_CODE(int locationPermissionCode) {
        this.locationPermissionCode = locationPermissionCode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * loaded starts false and changes only through setLoaded.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean loaded = false;

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public AMap getaMap() {
        return aMap;
    }

    public void setaMap(AMap aMap) {
        this.aMap = aMap;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        this.myLocationStyle = myLocationStyle;
    }

    public ImageView getIvLocationNeedle() {
        return ivLocationNeedle;
    }

    public void setIvLocationNeedle(ImageView ivLocationNeedle) {
        this.ivLocationNeedle = ivLocationNeedle;
    }

    public RelativeLayout getRlMapView() {
        return rlMapView;
    }

    public void setRlMapView(RelativeLayout rlMapView) {
        this.rlMapView = rlMapView;
    }

    public PoiSearch.Query getPoiSearchQuery() {
        return poiSearchQuery;
    }

    public void setPoiSearchQuery(PoiSearch.Query poiSearchQuery) {
        this.poiSearchQuery = poiSearchQuery;
    }

    public ChooseLocationAdapter getChooseLocationAdapter() {
        return chooseLocationAdapter;
    }

    public void setChooseLocationAdapter(ChooseLocationAdapter chooseLocationAdapter) {
        this.chooseLocationAdapter = chooseLocationAdapter;
    }

    public RecyclerView getRvLocationDetails() {
        return rvLocationDetails;
    }

    public void setRvLocationDetails(RecyclerView rvLocationDetails) {
        this.rvLocationDetails = rvLocationDetails;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public void setPois(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public PoiSearch getPoiSearch() {
        return poiSearch;
    }

    public void setPoiSearch(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywordsString() {
        return keywordsString;
    }

    public void setKeywordsString(String keywordsString) {
        this.keywordsString = keywordsString;
    }

    public ObjectAnimator getLocationArrowAnimator() {
        return locationArrowAnimator;
    }

    public void setLocationArrowAnimator(ObjectAnimator locationArrowAnimator) {
        this.locationArrowAnimator = locationArrowAnimator;
    }

    public ImageView getIvGoCurrentLocation() {
        return ivGoCurrentLocation;
    }

    public void setIvGoCurrentLocation(ImageView ivGoCurrentLocation) {
        this.ivGoCurrentLocation = ivGoCurrentLocation;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public ChooseLocationBean getChooseLocationBean() {
        return chooseLocationBean;
    }

    public void setChooseLocationBean(ChooseLocationBean chooseLocationBean) {
        this.chooseLocationBean = chooseLocationBean;
    }

    public ListScrollManager getRecyclerViewSmoothUtilsInstance() {
        return recyclerViewSmoothUtilsInstance;
    }

    public void setRecyclerViewSmoothUtilsInstance(ListScrollManager recyclerViewSmoothUtilsInstance) {
        this.recyclerViewSmoothUtilsInstance = recyclerViewSmoothUtilsInstance;
    }

    public boolean isClickPoisItem() {
        return clickPoisItem;
    }

    public void setClickPoisItem(boolean clickPoisItem) {
        this.clickPoisItem = clickPoisItem;
    }
}
