/*
 * Receives each touch event the floating window's content view gets, after any drag step.
 */
package com.ixtalor.core.floating;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatingCallbacks {
    void onTouchEventChanged(View view, MotionEvent event);

    abstract class OnFloatingActionCallbacks implements OnFloatingCallbacks {}
}
