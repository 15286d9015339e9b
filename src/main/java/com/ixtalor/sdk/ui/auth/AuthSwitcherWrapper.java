/*
 * Runs two chained requests. The account and password go to the login or register endpoint. The
 * returned token goes to the secondary-login endpoint. The main account with its token and
 * nickname is saved after the first reply. The secondary uid, play token and ID number are saved
 * after the second reply. Only then do the auth callback and the real-name consumer run. A failure
 * in either step goes through the same handler. The three listeners are set after create and are
 * read only when a request or button finishes.
 */
package com.ixtalor.sdk.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Pair;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.sdk.AuthResult;
import com.ixtalor.sdk.XTApiCallbacks;
import com.ixtalor.sdk.XTApiManager;
import com.ixtalor.sdk.data.api.ClientRequest;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.ResultBody;
import com.ixtalor.sdk.data.db.AccountHelper;
import com.ixtalor.sdk.data.model.Account;
import com.ixtalor.sdk.data.model.RealNameConfig;
import com.ixtalor.sdk.data.model.SecondaryAccountLoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The login dialog; a main account's login is followed by its secondary account's. */
public class AuthSwitcherWrapper {
    private final Activity activity;
    private XTApiCallbacks.OnAuthCallbacks onAuthCallbacks;
    /**
     * Receives the secondary uid and the full secondary reply. It must be set before any login
     * completes.
     */
    private Consumer<Pair<AuthResult, RealNameConfig>> onRealNameAuthResultCallback;
    private XTApiCallbacks.OnExitGameCallbacks onExitGameCallbacks;

    private AuthSwitcherWrapper(Activity activity) {
        this.activity = activity;
    }

    public static AuthSwitcherWrapper create(Activity activity) {
        return new AuthSwitcherWrapper(activity);
    }

    public void setOnAuthCallbacks(XTApiCallbacks.OnAuthCallbacks callbacks) {
        this.onAuthCallbacks = callbacks;
    }

    public void setOnRealNameAuthResultCallback(Consumer<Pair<AuthResult, RealNameConfig>> callback) {
        this.onRealNameAuthResultCallback = callback;
    }

    public void setOnExitGameCallbacks(XTApiCallbacks.OnExitGameCallbacks callbacks) {
        this.onExitGameCallbacks = callbacks;
    }

    /** With automatic login on, a stored account logs in without the dialog. */
    public void show() {
        Account account = AccountHelper.getDefault().getAccount();
        // The option is read on every call, so turning it on takes effect at the next show.
        if (XTApiManager.getOptions().isSwitchAccountAutoLogin() && account != null) {
            login(HostConstants.login, account.getAccount(), account.getPassword());
        } else {
            showDialog();
        }
    }

    /**
     * Builds both fields in code. Register posts the same two fields as login, only to a different
     * endpoint.
     */
    private void showDialog() {
        EditText account = new EditText(activity);
        account.setHint("账号");
        EditText password = new EditText(activity);
        password.setHint("密码");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(password);
        // Not cancelable, so the dialog leaves the screen only through one of its three buttons.
        ActivityOrientation.fitWidth(new AlertDialog.Builder(activity)
                .setTitle("账号登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", (d, which) -> login(HostConstants.login,
                        account.getText().toString(), password.getText().toString()))
                .setNeutralButton("注册", (d, which) -> login(HostConstants.register,
                        account.getText().toString(), password.getText().toString()))
                .setNegativeButton("退出游戏", (d, which) -> onExitGameCallbacks.onCallback())
                .show());
    }

    /**
     * Logs in or registers a main account, then its secondary account; a refusal shows the
     * server's message and the dialog again.
     */
    private void login(String url, String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        ClientRequest.with().post(url, params, new ResultBody.DataCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The main account, password included, is saved before the secondary step. A later
                // secondary failure therefore still leaves it stored for automatic login.
                AccountHelper.getDefault().saveAccount(
                        new Account(account, password, data.optString("token")),
                        data.optString("nickname"));
                // Map.of builds an immutable one-entry map; the second request needs only the main
                // token.
                Map<String, String> token = Map.of("token", data.optString("token"));
                ClientRequest.with().post(HostConstants.secondaryLogin, token, new ResultBody.DataCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        SecondaryAccountLoginResult secondary = new SecondaryAccountLoginResult(
                                data.optString("uid"), data.optString("user_play_token"));
                        // The secondary uid and play token are stored before any callback runs, so
                        // listeners can read them from AccountHelper.
                        AccountHelper.getDefault().saveSecondaryAccount(secondary);
                        AccountHelper.getDefault().setIdCard(data.optString("id_card"));
                        // The auth callback is optional and skipped when unset.
                        if (onAuthCallbacks != null) onAuthCallbacks.onSuccess();
                        // The consumer gets the uid in an AuthResult, plus the whole secondary
                        // reply wrapped as RealNameConfig.
                        AuthResult authResult = new AuthResult();
                        authResult.setUid(secondary.getUid());
                        onRealNameAuthResultCallback.accept(
                                new Pair<>(authResult, new RealNameConfig(data)));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        fail(ex);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                fail(ex);
            }
        });
    }

    /**
     * The message goes to both a toast and onFailure. The dialog then reopens with empty fields,
     * because showDialog creates new ones.
     */
    private void fail(Throwable ex) {
        Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
        if (onAuthCallbacks != null) onAuthCallbacks.onFailure(ex.getMessage());
        showDialog();
    }
}
