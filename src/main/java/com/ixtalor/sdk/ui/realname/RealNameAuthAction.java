/*
 * Posts the entered name and ID number together with the stored token. A successful reply closes
 * the form, stores the typed ID number, and passes the audit flag, number, name and ID to the
 * callback. A refusal shows the server's message in a toast and keeps the form open. The message
 * shown depends on two flags: with no time-out it is the general notice; with a time-out it is one
 * of two time-out texts, chosen by the limit-type flag.
 */
package com.ixtalor.sdk.ui.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.sdk.data.api.ClientRequest;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.ResultBody;
import com.ixtalor.sdk.data.db.AccountHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The real-name dialog over the top activity: name and ID number, posted to the server. */
public class RealNameAuthAction implements IRealNameAuthAction {
    private OnRealNameAuthCallback callback;
    private boolean isVisitors;
    private boolean isOnlineTimeOut;
    /**
     * Chooses between the two time-out messages; it has no effect while isOnlineTimeOut is false.
     */
    private boolean isLimitTimeType;

    @Override
    public void setCallback(OnRealNameAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public IRealNameAuthAction setVisitors(boolean isVisitors) {
        this.isVisitors = isVisitors;
        return this;
    }

    @Override
    public IRealNameAuthAction setOnlineTimeOut(boolean isOnlineTimeOut) {
        this.isOnlineTimeOut = isOnlineTimeOut;
        return this;
    }

    @Override
    public IRealNameAuthAction setTimeOutType(boolean isLimitTimeType) {
        this.isLimitTimeType = isLimitTimeType;
        return this;
    }

    @Override
    public boolean isVisitors() {
        return isVisitors;
    }

    @Override
    public boolean isOnlineTimeOut() {
        return isOnlineTimeOut;
    }

    @Override
    public void showRealNameAuthAlertDialog() {
        Activity activity = ApplicationProvider.getTopActivity();
        EditText realName = new EditText(activity);
        realName.setHint("真实姓名");
        EditText idCard = new EditText(activity);
        idCard.setHint("身份证号码");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(realName);
        layout.addView(idCard);
        // The submit button is created with a null listener so that getButton can find it after
        // show. The cancel button reports true, and back or another cancel reports false.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage(!isOnlineTimeOut ? "根据国家规定，游戏用户需完成实名认证。"
                        : isLimitTimeType ? "游客体验时长已用完。" : "当前时段游客不可游戏。")
                .setView(layout)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", (d, which) -> callback.onRealNameAuthCancel(true))
                .setOnCancelListener(d -> callback.onRealNameAuthCancel(false))
                .show();
        ActivityOrientation.fitWidth(dialog);
        // Set here so that a refused submit leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> submit(dialog,
                realName.getText().toString(), idCard.getText().toString()));
    }

    /**
     * Sends the field texts as they are, with no local checks, so rules such as the ID length
     * reach the user only through the server's error message.
     */
    private void submit(AlertDialog dialog, String realName, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountHelper.getDefault().getToken());
        params.put("real_name", realName);
        params.put("id_card", idCard);
        ClientRequest.with().post(HostConstants.realNameAuth, params,
                new ResultBody.DataCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Closed before the callback, which may open the next dialog.
                        dialog.dismiss();
                        // Stores the ID number as typed, not a value from the reply.
                        AccountHelper.getDefault().setIdCard(idCard);
                        callback.onRealNameAuthCompleted(data.optInt("is_audit"),
                                data.optString("number"), realName, idCard);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The form stays open with its text, so the user can correct it and submit
                        // again.
                        Toast.makeText(dialog.getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
