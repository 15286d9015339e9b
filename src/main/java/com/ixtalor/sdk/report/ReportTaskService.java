/*
 * Holds one shared reporter object. register cancels any pending run before posting a new one, so
 * repeated calls still leave a single timer. Each timed run re-registers itself before it reports.
 * A report is dropped without a request while no token is stored, and the server's reply is
 * ignored.
 */
package com.ixtalor.sdk.report;

import com.ixtalor.core.task.TaskControllerImpl;
import com.ixtalor.core.util.TextHelper;
import com.ixtalor.sdk.data.api.ClientRequest;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.ResultBody;
import com.ixtalor.sdk.data.db.AccountHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the player's state (1 online, 0 offline) with the account's token once a minute and at
 * each change, while someone is logged in.
 */
public class ReportTaskService {
    private static final ReportTaskService service = new ReportTaskService();
    private final Runnable task = this::repeat;
    /**
     * Sent as given. It stays 0 until setPlayerState is first called.
     */
    private int playerState;

    public static ReportTaskService getService() {
        return service;
    }

    public void register() {
        stop();
        TaskControllerImpl.with().postDelayed(task, 60_000);
    }

    public void stop() {
        TaskControllerImpl.with().removeCallbacks(task);
    }

    public void setPlayerState(int state) {
        this.playerState = state;
        report();
    }

    private void repeat() {
        // Rescheduling comes before report, so the minute cycle continues even if report throws.
        register();
        report();
    }

    private void report() {
        String token = AccountHelper.getDefault().getToken();
        if (TextHelper.isEmpty(token)) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("state", String.valueOf(playerState));
        ClientRequest.with().post(HostConstants.reportState, params, new ResultBody.DataCallback() {
            @Override
            public void onSuccess(JSONObject data) {}
        });
    }
}
