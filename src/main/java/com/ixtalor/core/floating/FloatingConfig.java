package com.ixtalor.core.floating;

import android.app.Activity;
import android.view.View;

public class FloatingConfig {
    /**
     * 2 snaps the window to the nearer left or right edge when a drag ends.
     */
    int sidePattern;
    Activity activity;
    View contentView;
    OnFloatingCallbacks callbacks;
    boolean drag;

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FloatingConfig config = new FloatingConfig();

        private Builder(Activity activity) {
            config.activity = activity;
        }

        public Builder setSidePattern(int sidePattern) {
            config.sidePattern = sidePattern;
            return this;
        }

        public Builder setContentView(View contentView) {
            config.contentView = contentView;
            return this;
        }

        public Builder setCallbacks(OnFloatingCallbacks callbacks) {
            config.callbacks = callbacks;
            return this;
        }

        public Builder setDrag(boolean drag) {
            config.drag = drag;
            return this;
        }

        public FloatingConfig build() {
            return config;
        }
    }
}
