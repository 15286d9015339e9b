package com.ixtalor.sdk;

public interface XTApiCallbacks {

    /** The outcome of a main account's login or registration. */
    interface OnAuthCallbacks {
        void onSuccess();

        void onFailure(String msg);
    }

    interface OnAuthenticationCallbacks {
        void onCallback(AuthResult result);
    }

    /** type: 0 no time limit, 1 the time is counted, 2 the time is used up. */
    interface OnlineTimeCallbacks {
        void onlineTimeStatus(int type);
    }

    interface OnExitGameCallbacks {
        void onCallback();
    }

    interface OnLogoutCallbacks {
        void onCallback(int code);
    }

    interface OnUserPlayerCharactersCallbacks {
        void onSuccess();

        void onFailure();
    }
}
