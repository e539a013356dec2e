/*
 * Shared presenter state: the context, model and view, plus a holder that collects request
 * subscriptions so a single call can cancel them all.
 */
package com.lorvoza.app.presenter;

import android.content.Context;

import unnamed.SubscriptionHolder;

/**
 * Function: mvp架构下presenter基类
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public E mModel;
    public T mView;
    public SubscriptionHolder mRxManager = new SubscriptionHolder();

    /**
     * 绑定View与Model，并调用onStart。
     */
    public void setVM(T mView, E mModel) {
        this.mView = mView;
        this.mModel = mModel;
        // onStart runs only once both references are set, and mContext is not set here.
        this.onStart();
    }

    public void onStart() {
    }

    /**
     * 销毁调用
     */
    public void onDestrory() {
        mRxManager.unsubscribeAll();
    }

}
