package com.ixtalor.sdk.ui.realname;

public interface OnRealNameAuthCallback {
    void onRealNameAuthCompleted(int isAudit, String number, String realName, String idCard);

    /** isCancelBtn: closed with the cancel button rather than in another way. */
    void onRealNameAuthCancel(boolean isCancelBtn);
}
