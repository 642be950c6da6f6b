/*
 * Receives delete and image taps, together with the tapped view and its position.
 */
package cn.jalrobex.newagriculture.interfaces;

import android.view.View;

public interface OnClickButtonLinstener {
    void onDeleteClick(View view, int position);

    void onImageClick(View view, int position);
}
