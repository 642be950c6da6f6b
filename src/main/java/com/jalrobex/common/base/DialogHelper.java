/*
 * Static helpers that keep no state of their own: callers hold on to the dialogs returned and pass
 * them back in, so each screen reuses one loading dialog. Every helper does nothing when given a
 * null argument or an already closed dialog.
 */
package com.jalrobex.common.base;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalrobex.newagriculture.R;
import com.jalrobex.common.listener.OnDialogClickListener;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * Dialogs and toasts shared by BaseActivity and BaseFragment (rey material dialogs).
 */
class DialogHelper {

    static void toast(Context context, String msg, boolean longTime) {
        // A detached fragment passes a null context; the toast is then dropped.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    static Dialog showLoading(Activity activity, Dialog dialog, String msg) {
        // A missing or finishing activity gets its dialog back unchanged, so the caller's field is
        // kept and nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.contentView(R.layout.common_loading_dialog);
            // The back key cancels the loading dialog, but a tap outside it does not.
            dialog.cancelable(true);
            dialog.canceledOnTouchOutside(false);
        }
        TextView text = (TextView) dialog.findViewById(R.id.loading_msg);
        if (text != null) {
            // For a null or empty message, the common_loading string is shown.
            text.setText(msg == null || msg.length() == 0 ? activity.getString(R.string.common_loading) : msg);
        }
        // Calling again while the dialog is showing only updates its text.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    static void dismiss(DialogFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            // dismissAllowingStateLoss also works after the host's state has been saved, where a
            // plain dismiss would throw.
            fragment.dismissAllowingStateLoss();
        }
    }

    static DialogFragment simpleDialog(String msg, String positive, String negative,
                                       final OnDialogClickListener listener) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder() {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                if (listener != null) {
                    listener.onPositiveActionClicked(fragment);
                }
                // Every button closes the dialog after the listener has run, so listeners need not
                // dismiss it themselves.
                dismiss(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                if (listener != null) {
                    listener.onNegativeActionClicked(fragment);
                }
                dismiss(fragment);
            }

            @Override
            public void onNeutralActionClicked(DialogFragment fragment) {
                if (listener != null) {
                    listener.onNeutralActionClicked(fragment);
                }
                dismiss(fragment);
            }
        };
        builder.message(msg);
        builder.positiveAction(positive);
        // Without a negative label, the dialog has only the positive button.
        if (negative != null) {
            builder.negativeAction(negative);
        }
        return DialogFragment.newInstance(builder);
    }
}
