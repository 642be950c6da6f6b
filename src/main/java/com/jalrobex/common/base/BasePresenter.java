/*
 * setVM must be called once before use; it stores the view and the model and then calls onStart(),
 * the hook that subclasses override for startup work.
 */
package com.jalrobex.common.base;

/**
 * Presenter base: holds its view and model and an RxManager whose subscriptions end in onDestroy().
 */
public abstract class BasePresenter<V, M> {

    public V mView;
    public M mModel;
    public RxManager mRxManage = new RxManager();

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
