/*
 * Holds the settings the SDK starts with. The server address and debug flag are fixed at
 * construction; the switch-account auto-login flag and the screen orientation stay mutable.
 * getOption builds an Option from a JSON asset of the application, and checkOptionParams rejects a
 * missing object or an empty address.
 */
package com.ixtalor.sdk;

import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.core.util.TextHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The account server's address ("host:port") and debug logging, from the game or a JSON asset. */
public class Option {
    private final String ipAddress;
    private final boolean debug;
    private boolean switchAccountAutoLogin;
    /**
     * Portrait unless set; ActivityOrientation.fitWidth reads it through XTApiManager.getOptions()
     * to size dialogs.
     */
    private ActivityOrientation screenOrientation = ActivityOrientation.PORTRAIT;

    public Option(String ipAddress, boolean debug) {
        this.ipAddress = ipAddress;
        this.debug = debug;
    }

    public static Option getOption(String assetName) {
        try (InputStream in = ApplicationProvider.getApplication().getAssets().open(assetName)) {
            // A missing key gives an empty address or a false debug flag, through optString and
            // optBoolean.
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return new Option(json.optString("ipAddress"), json.optBoolean("debug"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns its argument, so it can wrap a call, as in checkOptionParams(getOption(name)); a
     * null from a failed read is rejected here.
     */
    public static Option checkOptionParams(Option option) {
        if (option == null || TextHelper.isEmpty(option.ipAddress)) {
            throw new IllegalArgumentException("请检查SDK初始化参数!");
        }
        return option;
    }

    public String getIpAddress() { return ipAddress; }
    public boolean isDebug() { return debug; }
    public boolean isSwitchAccountAutoLogin() { return switchAccountAutoLogin; }
    public void setSwitchAccountAutoLogin(boolean switchAccountAutoLogin) {
        this.switchAccountAutoLogin = switchAccountAutoLogin;
    }
    public ActivityOrientation getScreenOrientation() { return screenOrientation; }
    public void setScreenOrientation(ActivityOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
