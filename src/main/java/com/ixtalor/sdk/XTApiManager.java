/*
 * Provides the SDK's single entry point. with(activity) lazily creates one instance, which builds
 * the auth, menu, payment and picture-selector factories through XTApiFactory and subscribes to
 * SensorHelper events. register validates an Option and stores it in a static field that
 * getOptions, and with it LogUtil, reads. It then sets the request host and update checking before
 * running an optional callback. The factory accessors throw until register has run. Activity
 * lifecycle and sensor callbacks show, hide or toggle the floating window from the auth token and
 * a stored preference, and destroy stops reporting and logs out.
 */
package com.ixtalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.ixtalor.core.floating.FloatingWindowImpl;
import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.core.util.ActivityOrientation;
import com.ixtalor.core.util.LogUtil;
import com.ixtalor.core.util.PreferencesHelper;
import com.ixtalor.core.util.SensorHelper;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.api.UpdateHelper;
import com.ixtalor.sdk.data.db.AccountHelper;
import com.ixtalor.sdk.factory.AuthFactory;
import com.ixtalor.sdk.factory.MenuFactory;
import com.ixtalor.sdk.factory.PaymentFactory;
import com.ixtalor.sdk.factory.PictureSelectorFactory;
import com.ixtalor.sdk.factory.XTApiFactory;
import com.ixtalor.sdk.report.ReportTaskService;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;

import java.util.List;

public class XTApiManager extends IXTApiManager implements SensorHelper.OnSensorEventListener {

    /**
     * Preference key for whether the user wants the floating window. onActivityResumed reads it
     * with a default of true, while onSensorEvent uses the helper's own default.
     */
    public static final String KEY_FLOATING_WINDOW_STATUS = "xian_tu_floating_window";

    /**
     * Static so getOptions and LogUtil can read it without an instance. It is written by register
     * and changed in place by the two setters.
     */
    private static Option option;
    /**
     * Set to true at the start of register and never reset; menu, auth, pay and pictureSelector
     * throw until then.
     */
    private boolean isRegisterCompleted;

    private final MenuFactory menuFactory;
    private final AuthFactory authFactory;
    private final PaymentFactory paymentFactory;
    private final PictureSelectorFactory pictureSelectorFactory;

    /**
     * volatile lets the double-checked lock in with() publish a fully constructed instance to
     * other threads.
     */
    private static volatile XTApiManager manager = null;

    /**
     * Only the first call's activity is used; later calls return the same instance and ignore
     * their argument.
     */
    public static IXTApiManager with(Activity activity) {
        if (manager == null) {
            synchronized (XTApiManager.class) {
                if (manager == null) {
                    manager = new XTApiManager(activity);
                }
            }
        }
        return manager;
    }

    /**
     * Builds all four factories from the same activity and subscribes to SensorHelper, whose
     * events arrive in onSensorEvent.
     */
    public XTApiManager(Activity activity) {
        super(activity);
        this.authFactory = XTApiFactory.create(activity, AuthFactory.class);
        this.menuFactory = XTApiFactory.create(activity, MenuFactory.class);
        this.paymentFactory = XTApiFactory.create(activity, PaymentFactory.class);
        this.pictureSelectorFactory = XTApiFactory.create(activity, PictureSelectorFactory.class);
        new SensorHelper(activity).setOnSensorEventListener(this);
    }

    @Override
    public void register(String assetName) {
        register(assetName, null);
    }

    @Override
    public void register(String assetName, Runnable onCompletedCallback) {
        register(Option.getOption(assetName), onCompletedCallback);
    }

    @Override
    public void register(Option option) {
        register(option, null);
    }

    /**
     * Every register overload ends here. It stores the checked option, points HostConstants at the
     * address, initialises update checking, and finally runs the callback synchronously on the
     * calling thread.
     */
    @Override
    public void register(Option option, Runnable onCompletedCallback) {
        this.isRegisterCompleted = true;
        XTApiManager.option = Option.checkOptionParams(option);
        //初始化接口请求地址桥梁
        HostConstants.initUrl(option.getIpAddress());
        //初始化版本更新
        UpdateHelper.getInstance().init(getActivity());
        if (onCompletedCallback != null) {
            onCompletedCallback.run();
        }
    }

    /**
     * Throws a NullPointerException with a message instead of returning null, so any caller,
     * LogUtil included, fails immediately before register.
     */
    public static Option getOptions() {
        if (XTApiManager.option == null) {
            throw new NullPointerException("请检查SDK初始化参数!");
        }
        return XTApiManager.option;
    }

    @Override
    public void setSwitchAccountAutoLogin(boolean enable) {
        XTApiManager.option.setSwitchAccountAutoLogin(enable);
    }

    @Override
    public void setScreenOrientation(ActivityOrientation orientation) {
        XTApiManager.option.setScreenOrientation(orientation);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean isAuthToken = AccountHelper.getDefault().isAuthToken();
        LogUtil.i("isAuthToken：" + isAuthToken);
        boolean isShowFloatingWindow = PreferencesHelper.getDefault()
                .getBoolean(KEY_FLOATING_WINDOW_STATUS, true);
        LogUtil.i("show floating window:" + isShowFloatingWindow);
        if (isShowFloatingWindow && isAuthToken) {
            FloatingWindowImpl.with().show();
        } else {
            FloatingWindowImpl.with().dismiss();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ReportTaskService.getService().stop();
        this.auth().logout();
    }

    @Override
    public void onSensorEvent() {
        boolean isAuthToken = AccountHelper.getDefault().isAuthToken();
        LogUtil.i("isAuthToken：" + isAuthToken);
        boolean isShowFloatingWindow = PreferencesHelper.getDefault()
                .getBoolean(KEY_FLOATING_WINDOW_STATUS);
        LogUtil.i("show floating window：" + isShowFloatingWindow);
        if (isShowFloatingWindow && isAuthToken) {
            if (FloatingWindowImpl.with().isShowing()) {
                FloatingWindowImpl.with().dismiss();
            } else {
                FloatingWindowImpl.with().show();
            }
        }
    }

    @Override
    public String getVersion() {
        return "2.1.0";
    }

    @Override
    public MenuFactory menu() {
        if (!this.isRegisterCompleted) {
            throw new RuntimeException("SDK初始化未完成!");
        }
        return this.menuFactory;
    }

    @Override
    public void setFloating(boolean isShow) {
        if (!AccountHelper.getDefault().isAuthToken()) {
            this.auth().showAuthDialog();
            return;
        }
        if (isShow) {
            if (FloatingWindowImpl.with().isShowing()) {
                FloatingWindowImpl.with().dismiss();
            }
            FloatingWindowImpl.with().show();
        } else {
            FloatingWindowImpl.with().dismiss();
        }
    }

    @Override
    public AuthFactory auth() {
        if (!this.isRegisterCompleted) {
            throw new RuntimeException("SDK初始化未完成!");
        }
        return this.authFactory;
    }

    @Override
    public void setOnLogoutCallback(XTApiCallbacks.OnLogoutCallbacks callbacks) {
        this.authFactory.setOnLogoutCallbacks(callbacks);
    }

    @Override
    public void showExitGameAlertDialog(final XTApiCallbacks.OnExitGameCallbacks callbacks) {
        if (this.getActivity() == null) {
            return;
        }
        new MsgAlertDialog.Builder()
                .setTitle("退出游戏")
                .setMessage("是否退出游戏")
                .setOnConfirmListener(v -> {
                    if (callbacks != null) {
                        callbacks.onCallback();
                    }
                }).show(this.getFragmentManager());
    }

    @Override
    public void setOnExitGameCallback(XTApiCallbacks.OnExitGameCallbacks callback) {
        this.authFactory.setOnExitGameCallbacks(callback);
    }

    @Override
    public void exitGameProgress() {
        if (this.getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivity().startActivity(intent);
        }
        List<Activity> activities = ApplicationProvider.getActivitiesByApplication();
        for (Activity activity : activities) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    public void setOnAuthenticationCallbacks(XTApiCallbacks.OnAuthenticationCallbacks callbacks) {
        this.authFactory.setOnAuthenticationCallbacks(callbacks);
    }

    @Override
    public void setOnlineTimeCallbacks(XTApiCallbacks.OnlineTimeCallbacks callbacks) {
        this.authFactory.setOnlineTimeCallbacks(callbacks);
    }

    @Override
    public PaymentFactory pay() {
        if (!this.isRegisterCompleted) {
            throw new RuntimeException("SDK初始化未完成!");
        }
        return this.paymentFactory;
    }

    @Override
    public PictureSelectorFactory pictureSelector() {
        if (!this.isRegisterCompleted) {
            throw new RuntimeException("SDK初始化未完成!");
        }
        return this.pictureSelectorFactory;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.pictureSelectorFactory.setOnActivityResult(this.getActivity(), requestCode, resultCode,
                data);
    }
}
