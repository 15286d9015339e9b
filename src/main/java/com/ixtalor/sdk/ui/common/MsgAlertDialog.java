/*
 * A confirm dialog filled in through the nested Builder. The Builder writes straight into one new
 * instance's fields and shows it under the class's simple name as the fragment tag.
 */
package com.ixtalor.sdk.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.core.util.ActivityOrientation;

/** Confirm runs the listener; confirm and cancel close the dialog. */
public class MsgAlertDialog extends DialogFragment {
    /**
     * Held in plain fields, not arguments, so a fragment recreated by the framework starts with
     * them null.
     */
    private String title;
    private String message;
    private View.OnClickListener onConfirmListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    // With no listener set, the confirm button only closes the dialog.
                    if (onConfirmListener != null) {
                        onConfirmListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the width fit is applied again whenever the dialog comes back to
        // the screen.
        ActivityOrientation.fitWidth(getDialog());
    }

    public static class Builder {
        /**
         * Each Builder creates its dialog up front; every setter writes into that same instance.
         */
        private final MsgAlertDialog dialog = new MsgAlertDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setOnConfirmListener(View.OnClickListener listener) {
            dialog.onConfirmListener = listener;
            return this;
        }

        public void show(FragmentManager fragmentManager) {
            dialog.show(fragmentManager, MsgAlertDialog.class.getSimpleName());
        }
    }
}
