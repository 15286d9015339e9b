package com.ixtalor.sdk.ui.addiction;

/**
 * Controls the online-time check and its time-out dialogs. Both flag setters return the same
 * object, so a flag can be set and a dialog shown in one chain.
 */
public interface IAntiAddictionAction {
    void setCallback(OnAntiAddictionCallback callback);

    IAntiAddictionAction setVisitors(boolean isVisitors);

    IAntiAddictionAction setOnlineTimeOut(boolean isOnlineTimeOut);

    void startAntiAddictionTask(boolean isRealName);

    void restartAntiAddictionTask(boolean isRealName);

    void closeAntiAddictionTask();

    void showAntiAddictionAlertDialog(boolean isRealName, boolean isOnlineTimeOut);

    void showRealPlayerOnlineTimeOutDialog();

    void showVisitorTimeOutOnlineDialog();
}
