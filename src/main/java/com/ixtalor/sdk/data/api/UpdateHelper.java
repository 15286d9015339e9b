/*
 * Sends the installed app's versionName to the version-check endpoint. When the server replies
 * with code 1, it shows a confirm dialog naming the new version, and confirming opens the returned
 * url with an ACTION_VIEW intent. Any other reply or failure is only logged by DataCallback.
 */
package com.ixtalor.sdk.data.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtalor.sdk.ui.common.MsgAlertDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server whether a version newer than the game's exists; if so, offers its download. */
public class UpdateHelper {
    private static final UpdateHelper helper = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return helper;
    }

    public void init(Activity activity) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("version", activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the package's info, no check is sent.
            return;
        }
        // HostConstants.checkVersion is null until initUrl runs; new URL(null) then fails, and the
        // failure goes to onError.
        ClientRequest.with().post(HostConstants.checkVersion, params,
                new ResultBody.DataCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Read on the main thread before the dialog is built; a missing url
                        // becomes an empty string.
                        String url = data.optString("url");
                        new MsgAlertDialog.Builder()
                                .setTitle("版本更新")
                                .setMessage("发现新版本" + data.optString("version") + "，是否前往下载？")
                                .setOnConfirmListener(v -> activity.startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                                .show(activity.getFragmentManager());
                    }
                });
    }
}
