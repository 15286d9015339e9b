/*
 * Declares the game-facing surface of the SDK. Registration takes an asset name or an Option, each
 * with an optional completion callback; the rest covers settings, the floating menu, auth, the
 * exit and logout flows, payment, picture selection and forwarding of activity results. As an
 * XTApiAbstract, each implementation is bound to the Activity passed in and registered for every
 * activity's lifecycle callbacks the moment it is constructed, so building one needs a live
 * Activity whose application is available.
 */
package com.ixtalor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.sdk.factory.AuthFactory;
import com.ixtalor.sdk.factory.MenuFactory;
import com.ixtalor.sdk.factory.PaymentFactory;
import com.ixtalor.sdk.factory.PictureSelectorFactory;
import com.ixtalor.sdk.factory.XTApiAbstract;

public abstract class IXTApiManager extends XTApiAbstract {

    public IXTApiManager(Activity activity) {
        super(activity);
    }

    public abstract void register(String assetName);

    public abstract void register(String assetName, Runnable onCompletedCallback);

    public abstract void register(Option option);

    public abstract void register(Option option, Runnable onCompletedCallback);

    public abstract void setSwitchAccountAutoLogin(boolean enable);

    public abstract void setScreenOrientation(ActivityOrientation orientation);

    public abstract String getVersion();

    public abstract MenuFactory menu();

    public abstract void setFloating(boolean isShow);

    public abstract AuthFactory auth();

    public abstract void setOnLogoutCallback(XTApiCallbacks.OnLogoutCallbacks callbacks);

    public abstract void showExitGameAlertDialog(XTApiCallbacks.OnExitGameCallbacks callbacks);

    public abstract void setOnExitGameCallback(XTApiCallbacks.OnExitGameCallbacks callback);

    public abstract void exitGameProgress();

    public abstract void setOnAuthenticationCallbacks(
            XTApiCallbacks.OnAuthenticationCallbacks callbacks);

    public abstract void setOnlineTimeCallbacks(XTApiCallbacks.OnlineTimeCallbacks callbacks);

    public abstract PaymentFactory pay();

    public abstract PictureSelectorFactory pictureSelector();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
