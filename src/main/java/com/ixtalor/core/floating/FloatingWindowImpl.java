/*
 * Adds a config's content view to the activity's window manager as a non-focusable, translucent,
 * wrap-content window anchored top-left. Dragging moves it by rewriting the shared layout params
 * on each touch. The single instance keeps only the latest config; show, dismiss and isShowing act
 * on it, and remove clears it before detaching the view.
 */
package com.ixtalor.core.floating;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/** One floating window at a time, laid over the activity's window. */
public class FloatingWindowImpl {
    private static final FloatingWindowImpl window = new FloatingWindowImpl();
    private FloatingConfig config;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    private float downX, downY;

    public static FloatingWindowImpl with() {
        return window;
    }

    public void create(FloatingConfig config) {
        this.config = config;
        params.gravity = Gravity.TOP | Gravity.START;
        // Each created window starts at the top-left corner, because params is shared with any
        // earlier window.
        params.x = params.y = 0;
        config.contentView.setOnTouchListener(this::onTouch);
        config.activity.getWindowManager().addView(config.contentView, params);
    }

    private boolean onTouch(View view, MotionEvent event) {
        if (config.drag && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps the finger's offset from the window's corner, so the window does not jump to
            // the finger on the first move.
            downX = event.getRawX() - params.x;
            downY = event.getRawY() - params.y;
        } else if (config.drag) {
            params.x = (int) (event.getRawX() - downX);
            params.y = (int) (event.getRawY() - downY);
            if (event.getAction() == MotionEvent.ACTION_UP && config.sidePattern == 2) {
                int width = config.activity.getResources().getDisplayMetrics().widthPixels;
                // Snaps by the view's centre. With a 1080-pixel screen and a 200-pixel view, x 300
                // puts the centre at 400 < 540, so x becomes 0; x 500 puts it at 600, so x becomes
                // 880.
                params.x = params.x + view.getWidth() / 2 < width / 2 ? 0 : width - view.getWidth();
            }
            config.activity.getWindowManager().updateViewLayout(view, params);
        }
        if (config.callbacks != null) config.callbacks.onTouchEventChanged(view, event);
        // Returning true consumes every event, so the content view's own touch handling, clicks
        // included, never runs.
        return true;
    }

    public void show() {
        if (config != null) config.contentView.setVisibility(View.VISIBLE);
    }

    /** Hides the window, which stays on until remove(). */
    public void dismiss() {
        if (config != null) config.contentView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return config != null && config.contentView.getVisibility() == View.VISIBLE;
    }

    /** Takes the window off, faded out first with fadeOut, then runs onRemoved in any case. */
    public void remove(boolean fadeOut, Runnable onRemoved) {
        FloatingConfig removed = config;
        // Cleared first, so isShowing is false and show does nothing during a fade-out. onRemoved
        // runs even when no window existed.
        config = null;
        Runnable removal = () -> {
            if (removed != null) removed.activity.getWindowManager().removeView(removed.contentView);
            onRemoved.run();
        };
        if (fadeOut && removed != null) {
            removed.contentView.animate().alpha(0f).withEndAction(removal);
        } else {
            removal.run();
        }
    }
}
