/*
 * Shows the user's own light apps in a grid capped at five entries, and the whole store as an
 * expandable list of groups fetched through the presenter. Clicks on store items arrive as a local
 * broadcast, and openLightApp uses the item's scheme URI to choose between opening a plain URL,
 * launching the app, or showing LightAppStoreAboutActivity. The edit screen and the about screen
 * are started for a result that carries the new own-app list. That result replaces myList, redraws
 * the grid, resets the added flags on the store items and broadcasts a refresh. myList and
 * workBench are the state these paths share.
 */
package com.lorvoza.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.Commands;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.model.LightAppStoreModel;
import com.lorvoza.app.presenter.LightAppStorePresenter;
import com.lorvoza.app.widget.FullExpandableListView;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLauncher;
import unnamed.LatestAppAdapter;
import unnamed.LightAppStoreContract;
import unnamed.AppPrefs;
import unnamed.ToastUtil;
import unnamed.UrlOpenUtils;
import unnamed.WorkBenchAdapter;

public class LightAppStoreActivity extends BaseActivity<LightAppStorePresenter, LightAppStoreModel> implements LightAppStoreContract.LightAppStoreView{

    @BindView(R.id.titlebar)
    TitleBarView mTitleBar;

    @BindView(R.id.gv_my_light_app)
    GridView gv_my_light_app;
    @BindView(R.id.elv_light_app)
    FullExpandableListView elv_light_app;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;

    @BindView(R.id.rl_my_light_app_edit) RelativeLayout rl_my_light_app_edit;

    /**
     * Adapter for the own-app grid; showMyApps gives it a newly built, trimmed list instead of
     * myList itself.
     */
    private LatestAppAdapter myAdapter;
    private WorkBenchAdapter allAdapter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Catalogue received with result code 200; it stays null until then and is what the edit
     * screen and markAddedStatus receive.
     */
    private WorkBenchBean workBench;

    private List<MainPageItem> myList = new ArrayList<>();
    private List<WorkBenchBean.WorkBenchGroupItem> groups = new ArrayList<>();

    public static final String EXTRA_LIGHT_APP_STORE_ITEM = "extra_light_app_store_item";
    public static final int REQUEST_CODE_SET_MY_LIGHT_APP_LIST = 100;

    /**
     * The grid shows at most this many apps; when there are more, a blank placeholder item is
     * appended after them.
     */
    public static final int MAX_COUNT_MY_LIGHT_APP_SHOW = 5;
    public static final int RESULT_CODE_SET_MY_LIGHT_APP_LIST = 100;
    public static final int REQUEST_CODE_ABOUT_LIGHT_APP = 101;

    private String appId;
    private String resource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        initListeners();
    }

    private void initListeners() {
        mTitleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });

        // Gives the edit screen both the catalogue and the current own list; its answer comes back
        // to onActivityResult under REQUEST_CODE_SET_MY_LIGHT_APP_LIST.
        rl_my_light_app_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LightAppStoreActivity.this, LightAppStoreEditActivity.class);

                intent.putExtra(LightAppStoreEditActivity.EXTRA_LIGHT_APP_ALL_LIST, workBench);
                intent.putParcelableArrayListExtra(LightAppStoreEditActivity.EXTRA_LIGHT_APP_MY_LIST, (ArrayList<? extends Parcelable>)myList);

                startActivityForResult(intent, REQUEST_CODE_SET_MY_LIGHT_APP_LIST);
            }
        });
    }

    /**
     * The own list comes from the starting intent; a missing extra yields null, which showMyApps
     * renders as an empty grid. The catalogue request is asynchronous and its answer arrives in
     * returnLightAppStoreBean.
     */
    private void loadData() {
        Intent intent = getIntent();

        myList.clear();
        myList = intent.getParcelableArrayListExtra("extra_my_light_apps");
        showMyApps(myList);

        mPresenter.getLightAppStoreRequest(AppPrefs.getJwtForWorkBench(), AppLauncher.getAppKey(this));
    }

    private void initViews() {
        mTitleBar.setBackIcon(R.drawable.back);
        mTitleBar.setTitleBarText(R.string.light_app_manage);

        myAdapter = new LatestAppAdapter(LightAppStoreActivity.this, myList, false);
        gv_my_light_app.setAdapter(myAdapter);

        allAdapter = new WorkBenchAdapter(LightAppStoreActivity.this, groups);
        elv_light_app.setAdapter(allAdapter);
        elv_light_app.setGroupIndicator(null);
        // Store rows report clicks by local broadcast, not by a callback; onDestroy unregisters
        // the receiver.
        broadcastManager = LocalBroadcastManager.getInstance(LightAppStoreActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Commands.LIGHT_APP_STORE_ITEM_CLICK);
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Field initialisers run before onCreate, so the receiver already exists when initViews
     * registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Commands.LIGHT_APP_STORE_ITEM_CLICK.equals(intent.getAction())){
                MainPageItem item = intent.getParcelableExtra(EXTRA_LIGHT_APP_STORE_ITEM);

                LogUtil.i("testuser scheme=", item.getScheme());

                openLightApp(item);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both the edit screen and the about screen are accepted only with
        // RESULT_CODE_SET_MY_LIGHT_APP_LIST and a non-null intent; any other outcome leaves the
        // screen unchanged.
        switch (requestCode) {
            case REQUEST_CODE_SET_MY_LIGHT_APP_LIST:
                if (resultCode == RESULT_CODE_SET_MY_LIGHT_APP_LIST && data != null) {
                    applyResultIntent(data);
                }
                break;
            case REQUEST_CODE_ABOUT_LIGHT_APP:
                if (resultCode == RESULT_CODE_SET_MY_LIGHT_APP_LIST && data != null) {
                    applyResultIntent(data);
                }
                break;

        }
    }

    /**
     * Replaces the own list with the returned one, redraws the capped grid and recomputes the
     * added flags on the catalogue. It then sends REFRESH_LIGHTAPP so that other local receivers
     * can reload.
     */
    private void applyResultIntent(Intent data) {
        myList.clear();
        myList = data.getParcelableArrayListExtra(LightAppStoreEditActivity.EXTRA_LIGHT_APP_MY_LIST);
        showMyApps(myList);
        markAddedStatus(myList, workBench);
        LocalBroadcastManager.getInstance(LightAppStoreActivity.this).sendBroadcast(new Intent(Commands.REFRESH_LIGHTAPP));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_appstore;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void returnLightAppStoreBean(BaseBean baseBean) {
        // Code 200 stores and shows the catalogue, 400 toasts the server message and 600 toasts
        // the net_error string. Codes 2200 to 2203 are passed to
        // AppLauncher.sendWorkbenchJwtRefresh, and any other code is ignored.
        switch (baseBean.getResultCode()) {
            case 200:
                workBench = (WorkBenchBean) baseBean;
                showAllApps(workBench);
                break;
            case 400:
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                ToastUtil.showResource(R.string.net_error);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                AppLauncher.sendWorkbenchJwtRefresh(LightAppStoreActivity.this, baseBean.getResultCode());
                break;
        }
    }

    /**
     * Builds a new list from the first five items. With 7 apps it holds five items plus one empty
     * MainPageItem (six entries) and remain is true; with 3 apps it holds just those three and
     * remain is false; with null or an empty list it stays empty.
     */
    private void showMyApps(List<MainPageItem> list) {
        List<MainPageItem> temp = new ArrayList<>();
        boolean remain = false;
        int count = 0;
        if(list != null && list.size() > 0){
            count = list.size();
            if(count > MAX_COUNT_MY_LIGHT_APP_SHOW){
                count = MAX_COUNT_MY_LIGHT_APP_SHOW;
                remain = true;
            }
            for (int i=0; i<count; i ++){
                temp.add(list.get(i));
            }

            if(remain){
                temp.add(new MainPageItem());
            }
        }

        myAdapter.setItems(temp, remain);
    }

    /**
     * Copies the groups into the list the adapter was built with, then expands every group so that
     * all members show at once. Null data leaves the current groups in place.
     */
    private void showAllApps(WorkBenchBean data) {
        if (data != null) {
            groups.clear();
            groups.addAll(data.getResult());
            allAdapter.setGroups(groups);
            int size = groups.size();
            if (size > 0) {
                for(int i=0; i<size; i++){
                    elv_light_app.expandGroup(i);
                }
            }
        }

    }

    /**
     * The scheme is parsed as a URI. Without an app_id query parameter it is opened as a URL;
     * otherwise app_id is parsed as an int and set on the item. The app is launched when it is
     * already in the own list or when AppConfig.isDirectOpenChannel() is true; otherwise the about
     * screen opens with the own list and answers under REQUEST_CODE_ABOUT_LIGHT_APP.
     */
    private void openLightApp(MainPageItem item) {
        if(item == null || TextUtils.isEmpty(item.getScheme())){
            ToastUtil.show(getString(R.string.no_reason_error));
            return;
        }

        Uri uri = Uri.parse(item.getScheme());


        appId = uri.getQueryParameter("app_id");
        resource = uri.getQueryParameter("resource");

        if(TextUtils.isEmpty(appId)){
            //非轻应用
            UrlOpenUtils.openUrl(LightAppStoreActivity.this, item.getScheme());
        }else {
            //轻应用
            item.setApp_id(Integer.parseInt(appId));

            //已添加或无需展示详情时直接打开
            if(AppConfig.isDirectOpenChannel() || item.getIsAddedToMyAppList() == 1){
                AppLauncher.openApp(LightAppStoreActivity.this, item);
            }else{
                Intent intent = new Intent(LightAppStoreActivity.this, LightAppStoreAboutActivity.class);
                intent.putParcelableArrayListExtra(LightAppStoreEditActivity.EXTRA_LIGHT_APP_MY_LIST, (ArrayList<? extends Parcelable>)myList);
                intent.putExtra(EXTRA_LIGHT_APP_STORE_ITEM, item);

                startActivityForResult(intent, REQUEST_CODE_ABOUT_LIGHT_APP);
            }
        }

    }

    /**
     * Every own item gets flag 1. Each catalogue item is then reset to 0 and set to 1 if some own
     * item has an equal scheme string, so own schemes {a, c} against catalogue {a, b, c} give
     * flags 1, 0, 1. A null catalogue stops the method after the first loop.
     */
    private void markAddedStatus(List<MainPageItem> members, WorkBenchBean allList) {
        for(MainPageItem myItem : members){
            myItem.setIsAddedToMyAppList(1);
        }

        if(allList == null || allList.getResult() == null){
            return;
        }

        List<WorkBenchBean.WorkBenchGroupItem> groups = allList.getResult();
        for(WorkBenchBean.WorkBenchGroupItem group : groups){
            List<MainPageItem> menus = group.getMembers();
            for(MainPageItem item : menus){
                item.setIsAddedToMyAppList(0);
                for(MainPageItem myItem : members){
                    if(myItem.getScheme().equals(item.getScheme())){
                        item.setIsAddedToMyAppList(1);
                    }
                }
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in initViews, so the broadcast manager stops
     * holding this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(receiver);
        }
    }
}
