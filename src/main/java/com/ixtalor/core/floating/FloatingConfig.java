package com.ixtalor.core.floating;

import android.app.Activity;
import android.view.View;

/** The floating window's settings; it is its own builder. */
public class FloatingConfig {
    final Activity activity;
    int sidePattern;   // 2 snaps the window to the nearer left or right edge when a drag ends
    View contentView;
    OnFloatingCallbacks callbacks;
    boolean drag;

    private FloatingConfig(Activity activity) {
        this.activity = activity;
    }

    public static FloatingConfig newBuilder(Activity activity) {
        return new FloatingConfig(activity);
    }

    public FloatingConfig setSidePattern(int sidePattern) {
        this.sidePattern = sidePattern;
        return this;
    }

    public FloatingConfig setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public FloatingConfig setCallbacks(OnFloatingCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public FloatingConfig setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    public FloatingConfig build() {
        return this;
    }
}
