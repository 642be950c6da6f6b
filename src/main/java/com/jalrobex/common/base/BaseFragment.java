/*
 * rootView is inflated once and kept across view recreation. onCreateView reuses it and ends the
 * previous RxManager and presenter before making new ones. onDestroyView detaches the kept view
 * from its old parent so that it can be added again. onDestroy does the final teardown of the
 * presenter and the registrations.
 */
package com.jalrobex.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rey.material.app.Dialog;

import butterknife.ButterKnife;

/**
 * Fragment base, same order as BaseActivity: layout of getLayoutResource(), views bound, presenter and
 * model made from the type arguments when given, initPresenter(), initView().
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {

    /**
     * Kept for the whole life of the fragment, not only while its view exists.
     */
    protected View rootView;
    public T mPresenter;
    public E mModel;
    public RxManager mRxManager;

    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        // On a second onCreateView, the registrations and the presenter from the first pass are
        // ended so that they are not doubled.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mRxManager = new RxManager();
        ButterKnife.bind(this, rootView);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        initPresenter();
        // initView runs every time, including on a reused rootView, so it must cope with views
        // that are already filled.
        initView();
        return rootView;
    }

    /** Layout of the fragment. */
    protected abstract int getLayoutResource();

    /** Joins presenter, model and view (mPresenter.setVM(this, mModel)). */
    public abstract void initPresenter();

    /** Fills the views. */
    protected abstract void initView();

    /** Fills the common_toolbar included in the fragment's layout (see BaseActivity.setToolBarInfo). */
    public void setToolBarInfo(boolean showBack, String title, String actionText, View.OnClickListener listener) {
        ToolBarHelper.apply(rootView, showBack, title, actionText, listener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached; the tap then does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showLoadingDialog() {
        loadingDialog = DialogHelper.showLoading(getActivity(), loadingDialog, null);
    }

    public void dismissLoadingDialog() {
        DialogHelper.dismiss(loadingDialog);
    }

    public void showLongToast(String msg) {
        DialogHelper.toast(getActivity(), msg, true);
    }

    public void showLongToast(int resId) {
        // getString needs an attached fragment, hence the check; the String overload relies
        // instead on DialogHelper ignoring a null context.
        if (getActivity() != null) {
            DialogHelper.toast(getActivity(), getString(resId), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DialogHelper.dismiss(loadingDialog);
        loadingDialog = null;
        // A reused rootView that is still attached to its old container could not be added to a
        // new one, so it is removed here.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
    }
}
