/*
 * Callbacks a list adapter raises for taps on views in a row; a long press reports only the view
 * and the item, not the position.
 */
package com.jalrobex.common.listener;

import android.view.View;

/**
 * Click on a view inside a list row: the row's position, the view clicked and the row's item.
 */
public interface OnAdapterItemClickListener<T> {

    void onItemClick(int position, View view, T t);

    void onLongItemClick(View view, T t);
}
