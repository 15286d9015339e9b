package com.ixtalor.core.util;

import android.app.Dialog;
import android.view.ViewGroup;

import com.ixtalor.sdk.XTApiManager;

public enum ActivityOrientation {
    PORTRAIT, LANDSCAPE;

    /** Sizes a shown dialog's width by the game's orientation: half a landscape screen. */
    public static void fitWidth(Dialog dialog) {
        float share = XTApiManager.getOptions().getScreenOrientation() == LANDSCAPE ? 0.5f : 0.85f;
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout((int) (width * share), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
