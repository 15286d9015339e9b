/*
 * Builds a non-cancelable agreement dialog. Agreeing first requests the storage permissions in
 * PERMISSION, then runs the confirm listener with the pressed button. The exit button runs the
 * exit callback. Both listeners must be set before a button is pressed. The dialog is fitted to
 * the screen width each time the fragment starts.
 */
package com.ixtalor.sdk.ui.agreement;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.sdk.XTApiCallbacks;

/** The user agreement and the permissions the SDK asks for, shown before the first login. */
public class PermissionsPromptDialog extends DialogFragment {
    /**
     * Public, so callers such as tests that grant the permissions ahead use the same list that
     * gets requested.
     */
    public static final String[] PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private View.OnClickListener onConfirmListener;
    private XTApiCallbacks.OnExitGameCallbacks onExitGameCallbacks;

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, PermissionsPromptDialog.class.getSimpleName());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
    }

    public void setOnExitGameCallbacks(XTApiCallbacks.OnExitGameCallbacks callbacks) {
        this.onExitGameCallbacks = callbacks;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, because the fragment's flag decides whether back can close its
        // dialog.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策；游戏需要存储权限。")
                .setPositiveButton("同意", (dialog, which) -> {
                    // Request code 1. The permission result is not awaited; the confirm listener
                    // runs straight after the request.
                    getActivity().requestPermissions(PERMISSION, 1);
                    onConfirmListener.onClick(((AlertDialog) dialog).getButton(which));
                })
                .setNegativeButton("退出游戏", (dialog, which) -> onExitGameCallbacks.onCallback())
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityOrientation.fitWidth(getDialog());
    }
}
