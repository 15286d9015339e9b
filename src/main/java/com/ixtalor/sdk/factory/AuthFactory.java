/*
 * Runs the SDK sign-in flow for one Activity. login shows the auth dialog at once, or first a
 * permissions prompt, depending on stored preferences. The auth switcher then hands back an
 * AuthResult and RealNameConfig, which setRealNameAuthResult routes to a real-name prompt, a
 * timeout dialog or the authentication callback. The class is the callback target of both the
 * real-name and anti-addiction actions, so their outcomes return to the overridden methods here,
 * and most of them end in startAntiAddictionWorker. logout undoes this after a 500 ms delay, and
 * role upload is a separate entry point.
 */
package com.ixtalor.sdk.factory;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalor.core.callback.Callback;
import com.ixtalor.core.floating.FloatingConfig;
import com.ixtalor.core.floating.FloatingWindowImpl;
import com.ixtalor.core.floating.OnFloatingCallbacks;
import com.ixtalor.core.permissions.PermissionHelper;
import com.ixtalor.core.task.TaskControllerImpl;
import com.ixtalor.core.util.LogUtil;
import com.ixtalor.core.util.PreferencesHelper;
import com.ixtalor.core.util.TextHelper;
import com.ixtalor.sdk.AuthResult;
import com.ixtalor.sdk.UpdateRoleInfo;
import com.ixtalor.sdk.XTApiCallbacks;
import com.ixtalor.sdk.XTApiManager;
import com.ixtalor.sdk.data.api.ClientRequest;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.ResultBody;
import com.ixtalor.sdk.data.db.AccountHelper;
import com.ixtalor.sdk.data.model.Account;
import com.ixtalor.sdk.data.model.GameNotice;
import com.ixtalor.sdk.data.model.RealNameConfig;
import com.ixtalor.sdk.data.model.SecondaryAccountLoginResult;
import com.ixtalor.sdk.report.ReportTaskService;
import com.ixtalor.sdk.ui.addiction.AntiAddictionAction;
import com.ixtalor.sdk.ui.addiction.IAntiAddictionAction;
import com.ixtalor.sdk.ui.addiction.OnAntiAddictionCallback;
import com.ixtalor.sdk.ui.agreement.PermissionsPromptDialog;
import com.ixtalor.sdk.ui.auth.AuthSwitcherWrapper;
import com.ixtalor.sdk.ui.common.FloatingView;
import com.ixtalor.sdk.ui.common.GameNoticeDialog;
import com.ixtalor.sdk.ui.realname.IRealNameAuthAction;
import com.ixtalor.sdk.ui.realname.OnRealNameAuthCallback;
import com.ixtalor.sdk.ui.realname.RealNameAuthAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthFactory extends XTApiAbstract implements
        OnAntiAddictionCallback, OnRealNameAuthCallback {
    /**
     * Read with a default of "2.1.0", so an absent value passes the version check in login, while
     * any other stored value forces the permissions prompt again.
     */
    private static final String KEY_SDK_VERSION = "sdk_version";
    /**
     * Set to true only in the permissions prompt's confirm listener.
     */
    private static final String KEY_SHOW_PERMISSIONS_DIALOG = "show_permissions_dialog";
    public static final String KEY_SWITCH_SECONDARY_ACCOUNT_UID = "secondary_account_uid";

    /**
     * One dialog instance, reused for every notice shown.
     */
    private final GameNoticeDialog gameNoticeDialog = new GameNoticeDialog();

    /**
     * Receives AuthResult codes from this class: 1 for real-name verified, 0 for not verified or
     * cancelled with the button, -1 for a visitor who left the prompt another way. Each delivery
     * is skipped while this is null.
     */
    private XTApiCallbacks.OnAuthenticationCallbacks onAuthenticationCallbacks;

    private XTApiCallbacks.OnlineTimeCallbacks onlineTimeCallbacks;

    private final IRealNameAuthAction realNameAuthAction = new RealNameAuthAction();
    private final IAntiAddictionAction antiAddictionAction = new AntiAddictionAction();

    /**
     * Created once per factory; it reports the sign-in outcome as a pair and relays the exit-game
     * action.
     */
    private final AuthSwitcherWrapper authSwitcherWrapper;

    /**
     * Shared by the switcher and the permissions prompt; both lambdas read the field when they
     * fire, so a callback set after construction still takes effect.
     */
    private XTApiCallbacks.OnExitGameCallbacks onExitGameCallbacks;

    private XTApiCallbacks.OnLogoutCallbacks onLogoutCallbacks;

    public AuthFactory(Activity activity) {
        super(activity);

        // Registering this instance routes both actions' events back into the overridden methods
        // of this class.
        antiAddictionAction.setCallback(this);
        realNameAuthAction.setCallback(this);

        ReportTaskService.getService().register();

        authSwitcherWrapper = AuthSwitcherWrapper.create(activity);
        // result.first is the AuthResult and result.second the RealNameConfig, unpacked for
        // setRealNameAuthResult.
        authSwitcherWrapper.setOnRealNameAuthResultCallback(
                result -> setRealNameAuthResult(result.first, result.second));
        authSwitcherWrapper.setOnExitGameCallbacks(() -> {
            if (onExitGameCallbacks != null) {
                onExitGameCallbacks.onCallback();
            }
        });
    }

    /**
     * 登录：显示登录弹窗
     *
     * @param callbacks 回调
     */
    public void login(XTApiCallbacks.OnAuthCallbacks callbacks) {
        // Set before branching because showAuthDialog may run much later, from the prompt's
        // confirm listener.
        authSwitcherWrapper.setOnAuthCallbacks(callbacks);

        boolean hasPermissions = PermissionHelper.hasPermissions(getActivity(), PermissionsPromptDialog.PERMISSION);
        boolean isShowPermissionDialog = PreferencesHelper.getDefault().getBoolean(
                KEY_SHOW_PERMISSIONS_DIALOG);
        String lastCacheSdkVersion = PreferencesHelper.getDefault().getString(
                KEY_SDK_VERSION, "2.1.0");

        Log.i("权限&协议",
                "权限:" + hasPermissions + "\tisShowing:" + isShowPermissionDialog + "\tversion:" + lastCacheSdkVersion);

        // All three must hold: permission granted, prompt confirmed before, stored version
        // "2.1.0". On a first launch the flag has never been set to true, so the prompt is shown.
        if (hasPermissions && isShowPermissionDialog &&
                lastCacheSdkVersion.equals("2.1.0")) {
            // Writes the version so it is stored explicitly instead of relying on the read
            // default.
            PreferencesHelper.getDefault().put(KEY_SDK_VERSION, "2.1.0");

            showAuthDialog();
        } else {
            PermissionsPromptDialog permissionsDialog = new PermissionsPromptDialog();
            permissionsDialog.showDialog(getFragmentManager());
            // Confirming stores both keys, so a later login skips the prompt while the permission
            // stays granted.
            permissionsDialog.setOnConfirmListener(v -> {
                PreferencesHelper.getDefault().put(KEY_SDK_VERSION, "2.1.0");
                PreferencesHelper.getDefault().put(KEY_SHOW_PERMISSIONS_DIALOG, true);

                showAuthDialog();
            });
            permissionsDialog.setOnExitGameCallbacks(() -> {
                if (onExitGameCallbacks != null) {
                    onExitGameCallbacks.onCallback();
                }
            });
        }
    }

    /**
     * 显示登录/注册/主账号切换的弹窗
     */
    public void showAuthDialog() {
        authSwitcherWrapper.show();
    }

    /**
     * 设置登录/注册回调
     *
     * @param callbacks 回调
     */
    public void setOnAuthenticationCallbacks(
            XTApiCallbacks.OnAuthenticationCallbacks callbacks) {
        this.onAuthenticationCallbacks = callbacks;
    }

    /**
     * 获取认证回调
     */
    public XTApiCallbacks.OnAuthenticationCallbacks getOnAuthenticationCallbacks() {
        return this.onAuthenticationCallbacks;
    }

    /**
     * Picks exactly one of three paths. Flags are derived from the config: visitors 1 gives
     * isVisitors true, type 2 gives isTimeType false and any other type gives true. Example:
     * idCard "" with idCardStatus 1 shows the real-name prompt; idCard set with visitorTimeOut 1
     * shows the timeout dialog; otherwise the callback gets code 1 or 0 and the worker starts.
     */
    private void setRealNameAuthResult(AuthResult authResult, RealNameConfig realNameConfig) {
        boolean isVisitors = realNameConfig.getVisitors() != 0; // 是否可以游客进入游戏
        boolean isVisitorTimeOut = realNameConfig.getVisitorTimeOut() != 0; // 游客是否在线超时
        boolean isTimeType = realNameConfig.getType() != 2;   // 游客超时类型
        boolean realNameCompleted = !TextHelper.isEmpty(realNameConfig.getIdCard()) &&
                !TextHelper.isEmpty(realNameConfig.getRealName());

        // An empty id card with idCardStatus 0 does not prompt; it falls through to the last
        // branch and reports code 0.
        if (TextHelper.isEmpty(realNameConfig.getIdCard()) && realNameConfig.getIdCardStatus() != 0) {
            realNameAuthAction.setVisitors(isVisitors)
                    .setOnlineTimeOut(isVisitorTimeOut)
                    .setTimeOutType(isTimeType)
                    .showRealNameAuthAlertDialog();
        } else if (TextHelper.isNotEmpty(realNameConfig.getIdCard()) && isVisitorTimeOut) {
            // On this branch no result is delivered and the worker is not started.
            getAntiAddictionWorker().showRealPlayerOnlineTimeOutDialog();
        } else {
            AuthResult result = new AuthResult();
            // Code 1 needs both id card and real name. The uid comes from the switcher's result,
            // while nickname and token come from the stored account.
            if (realNameCompleted) {
                result.setCode(1);
                result.setUid(authResult.getUid());
                result.setIdCard(realNameConfig.getIdCard());
                result.setRealName(realNameConfig.getRealName());
                result.setNickname(AccountHelper.getDefault().getNickname());
                result.setToken(AccountHelper.getDefault().getUserPlayToken());
            } else {
                result.setCode(0);
            }
            if (onAuthenticationCallbacks != null) {
                onAuthenticationCallbacks.onCallback(result);
            }

            startAntiAddictionWorker();
        }
    }

    /**
     * 游客在线时长变更回调
     *
     * @param listener 时长回调
     */
    public void setOnlineTimeCallbacks(
            XTApiCallbacks.OnlineTimeCallbacks listener) {
        this.onlineTimeCallbacks = listener;
    }

    @Override
    public void onlineTimeState(int type) {
        // Forwards the type unchanged; dropped while no listener is set.
        if (this.onlineTimeCallbacks != null)
            onlineTimeCallbacks.onlineTimeStatus(type);
    }

    @Override
    public void showRealNameAlertDialog(Activity activity,
                                        boolean isVisitors,
                                        boolean isOnlineTimeOut,
                                        boolean isLimitTimeType) {
        // Same flag chain as the first branch of setRealNameAuthResult, taking the flags straight
        // from the caller.
        realNameAuthAction.setVisitors(isVisitors)
                .setOnlineTimeOut(isOnlineTimeOut)
                .setTimeOutType(isLimitTimeType)
                .showRealNameAuthAlertDialog();
    }

    @Override
    public void onRealNameAuthCompleted(int isAudit,
                                        String number,
                                        String realName,
                                        String idCard) {
        LogUtil.e("实名认证完成，继续防沉迷任务，实名状态" + isAudit);

        // Restarts the timer as a verified player before the result is sent.
        this.antiAddictionAction.restartAntiAddictionTask(true);
        AuthResult authResult = new AuthResult();
        authResult.setCode(1);  // 实名
        authResult.setIdCard(idCard);  //身份证号码
        authResult.setRealName(realName);    //真实姓名
        authResult.setNickname(AccountHelper.getDefault().getNickname());    //玩家昵称
        SecondaryAccountLoginResult secondaryAccount =
                AccountHelper.getDefault().getSecondaryAccount();
        // uid and token come from the secondary account; without one they stay unset in the
        // result.
        if (secondaryAccount != null) {
            authResult.setUid(secondaryAccount.getUid());
            authResult.setToken(secondaryAccount.getUserPlayToken());
        }
        if (this.onAuthenticationCallbacks != null)
            this.onAuthenticationCallbacks.onCallback(authResult);

        // Also starts the floating ball and notice fetch, so the game resumes as after a normal
        // sign-in.
        startAntiAddictionWorker();
    }

    @Override
    public void showAntiAddictionAlertDialog() {
        String idCard = AccountHelper.getDefault().getIdCard();
        // A non-empty stored id card is passed as the first flag.
        antiAddictionAction.showAntiAddictionAlertDialog(!idCard.isEmpty(), true);
    }

    @Override
    public void onRealNameAuthCancel(boolean isCancelBtn) {
        LogUtil.e("取消实名认证，进入游客模式，继续防沉迷任务");
        // The timer restarts as unverified before any branch runs.
        this.antiAddictionAction.restartAntiAddictionTask(false);
        if (isCancelBtn && realNameAuthAction.isOnlineTimeOut()) {
            antiAddictionAction.setOnlineTimeOut(true)
                    .showVisitorTimeOutOnlineDialog();
        } else if (isCancelBtn) {
            AuthResult authResult = new AuthResult();
            authResult.setCode(0);
            if (this.onAuthenticationCallbacks != null)
                this.onAuthenticationCallbacks.onCallback(authResult);

            startAntiAddictionWorker();
        } else if (realNameAuthAction.isVisitors()) {
            AuthResult authResult = new AuthResult();
            authResult.setCode(-1);

            if (this.onAuthenticationCallbacks != null)
                this.onAuthenticationCallbacks.onCallback(authResult);

            startAntiAddictionWorker();
        } else {
            antiAddictionAction.setVisitors(false)
                    .showVisitorTimeOutOnlineDialog();
        }
    }

    /**
     * 开启防沉迷定时任务
     */
    public void startAntiAddictionWorker() {
        String idCard = AccountHelper.getDefault().getIdCard();
        antiAddictionAction.startAntiAddictionTask(!idCard.isEmpty());
        // 设置在线状态
        ReportTaskService.getService().setPlayerState(1);

        // 显示悬浮球
        showFloatingWindow();
        // 获取当前游戏公告
        getNoticeContent();
    }

    /**
     * 获取防沉迷任务对象
     */
    public IAntiAddictionAction getAntiAddictionWorker() {
        return this.antiAddictionAction;
    }

    /**
     * Written on ACTION_DOWN and read on ACTION_UP to time a touch.
     */
    private long downTimeMillis;

    private void showFloatingWindow() {
        // Any existing window is removed first, and the new one is created in the removal
        // callback, so the old ball goes away before the new one is made.
        FloatingWindowImpl.with().remove(false, () -> {
            FloatingView floatingView = new FloatingView(getActivity());
            FloatingWindowImpl.with().create(
                FloatingConfig.newBuilder(getActivity())
                    .setSidePattern(2)
                    .setContentView(floatingView)
                    .setCallbacks(new OnFloatingCallbacks.OnFloatingActionCallbacks() {
                        @Override
                        public void onTouchEventChanged(View view, MotionEvent event) {
                            setFloatingViewClickEvent(event);
                        }
                    })
                    .setDrag(true)
                    .build()
            );
        });
    }

    /**
     * A touch counts as a tap when UP comes less than 150 ms after DOWN. Example: down at 1000, up
     * at 1120 gives 120, so the menu opens; a 400 ms drag opens nothing. Other actions are
     * ignored.
     */
    private void setFloatingViewClickEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTimeMillis = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - downTimeMillis < 150) {
                XTApiManager.with(getActivity()).menu().show();
            }
        }
    }

    private void getNoticeContent() {
        final HashMap<String, String> params = new HashMap<>();
        final String token = AccountHelper.getDefault().getToken();
        // Without a stored token the request is still sent, just with no token parameter.
        if (TextHelper.isNotEmpty(token))
            params.put("token", token);

        Callback.PrepareCallback<String, ResultBody<GameNotice>> prepareCallback =
                new Callback.PrepareCallback<String, ResultBody<GameNotice>>() {
                    @Override
                    public ResultBody<GameNotice> prepare(String result) throws Throwable {
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // A data object is built only for code 1 with a "data" key; otherwise the
                        // body carries just code and message.
                        if (code == 1 && json.has("data")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            String href = jsonObject.optString("href");
                            String title = jsonObject.optString("title");
                            String content = jsonObject.optString("content");
                            GameNotice data = new GameNotice(title, href, content);
                            return ResultBody.create(data, code, msg);
                        }

                        return ResultBody.create(code, msg);
                    }

                    @Override
                    public void onSuccess(ResultBody<GameNotice> result) {
                        GameNotice data = result.getData();
                        // A notice with a title and content but an empty href is treated as no
                        // notice.
                        if (result.getCode() == 1 && data != null &&
                                TextHelper.isNotEmpty(data.getHref())) {
                            showNoticeDialog(data.getTitle(), data.getContent(), data.getHref());
                        } else {
                            LogUtil.e("当前游戏暂无公告！");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are only logged; sign-in continues.
                        LogUtil.e("获取当前游戏公告失败：" + ex.getMessage());
                    }
                };
        ClientRequest.with().post(HostConstants.getGameNotice, params, prepareCallback);
    }

    protected void showNoticeDialog(String title, String notice, String href) {
        // Showing a dialog on a missing or finishing activity is skipped.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The notice body is passed under "message", and the href under "link".
        bundle.putString("message", notice);
        bundle.putString("link", href);
        this.gameNoticeDialog.showDialog(getFragmentManager(), "showNoticeDialog", bundle);
    }

    /**
     * 上报角色信息
     *
     * @param role      角色信息
     * @param callbacks 回调
     */
    public void setUserPlayerCharacters(UpdateRoleInfo role,
                                        XTApiCallbacks.OnUserPlayerCharactersCallbacks callbacks) {
        Account account = AccountHelper.getDefault().getAccount();
        SecondaryAccountLoginResult secondaryAccount =
                AccountHelper.getDefault().getSecondaryAccount();
        // Returns without calling either callback when an account or secondary account is missing,
        // or when their tokens are empty.
        if (account == null || secondaryAccount == null ||
                TextHelper.isEmpty(account.getToken()) ||
                TextHelper.isEmpty(secondaryAccount.getUserPlayToken())) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Sends the main account's token together with the secondary account's uid; role values go
        // in as given.
        map.put("token", account.getToken());
        map.put("uid", secondaryAccount.getUid());
        map.put("serverid", role.getServerId());
        map.put("servername", role.getServerName());
        map.put("roleid", role.getRoleId());
        map.put("rolename", role.getRoleName());
        map.put("rolelevel", role.getRoleLevel());
        map.put("roleviplevel", role.getRoleVipLevel());
        map.put("rolegold", role.getRoleGold());
        map.put("rolediamond", role.getRoleDiamond());
        map.put("roleprofession", role.getRoleProfession());
        map.put("reincarnationlevel", role.getReincarnationLevel());
        map.put("combat", role.getCombat());
        map.put("extend", role.getExtend());
        ClientRequest.with().post(
                HostConstants.setUserPlayInfo,
                map,
                new Callback.PrepareCallback<String, ResultBody<String>>() {
                    @Override
                    public ResultBody<String> prepare(String result) throws Throwable {
                        return ResultBody.format(result);
                    }

                    @Override
                    public void onSuccess(ResultBody<String> result) {
                        // Code 1 means success; any other code, an error or a cancel all end in
                        // onFailure. A null callbacks is ignored.
                        if (callbacks != null) {
                            if (result.getCode() == 1) {
                                callbacks.onSuccess();
                            } else {
                                callbacks.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (callbacks != null)
                            callbacks.onFailure();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        if (callbacks != null)
                            callbacks.onFailure();
                    }
                });
    }

    /**
     * 设置退出游戏回调
     *
     * @param callbacks 回调
     */
    public void setOnExitGameCallbacks(XTApiCallbacks.OnExitGameCallbacks callbacks) {
        this.onExitGameCallbacks = callbacks;
    }

    /**
     * 设置退出账号的回调
     *
     * @param callbacks 回调
     */
    public void setOnLogoutCallbacks(XTApiCallbacks.OnLogoutCallbacks callbacks) {
        this.onLogoutCallbacks = callbacks;
    }

    public XTApiCallbacks.OnLogoutCallbacks getOnLogoutCallbacks() {
        return onLogoutCallbacks;
    }

    /**
     * 退出登录，开始下线动作。
     *
     * <p>游戏中退出账号或者切换账号时。</p>
     */
    public void logout() {
        // Offline state is reported at once; everything else waits 500 ms on the task controller.
        ReportTaskService.getService().setPlayerState(0);

        TaskControllerImpl.with().postDelayed(() -> {
            FloatingWindowImpl.with().dismiss();
            XTApiManager.with(getActivity()).menu().dismiss();

            // The token is read before the accounts are cleared, so the server requests below can
            // still send it.
            String token = AccountHelper.getDefault().getToken();
            if (TextHelper.isNotEmpty(token)) {
                antiAddictionAction.closeAntiAddictionTask();

                AccountHelper.getDefault().clearAccount();
                AccountHelper.getDefault().clearSecondaryAccount();
            }

            // Called with 1 even when no one was signed in.
            if (this.onLogoutCallbacks != null) {
                this.onLogoutCallbacks.onCallback(1);
            }

            if (TextHelper.isEmpty(token)) return;

            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            // Both requests are posted one after the other and finish independently of each other.
            notifyService(HostConstants.getUserLogintimeSum, params, true);
            notifyService(HostConstants.logout, params, false);
        }, 500);
    }

    /**
     * isLoginTime only picks the log wording (true for the login-time request, false for logout).
     * Results are logged and never reach the caller.
     */
    private void notifyService(String api, Map<String, String> param, boolean isLoginTime) {
        ClientRequest.with().post(api, param, new Callback.PrepareCallback<String, ResultBody<String>>() {
            @Override
            public ResultBody<String> prepare(String result) throws Throwable {
                return ResultBody.format(result);
            }

            @Override
            public void onSuccess(ResultBody<String> result) {
                // Code 1 counts as success; otherwise the server message is logged as a failure.
                if (result.getCode() == 1) {
                    LogUtil.e((isLoginTime ? "请求下线成功：" : "退出登录成功：") + result.getMsg());
                } else {
                    LogUtil.e((isLoginTime ? "请求下线失败：" : "退出登录失败：") + result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
            }
        });
    }
}
