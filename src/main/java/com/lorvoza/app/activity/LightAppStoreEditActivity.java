/*
 * Edit screen for the own light-app list: a four-column, drag-sortable grid of the user's apps
 * above the grouped catalogue, both read from the starting intent. Adding from the catalogue
 * (onAddLightApp) or removing from the grid (removeMyApp) changes myList and resizes the grid.
 * syncItemStatus then flips the added flag on the matching catalogue items and redraws each group.
 * Done, or a confirmed save, posts the grid order as JSON; idle blocks further saves and back
 * presses until the answer comes, and success returns the list with
 * RESULT_CODE_SET_MY_LIGHT_APP_LIST.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lorvoza.app.R;
import com.lorvoza.app.adapter.LightAppEditAdapter;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.SetMyAppListToCommit;
import com.lorvoza.app.entity.SetMyLightAppListBean;
import com.lorvoza.app.entity.WorkBenchBean;
import com.lorvoza.app.model.LightAppStoreEditModel;
import com.lorvoza.app.presenter.LightAppStoreEditPresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.JsonUtils;
import unnamed.LightAppListContract;
import unnamed.AppPrefs;
import unnamed.OnToastHideListener;
import unnamed.CustomToast;
import unnamed.ToastUtil;
import unnamed.WorkBenchAddAdapter;

public class LightAppStoreEditActivity extends BaseActivity<LightAppStoreEditPresenter, LightAppStoreEditModel> implements WorkBenchAddAdapter.OnAddLightAppListener, LightAppListContract.LightAppListView {

    @BindView(R.id.titlebar)
    TitleBarView mTitleBar;
    @BindView(R.id.rv_my_light_app)
    RecyclerView mRecyclerView;
    @BindView(R.id.elv_all_light_app)
    ExpandableListView elv_all_light_app;
    @BindView(R.id.rl_my_none)
    RelativeLayout rl_my_none;
    @BindView(R.id.ll_my_lightapp)
    LinearLayout ll_my_lightapp;

    /**
     * Set by any add, removal or finished drag and never reset, so back still asks about saving
     * even if the list ends as it began.
     */
    private boolean modified = false;
    /**
     * False while a save request is in flight. Each handled failure branch of
     * returnSetMyLightAppListBean sets it back to true; on success it stays false until the
     * activity finishes.
     */
    private boolean idle = true;
    private WorkBenchAddAdapter allAdapter;
    private LightAppEditAdapter adapter;

    private WorkBenchBean allBean;

    public static final String EXTRA_LIGHT_APP_ALL_LIST = "extra_light_app_all_list";
    public static final String EXTRA_LIGHT_APP_MY_LIST = "extra_light_app_my_list";
    private Context context;

    //我的轻应用列表的操作类型
    public static final int ACTION_TYPE_ADD_TO_MY_APPLIST = 1;
    /**
     * These action types tell syncItemStatus which flag value to write into the matching catalogue
     * items.
     */
    public static final int ACTION_TYPE_REMOVE_FROM_MY_APPLIST = 2;

    private List<MainPageItem> myList = new ArrayList<>();
    private List<WorkBenchBean.WorkBenchGroupItem> allGroups = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntentData();
        initTitleBar();
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    private void initTitleBar() {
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
                // Done is ignored while a save is pending, so only one request is posted at a
                // time.
                if (!idle) {
                    return;
                }
                saveMyAppList();
            }
        });
    }

    /**
     * Serialises the grid in its current order: each entry keeps its member_type and scheme, and
     * sort is its index. Dragging [A, B, C] to [C, A, B] sends C with sort 0, A with 1 and B with
     * 2. An empty grid still sends an empty list.
     */
    private void saveMyAppList() {
        List<MainPageItem> list = adapter.getData();

        List<SetMyAppListToCommit> list1 = new ArrayList<>();
        if(list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SetMyAppListToCommit bean = new SetMyAppListToCommit();
                bean.setMember_type(list.get(i).getMember_type());
                bean.setScheme(list.get(i).getScheme());
                bean.setSort(i);

                list1.add(bean);
            }
        }

        String toJson = JsonUtils.toJsonUnescaped(list1);

        LogUtil.i("testuser", "app_list_to_json= "+ toJson);

        // Cleared before posting, so back and Done stay blocked until returnSetMyLightAppListBean
        // runs.
        idle= false;
        mPresenter.postSetMyLightAppListRequest(AppPrefs.getJwtForWorkBench(), AppLauncher.getAppKey(this), toJson);
    }

    /**
     * The catalogue extra is null if the store screen's request had not answered yet; showAllApps
     * then leaves the catalogue empty.
     */
    private void readIntentData() {
        Intent intent = getIntent();

        myList.clear();
        allBean = intent.getParcelableExtra(EXTRA_LIGHT_APP_ALL_LIST);
        myList = intent.getParcelableArrayListExtra(EXTRA_LIGHT_APP_MY_LIST);

        setupMyAppList(myList);
        showAllApps(allBean);
    }

    private void initViews() {
        context = this;

        mTitleBar.setBackText(getString(R.string.cancel));
        mTitleBar.setMenuText2(getString(R.string.done));
        mTitleBar.setMenuText2Color(getResources().getColor(R.color.bottom_selected));
        mTitleBar.setTitleBarText(R.string.light_app_manage_edit);

        // Built with the field's initial list, before readIntentData replaces myList; the adapter
        // only sees the current list after setMembers is called on an add or a removal.
        allAdapter = new WorkBenchAddAdapter(LightAppStoreEditActivity.this, allGroups, myList);
        allAdapter.setOnAddLightAppListener(this);
        elv_all_light_app.setAdapter(allAdapter);
        elv_all_light_app.setGroupIndicator(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_appstore_edit;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void returnSetMyLightAppListBean(BaseBean baseBean) {
        // For code 200 the inner flag decides. Flag 1 shows a 3.5-second toast, and only when it
        // hides is the adapter data returned to the caller and the activity finished; any other
        // flag re-enables saving and shows the server message.
        switch (baseBean.getResultCode()){
            case 200:
                SetMyLightAppListBean bean = (SetMyLightAppListBean) baseBean;
                if(bean.getResult().getFlag() == 1){
                    CustomToast.init("1", "操作成功", 3500L, new OnToastHideListener() {
                        @Override
                        public void onHide() {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra(EXTRA_LIGHT_APP_MY_LIST, (ArrayList<? extends Parcelable>) adapter.getData());
                            setResult(LightAppStoreActivity.RESULT_CODE_SET_MY_LIGHT_APP_LIST, intent);
                            finish();
                        }
                    }).show();
                }else {
                    idle = true;
                    ToastUtil.show(bean.getResult().getMessage());
                }
                break;
            case 400:
                idle = true;
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            case 600:
                idle = true;
                ToastUtil.showResource(R.string.net_error);
                break;
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                idle = true;
                AppLauncher.sendWorkbenchJwtRefresh(LightAppStoreEditActivity.this, baseBean.getResultCode());
                break;
        }
    }

    /**
     * ItemTouchHelper with the library's drag callback lets items be dragged by ll_item_view, and
     * tapping iv_light_app_set_status removes an item. The height update waits 500 ms so that the
     * first cell has been laid out.
     */
    private void setupMyAppList(List<MainPageItem> list) {
        adapter = new LightAppEditAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(LightAppStoreEditActivity.this, 4);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);

        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_light_app_set_status:
                        LogUtil.i("testuser", "移除轻应用,position= "+ position);

                        // Here adapter is the listener's parameter, which shadows the field.
                        MainPageItem removeItem = (MainPageItem) adapter.getItem(position);

                        removeMyApp(removeItem, position);
                        break;
                }
            }
        });

        adapter.enableDragItem(itemTouchHelper, R.id.ll_item_view, true);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtil.i("testuser", "开始拖动");
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Only a completed drag marks the list as modified; the start and move events
                // change nothing.
                modified = true;
            }
        });

        updateMyAppHeight(list.size(), 500);
        updateEmptyView(list);
    }

    /**
     * new Handler() uses the calling thread's looper. Grid height becomes rows times the first
     * cell's height: 1 to 4 apps give one row and 5 or more give two, so 6 apps with 80-pixel
     * cells give 160. Zero apps or no laid-out children leave the height unchanged, and the cast
     * expects ll_my_lightapp to sit in a FrameLayout.
     */
    private void updateMyAppHeight(final int size, long delay) {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(size != 0){
                    int row = 1;
                    if(size < 1 || size > 4){
                        row = 2;
                    }

                    if(mRecyclerView.getLayoutManager().getChildCount() != 0){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_my_lightapp.getLayoutParams();
                        layoutParams.height = row*mRecyclerView.getLayoutManager().getChildAt(0).getHeight();
                        //响应显示的空间相应改变高度
                        ll_my_lightapp.setLayoutParams(layoutParams);
                    }
                }
            }
        }, delay);
    }

    /**
     * A null bean leaves allGroups unchanged, while a bean with a null result leaves it empty.
     * Otherwise every group is expanded so that all member rows are visible.
     */
    private void showAllApps(WorkBenchBean data) {
        if (data != null) {
            allGroups.clear();
            if (data == null || data.getResult() == null) {
                return;
            }
            allGroups.addAll(data.getResult());
            allAdapter.setGroups(allGroups);
            int size = allGroups.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    elv_all_light_app.expandGroup(i);
                }
            }
        }
    }

    /**
     * The flag is cleared and the item removed from myList before the grid is told which position
     * went away. syncItemStatus then clears the flag on the catalogue item with the same scheme.
     * When the last app is removed, the empty placeholder replaces the grid.
     */
    private void removeMyApp( MainPageItem removeItem, int position) {
        removeItem.setIsAddedToMyAppList(0);
        myList.remove(removeItem);

        modified = true;
        updateMyAppHeight(myList.size(), 0);
        adapter.notifyItemRemoved(position);

        syncItemStatus(myList, removeItem, ACTION_TYPE_REMOVE_FROM_MY_APPLIST);

        if(myList == null || myList.size() == 0){
            rl_my_none.setVisibility(View.VISIBLE);
            ll_my_lightapp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matching is by equal scheme string, not by object identity. Every group is collapsed and
     * re-expanded afterwards, even without a match, so its rows rebind with the new flags.
     */
    private void syncItemStatus(List<MainPageItem> myList, MainPageItem customItem, int actionType){
        allAdapter.setMembers(myList);

        // With no groups there is nothing to redraw, but setMembers has already given the adapter
        // the new list.
        if(allAdapter.getGroups() == null || allAdapter.getGroups().size() == 0){
            return;
        }
        int groupCount = allAdapter.getGroups().size();
        int childCount;
        WorkBenchBean.WorkBenchGroupItem group;
        MainPageItem child;

        for(int i=0; i<groupCount; i++){
            group = allAdapter.getGroups().get(i);
            childCount = group.getMembers().size();

            for(int j=0; j< childCount; j++){
                child = group.getMembers().get(j);

                if(customItem.getScheme().equals(child.getScheme())){
                    switch (actionType){
                        case ACTION_TYPE_ADD_TO_MY_APPLIST:
                            child.setIsAddedToMyAppList(1);
                            break;
                        case ACTION_TYPE_REMOVE_FROM_MY_APPLIST:
                            child.setIsAddedToMyAppList(0);
                            break;

                    }
                }
            }

            refresh(elv_all_light_app, i);
        }
    }

    /**
     * The new item is appended, so its position is myList.size() - 1: with four apps it lands at
     * index 4 and the grid grows to two rows. The grid scrolls to it, then the catalogue flags are
     * synced.
     */
    @Override
    public void onAddLightApp(MainPageItem item, int position) {
        // Leaving the empty state first makes the grid visible before the insert.
        if(rl_my_none.getVisibility() == View.VISIBLE){
            rl_my_none.setVisibility(View.INVISIBLE);
            ll_my_lightapp.setVisibility(View.VISIBLE);
        }
        // For member_type 3 a tip dialog is shown unless AppPrefs's flag says it should not be.
        if(item.getMember_type() == 3 && !AppPrefs.getShowAddDashboardDialog()){

            DialogUtils.showAppStoreTipDialog(LightAppStoreEditActivity.this);
        }

        LogUtil.i("testuser", "点击添加，scheme=  "+item.getScheme());

        item.setIsAddedToMyAppList(1);
        myList.add(item);
        modified = true;
        updateMyAppHeight(myList.size(), 0);
        adapter.notifyItemInserted(myList.size()-1);
        //滚动到底部
        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1) ;

        allAdapter.setMembers(myList);

        syncItemStatus(myList, item, ACTION_TYPE_ADD_TO_MY_APPLIST);
    }

    /**
     * Collapsing and re-expanding a group makes the list rebuild that group's child views.
     */
    public void refresh(ExpandableListView lv, int gPosition) {
        lv.collapseGroup(gPosition);
        lv.expandGroup(gPosition);
    }

    /**
     * The title bar's back button also comes here, and a press during a pending save is ignored.
     * With changes, a dialog offers discard, which finishes without a result so the caller keeps
     * its list, or save, which runs saveMyAppList. Without changes the default back applies.
     */
    @Override
    public void onBackPressed() {
        if(!idle){
            return;
        }
        if(modified){
            DialogUtils.showTwoButtonDialog(context, context.getResources().getString(R.string.edit_light_app_is_save),
                    context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.edit_light_app_save), new DialogListener() {
                @Override
                public void OnLeftButtonClicked() {
                    DialogUtils.dismissConfirmDialog();
                    finish();
                }

                @Override
                public void OnRightButtonClicked() {
                    DialogUtils.dismissConfirmDialog();
                    saveMyAppList();
                }
            });

        }else{
            super.onBackPressed();
        }
    }

    /**
     * Shows the placeholder for a null or empty list and the grid otherwise; INVISIBLE, unlike
     * GONE, keeps the hidden view's space.
     */
    private void updateEmptyView(List<MainPageItem> list) {
        if(list == null || list.size() == 0){
            rl_my_none.setVisibility(View.VISIBLE);
            ll_my_lightapp.setVisibility(View.INVISIBLE);
        }else{
            rl_my_none.setVisibility(View.INVISIBLE);
            ll_my_lightapp.setVisibility(View.VISIBLE);
        }
    }

}
