/*
 * One callback per button of a message dialog, each handed the material DialogFragment that shows
 * the button.
 */
package com.jalrobex.common.listener;

import com.rey.material.app.DialogFragment;

/**
 * Buttons of a message dialog shown by showSimpleDialog.
 */
public interface OnDialogClickListener {

    void onPositiveActionClicked(DialogFragment fragment);

    void onNegativeActionClicked(DialogFragment fragment);

    void onNeutralActionClicked(DialogFragment fragment);
}
