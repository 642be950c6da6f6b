/*
 * Three callbacks for loading state and error text that a presenter can call on its view.
 */
package com.jalrobex.common.base;

/**
 * What a presenter may ask of its screen besides the screen's own calls.
 */
public interface BaseView {

    void showLoading(String title);

    void stopLoading();

    void showErrorTip(String msg);
}
