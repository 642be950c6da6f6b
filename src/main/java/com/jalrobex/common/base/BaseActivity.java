/*
 * Subclasses supply the layout, the presenter wiring and the view setup, while the base handles
 * lifetime bookkeeping. Each screen registers with AppManager in onCreate and leaves it in
 * onDestroy, where its RxManager registrations and its presenter also end. Dialog and toast work
 * goes to DialogHelper. The loading dialog and one simple dialog are kept in fields so that later
 * calls reuse or replace them.
 */
package com.jalrobex.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrobex.common.baseapp.AppManager;
import com.jalrobex.common.listener.OnDialogClickListener;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import butterknife.ButterKnife;

/**
 * Screen base. onCreate: layout of getLayoutId(), views bound (ButterKnife), presenter and model made
 * from the type arguments when given, initPresenter(), then initView() unless the screen is already
 * finishing. Also the common toolbar (see setToolBarInfo), dialogs and toasts.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {

    /**
     * Set in onCreate from the first type argument, before initPresenter() runs.
     */
    public T mPresenter;
    public E mModel;
    public Context mContext;
    /**
     * Made fresh in each onCreate; registrations made through it end in onDestroy.
     */
    public RxManager mRxManager;
    /**
     * Holds the runtime subclass name, usable as a log tag.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Created on first use by DialogHelper.showLoading and reused afterwards.
     */
    private Dialog loadingDialog;
    /**
     * At most one simple dialog exists at a time; showing another first dismisses this one.
     */
    private DialogFragment simpleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initPresenter and initView, so both can register events on it.
        mRxManager = new RxManager();
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the views it looks up exist only once the
        // layout is set.
        ButterKnife.bind(this);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        this.initPresenter();
        if (!isFinishing()) {
            this.initView();
        }
    }

    /** Layout of the screen. */
    public abstract int getLayoutId();

    /** Joins presenter, model and view (mPresenter.setVM(this, mModel)); may finish() the screen. */
    public abstract void initPresenter();

    /** Fills the views; not run when initPresenter() finished the screen. */
    public abstract void initView();

    /**
     * Fills the included toolbar (layout common_toolbar): back arrow shown or not (its click calls
     * onBackClick), the title, and an action: none when actionText is empty, the "更多" button
     * (action_third) when actionText is "更多", else the text button action_second.
     */
    public void setToolBarInfo(boolean showBack, String title, String actionText, View.OnClickListener listener) {
        // The back handler calls onBackClick, so overriding that method changes what the arrow
        // does without touching this call.
        ToolBarHelper.apply(getWindow().getDecorView(), showBack, title, actionText, listener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick(v);
                    }
                });
    }

    /** Toolbar back arrow: closes the screen. */
    public void onBackClick(View v) {
        finish();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showLoadingDialog() {
        // A null message makes DialogHelper show the default loading text.
        startProgressDialog(null);
    }

    public void dismissLoadingDialog() {
        stopProgressDialog();
    }

    /** Modal loading dialog with a message (a default one when msg is empty). */
    public void startProgressDialog(String msg) {
        // The returned dialog is stored, so the next call reuses the same window and only changes
        // its text.
        loadingDialog = DialogHelper.showLoading(this, loadingDialog, msg);
    }

    public void stopProgressDialog() {
        DialogHelper.dismiss(loadingDialog);
    }

    public void showLongToast(String msg) {
        DialogHelper.toast(this, msg, true);
    }

    public void showLongToast(int resId) {
        DialogHelper.toast(this, getString(resId), true);
    }

    public void showShortToast(String msg) {
        DialogHelper.toast(this, msg, false);
    }

    /** A warning the user must notice (input missing or wrong): a long toast. */
    public void showAlertMsg(String msg) {
        DialogHelper.toast(this, msg, true);
    }

    /** A piece of information: a short toast. */
    public void showInfoMsg(String msg) {
        DialogHelper.toast(this, msg, false);
    }

    /** A message the user acknowledges: a dialog with one "确定" button. */
    public void showConfirmMsg(String msg) {
        showSimpleDialog(msg, "确定", null);
    }

    public void showSimpleDialog(String msg, String positive, OnDialogClickListener listener) {
        showSimpleDialog(msg, positive, null, listener);
    }

    /** Message dialog; each button calls the listener, then the dialog closes. */
    public void showSimpleDialog(String msg, String positive, String negative, OnDialogClickListener listener) {
        // Any earlier simple dialog is closed first, so only the newest one is on screen.
        dismissDialog();
        simpleDialog = DialogHelper.simpleDialog(msg, positive, negative, listener);
        // The fixed tag means every simple dialog of this screen uses the same fragment tag.
        simpleDialog.show(getSupportFragmentManager(), "simpleDialog");
    }

    public void dismissDialog() {
        DialogHelper.dismiss(simpleDialog);
        // Clearing the field makes a later dismissDialog() do nothing.
        simpleDialog = null;
    }

    public void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // If either value is null, nothing happens.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is closed so that its window does not outlive the activity.
        DialogHelper.dismiss(loadingDialog);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Ends this screen's RxManager registrations, so posted events stop reaching a destroyed
        // screen.
        mRxManager.clear();
        AppManager.getAppManager().removeActivity(this);
    }
}
