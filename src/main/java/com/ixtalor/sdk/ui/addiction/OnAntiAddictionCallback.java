package com.ixtalor.sdk.ui.addiction;

import android.app.Activity;

/**
 * Receives each online-time type from the check, and is asked to open the real-name dialog or the
 * time-out alert.
 */
public interface OnAntiAddictionCallback {
    void onlineTimeState(int type);

    void showRealNameAlertDialog(Activity activity, boolean isVisitors, boolean isOnlineTimeOut,
                                 boolean isLimitTimeType);

    void showAntiAddictionAlertDialog();
}
