/*
 * Shared base for the app's screens. onCreate removes the title bar, clears the window background,
 * pushes the activity onto ActivityStackManager and locks portrait unless
 * setFORCE_SCREEN_ORIENTATION_PORTRAIT returns false. It then sets the layout from getLayoutId,
 * binds views, fills mPresenter and mModel and calls initPresenter last. onResume and onPause
 * report to the Umeng analytics agent, and onDestroy releases what onCreate set up before the
 * platform teardown.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;

import butterknife.ButterKnife;

import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityStackManager;
import unnamed.DialogUtils;
import unnamed.SubscriptionHolder;
import unnamed.TypeArgInstantiator;

public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends SlidingActivity {

    public T mPresenter;
    public E mModel;
    public SubscriptionHolder mRxManager;

    private Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Subclasses override this to return false when they choose their own orientation, as
     * AppPageActivity does.
     */
    protected boolean setFORCE_SCREEN_ORIENTATION_PORTRAIT(){
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //绑定状态管理者
        mRxManager = new SubscriptionHolder();
        //进栈管理
        ActivityStackManager.getInstance().push(this);

        if (setFORCE_SCREEN_ORIENTATION_PORTRAIT()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = this;
        // Filled from TypeArgInstantiator with indexes 0 and 1 and cast to T and E. The presenter
        // can be null, which the check below allows for.
        mPresenter = (T) TypeArgInstantiator.newTypeArgInstance(this, 0);
        mModel = (E) TypeArgInstantiator.newTypeArgInstance(this, 1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        // Called last, after setContentView and ButterKnife.bind, so subclasses can use their
        // views here; CameraActivity looks up its camera view in this hook.
        initPresenter();
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }
    public void startActivityForResult(Class<?> clz, int requestCode) {
        startActivityForResult(clz, null,requestCode);
    }

    /**
     * With a null bundle, the target starts with no extras.
     */
    public void startActivityForResult(Class<?> clz, Bundle bundle,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }


    /**
     * [页面跳转]
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases in turn the presenter, the subscriptions created in onCreate, any open loading
        // dialog and the stack entry, all before super.onDestroy.
        if (mPresenter != null) {
            mPresenter.onDestrory();
        }
        mRxManager.unsubscribeAll();

        DialogUtils.dismissLoadingDialog();
        //出栈管理
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.e("activityfinish:", "BaseActivity");

        super.onBackPressed();
    }

}
