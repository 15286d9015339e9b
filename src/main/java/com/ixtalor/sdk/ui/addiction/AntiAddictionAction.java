/*
 * Polls the online-time endpoint with the stored token and a real-name flag, and passes every
 * returned type to the callback. start cancels any earlier poll and schedules an immediate one.
 * The isRunning flag makes late replies to requests sent before a close do nothing. Both time-out
 * dialogs are built over the current top activity and replace any dialog this object showed
 * earlier.
 */
package com.ixtalor.sdk.ui.addiction;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.core.task.TaskControllerImpl;
import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.sdk.XTApiManager;
import com.ixtalor.sdk.data.api.ClientRequest;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.ResultBody;
import com.ixtalor.sdk.data.db.AccountHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the account's online time on the server every ten seconds; a used-up time (type 2) ends
 * the checks and brings the time-out dialog.
 */
public class AntiAddictionAction implements IAntiAddictionAction {
    private final Runnable task = this::check;
    private OnAntiAddictionCallback callback;
    /**
     * Set by each start and sent as is_real_name: "1" or "0".
     */
    private boolean isRealName;
    private boolean isVisitors;
    /**
     * Read when the visitor dialog's button passes the state on to showRealNameAlertDialog.
     */
    private boolean isOnlineTimeOut;
    /**
     * Removing the pending task cannot recall a request that is already in flight. This flag makes
     * its reply return early instead.
     */
    private boolean isRunning;
    /**
     * The last dialog this object showed. It is dismissed before the next one appears.
     */
    private AlertDialog dialog;

    @Override
    public void setCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }

    @Override
    public IAntiAddictionAction setVisitors(boolean isVisitors) {
        this.isVisitors = isVisitors;
        return this;
    }

    @Override
    public IAntiAddictionAction setOnlineTimeOut(boolean isOnlineTimeOut) {
        this.isOnlineTimeOut = isOnlineTimeOut;
        return this;
    }

    @Override
    public void startAntiAddictionTask(boolean isRealName) {
        // Cancelling first keeps a single pending check, even if start is called twice in a row.
        closeAntiAddictionTask();
        this.isRealName = isRealName;
        this.isRunning = true;
        TaskControllerImpl.with().postDelayed(task, 0);
    }

    @Override
    public void restartAntiAddictionTask(boolean isRealName) {
        startAntiAddictionTask(isRealName);
    }

    @Override
    public void closeAntiAddictionTask() {
        isRunning = false;
        TaskControllerImpl.with().removeCallbacks(task);
    }

    private void check() {
        // Rescheduled before the request, so checks keep a ten-second pace that does not wait for
        // the server's reply.
        TaskControllerImpl.with().postDelayed(task, 10_000);
        Map<String, String> params = new HashMap<>();
        params.put("token", AccountHelper.getDefault().getToken());
        params.put("is_real_name", isRealName ? "1" : "0");
        ClientRequest.with().post(HostConstants.getOnlineTime, params,
                new ResultBody.DataCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (!isRunning) return;
                        int type = data.optInt("type");
                        // The callback sees every type, including 2, before the type 2 branch
                        // stops the checks.
                        callback.onlineTimeState(type);
                        if (type == 2) {
                            closeAntiAddictionTask();
                            callback.showAntiAddictionAlertDialog();
                        }
                    }
                });
    }

    @Override
    public void showAntiAddictionAlertDialog(boolean isRealName, boolean isOnlineTimeOut) {
        if (isRealName) {
            showRealPlayerOnlineTimeOutDialog();
        } else {
            // The flag is stored first, so the dialog's button hands the new value to the
            // real-name dialog.
            setOnlineTimeOut(isOnlineTimeOut).showVisitorTimeOutOnlineDialog();
        }
    }

    @Override
    public void showRealPlayerOnlineTimeOutDialog() {
        Activity activity = ApplicationProvider.getTopActivity();
        // The only button exits the game through the manager for the activity the dialog was built
        // on.
        show(new AlertDialog.Builder(activity)
                .setMessage("今日游戏时间已用完。")
                .setPositiveButton("退出游戏",
                        (d, which) -> XTApiManager.with(activity).exitGameProgress()));
    }

    @Override
    public void showVisitorTimeOutOnlineDialog() {
        Activity activity = ApplicationProvider.getTopActivity();
        show(new AlertDialog.Builder(activity)
                .setMessage("游客体验时长已用完，请完成实名认证。")
                .setPositiveButton("实名认证", (d, which) -> callback.showRealNameAlertDialog(
                        activity, isVisitors, isOnlineTimeOut, true)));
    }

    /** Shows the time-out dialog in place of the last one. */
    private void show(AlertDialog.Builder builder) {
        // Dismissing first keeps at most one time-out dialog from this object on screen.
        if (dialog != null) dialog.dismiss();
        // Not cancelable, so back and outside touches leave it open; only the button closes it.
        dialog = builder.setTitle("防沉迷提示").setCancelable(false).show();
        ActivityOrientation.fitWidth(dialog);
    }
}
