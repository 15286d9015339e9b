package com.ixtalor.sdk.ui.realname;

/**
 * Configures and shows the real-name dialog. The three setters return the same object for
 * chaining, and two getters read back their flags.
 */
public interface IRealNameAuthAction {
    void setCallback(OnRealNameAuthCallback callback);

    IRealNameAuthAction setVisitors(boolean isVisitors);

    IRealNameAuthAction setOnlineTimeOut(boolean isOnlineTimeOut);

    IRealNameAuthAction setTimeOutType(boolean isLimitTimeType);

    boolean isVisitors();

    boolean isOnlineTimeOut();

    void showRealNameAuthAlertDialog();
}
