/*
 * Shows a light app picked in the app store and lets the user preview it or add it to their own
 * list. The item and the user's current app list arrive as Parcelable extras. Adding sends the
 * whole list plus the new item to the presenter as JSON, with each entry's sort equal to its
 * position. backAllowed blocks the back button while the request is out, and the failure codes the
 * switch handles re-enable it. On success a toast is shown, and when it hides the extended list is
 * returned to the caller and the page finishes.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.MainPageItem;
import com.lorvoza.app.entity.SetMyAppListToCommit;
import com.lorvoza.app.entity.SetMyLightAppListBean;
import com.lorvoza.app.model.LightAppStoreEditModel;
import com.lorvoza.app.presenter.LightAppStoreEditPresenter;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLauncher;
import unnamed.AppPrefs;
import unnamed.CustomToast;
import unnamed.JsonUtils;
import unnamed.LightAppListContract;
import unnamed.OnToastHideListener;
import unnamed.ToastUtil;

/**
 * 用于显示轻应用超市中，点击轻应用去除的轻应用详情
 */

public class LightAppStoreAboutActivity extends BaseActivity<LightAppStoreEditPresenter, LightAppStoreEditModel> implements LightAppListContract.LightAppListView {

    @BindView(R.id.titlebar)
    TitleBarView titleBarView;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_creator)
    TextView tv_creator;
    @BindView(R.id.tv_summary)
    TextView tv_summary;
    @BindView(R.id.tv_light_app_preview)
    TextView tv_preview;
    @BindView(R.id.tv_light_app_add)
    TextView tv_add;

    private MainPageItem appItem;
    /**
     * Holds the user's current apps in order; on success the added item is appended and the list
     * is sent back.
     */
    private List<MainPageItem> myAppList = new ArrayList<>();
    /**
     * False from the moment an add request is sent until a handled failure code arrives;
     * onBackPressed ignores presses while it is false.
     */
    private boolean backAllowed = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_appstore_about;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initData();
        initListeners();
    }

    /**
     * 递过来的轻应用对象
     */
    private void initData() {

        // The caller must supply this extra, because the views are filled from it straight away.
        appItem = getIntent().getParcelableExtra("extra_light_app_store_item");

        tv_name.setText(appItem.getName());
        tv_creator.setText(appItem.getCreator());
        tv_summary.setText(appItem.getSummary());

        Intent intent = getIntent();
        myAppList.clear();
        // Replaces the field with the caller's list of apps the user has already added.
        myAppList = intent.getParcelableArrayListExtra("extra_light_app_my_list");
    }

    private void initListeners() {

        //预览
        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview opens the app directly and leaves the list unchanged.
                AppLauncher.openApp(LightAppStoreAboutActivity.this,appItem);
            }
        });

        //添加
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAddToMyApps();
            }
        });

        //返回
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                onBackPressed();
            }

            @Override
            public void menuListener(View v) {
            }

            @Override
            public void menu2Listener(View v) {
            }
        });
    }


    private void initTitleBar(){
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarText(getString(R.string.about_light_app));
    }


    //******************************************************************************************//

    /**
     * 添加结果的回调，成功时将该轻应用添加至列表最后并返回
     */

    @Override
    public void returnSetMyLightAppListBean(BaseBean baseBean) {

        switch (baseBean.getResultCode()){
            case 200:
                SetMyLightAppListBean addAppResultBean = (SetMyLightAppListBean)baseBean;
                // A 200 reply still counts as a failure when the result flag is not 1; the
                // server's message is then shown and back is unlocked.
                if(addAppResultBean.getResult().getFlag() == 1){

                    // The result goes back only after the 3500 ms toast hides, so the user sees
                    // the confirmation first.
                    CustomToast.init("1","添加成功",3500L, new OnToastHideListener() {
                        @Override
                        public void onHide() {
                            //返回上一个页面，并带回增加后的轻应用列表
                            appItem.setIsAddedToMyAppList(1);
                            // The item is marked as added and appended last, which matches the
                            // sort index it was given in the request.
                            myAppList.add(appItem);
                            Intent intent_lastpage = new Intent();
                            intent_lastpage.putParcelableArrayListExtra(LightAppStoreEditActivity.EXTRA_LIGHT_APP_MY_LIST,(ArrayList<? extends Parcelable>) myAppList);
                            // The list goes back under LightAppStoreEditActivity's key together
                            // with LightAppStoreActivity's result code.
                            setResult(LightAppStoreActivity.RESULT_CODE_SET_MY_LIGHT_APP_LIST,intent_lastpage);
                            finish();
                        }
                    }).show();
                }
                else{
                    backAllowed = true;
                    ToastUtil.show(addAppResultBean.getResult().getMessage());
                }
                break;
            case 400:
                backAllowed = true;
                ToastUtil.show(baseBean.getErrorMsg());
                break;
            // Codes 2200 to 2203 are passed to AppLauncher to refresh the workbench JWT; the add
            // is not retried here.
            case 2200:
            case 2201:
            case 2202:
            case 2203:
                backAllowed = true;
                AppLauncher.sendWorkbenchJwtRefresh(this,baseBean.getResultCode());
                break;
            case 600:
                backAllowed = true;
                ToastUtil.showResource(R.string.net_error);
                break;
        }
    }

    /**
     * Builds the full list rather than only the new entry: existing apps keep sort 0 to n-1 and
     * the new app gets sort n. Example: with two apps already saved, the JSON holds three entries
     * with sort 0, 1 and 2, and the last one is appItem.
     */
    private void submitAddToMyApps(){
        List<SetMyAppListToCommit> app_list_to_json = new ArrayList<>();
        if(myAppList != null && myAppList.size() > 0){
            for(int i = 0; i< myAppList.size(); i++){
                SetMyAppListToCommit bean = new SetMyAppListToCommit();
                bean.setMember_type(myAppList.get(i).getMember_type());
                bean.setScheme(myAppList.get(i).getScheme());
                bean.setSort(i);
                app_list_to_json.add(bean);
            }
        }
        SetMyAppListToCommit bean = new SetMyAppListToCommit();
        bean.setMember_type(appItem.getMember_type());
        bean.setScheme(appItem.getScheme());
        bean.setSort(myAppList.size());
        app_list_to_json.add(bean);
        String json = JsonUtils.toJsonUnescaped(app_list_to_json);
        // Back is locked before the request goes out, so the page cannot be left while the result
        // is pending.
        backAllowed = false;
        LogUtil.i("lightapp","app_list_to_json= "+json);
        // Sent with the workbench JWT and the app key; returnSetMyLightAppListBean handles the
        // reply.
        mPresenter.postSetMyLightAppListRequest(AppPrefs.getJwtForWorkBench(), AppLauncher.getAppKey(this),json);
    }

    @Override
    public void onBackPressed() {
        if(backAllowed){
            super.onBackPressed();
        }
    }
}
