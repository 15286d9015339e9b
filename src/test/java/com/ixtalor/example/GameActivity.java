package com.ixtalor.example;

import android.app.Activity;
import android.os.Bundle;

import com.ixtalor.sdk.IXTApiManager;
import com.ixtalor.sdk.XTApiCallbacks;
import com.ixtalor.sdk.XTApiManager;

/**
 * The example game: starts the SDK from its asset, logs in and prints what the SDK hands back.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IXTApiManager sdk = XTApiManager.with(this);
        sdk.setOnAuthenticationCallbacks(result -> System.out.println("game: AuthResult code="
                + result.getCode() + " uid=" + result.getUid() + " token=" + result.getToken()
                + " nickname=" + result.getNickname() + " name=" + result.getRealName()
                + " idCard=" + result.getIdCard()));
        sdk.setOnlineTimeCallbacks(type -> System.out.println("game: online time type " + type));
        sdk.setOnLogoutCallback(code -> System.out.println("game: logout " + code));
        sdk.setOnExitGameCallback(() -> System.out.println("game: exit game"));
        sdk.register("xt_option.json", () -> sdk.auth().login(new XTApiCallbacks.OnAuthCallbacks() {
            @Override
            public void onSuccess() {
                System.out.println("game: login succeeded");
            }

            @Override
            public void onFailure(String msg) {
                System.out.println("game: login failed: " + msg);
            }
        }));
    }
}
