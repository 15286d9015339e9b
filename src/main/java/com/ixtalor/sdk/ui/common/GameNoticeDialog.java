/*
 * Shows a notice taken from the title, message and link in its arguments bundle. The detail button
 * opens the link with an ACTION_VIEW intent, and close only dismisses.
 */
package com.ixtalor.sdk.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtalor.core.util.ActivityOrientation;

public class GameNoticeDialog extends DialogFragment {

    /** A notice still on screen stays. */
    public void showDialog(FragmentManager fragmentManager, String tag, Bundle bundle) {
        // isAdded stays true while this instance is attached, so a second call on the same
        // instance does nothing and the first bundle stays.
        if (isAdded()) return;
        setArguments(bundle);
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments rather than from fields, so the framework can rebuild the notice
        // from them if it recreates the fragment.
        Bundle bundle = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(bundle.getString("title"))
                .setMessage(bundle.getString("message"))
                .setPositiveButton("查看详情", (dialog, which) -> startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("link")))))
                .setNegativeButton("关闭", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityOrientation.fitWidth(getDialog());
    }
}
