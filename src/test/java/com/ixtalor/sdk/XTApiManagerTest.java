/*
 * Tests the SDK end to end under Robolectric against a stub server configured with key=value
 * settings. start sends standard output into printed so tests can check logged lines. It also
 * resets the manager's single instance, grants the storage permissions, and registers callbacks
 * that append to results and events. stop restores output, removes the floating window and stops
 * the server; it runs after each test, and between two games within one test. title, click and
 * type act on the latest dialog, and await plays the looper until a condition holds.
 */
package com.ixtalor.sdk;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixtalor.core.floating.FloatingWindowImpl;
import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.sdk.data.api.HostConstants;
import com.ixtalor.sdk.data.db.AccountHelper;
import com.ixtalor.sdk.ui.agreement.PermissionsPromptDialog;
import com.ixtalor.sdk.ui.common.FloatingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Server;

@RunWith(RobolectricTestRunner.class)
public class XTApiManagerTest implements XTApiCallbacks.OnAuthCallbacks,
        XTApiCallbacks.OnUserPlayerCharactersCallbacks {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    /**
     * Every AuthResult the SDK hands over, in arrival order.
     */
    private final List<AuthResult> results = new ArrayList<>();
    /**
     * Mixes Strings and Integers: login outcomes ("ok" or a message), online-time types, logout
     * codes, exit and alert markers, and the role callback's "failed".
     */
    private final List<Object> events = new ArrayList<>();
    private Server server;
    private Activity activity;
    private IXTApiManager sdk;

    @Override
    public void onSuccess() {
        events.add("ok");
    }

    @Override
    public void onFailure(String msg) {
        events.add(msg);
    }

    @Override
    public void onFailure() {
        events.add("failed");
    }

    /** A new game; XTApiManager keeps one instance a process, so the last one is dropped. */
    private void launch() throws Exception {
        Robolectric.setupContentProvider(ApplicationProvider.class);
        // The static field is cleared by reflection, so XTApiManager.with builds a fresh manager
        // for the new activity.
        java.lang.reflect.Field manager = XTApiManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted ahead, using the same list the agreement requests.
        shadowOf(activity.getApplication()).grantPermissions(PermissionsPromptDialog.PERMISSION);
        sdk = XTApiManager.with(activity);
    }

    /** The game on a new stand-in with these settings, whose output is kept. */
    private void start(String... config) throws Exception {
        System.setOut(new PrintStream(printed, true));
        // The leading 0 comes first, then one argument per setting: start("realname=0") passes [0,
        // realname=0]. With no settings, "0 " splits to [0] alone, because split drops trailing
        // empty strings.
        server = new Server(("0 " + String.join(" ", config)).split(" "));
        launch();
        // Points the SDK at the stub's port on the loopback address.
        sdk.register(new Option("127.0.0.1:" + server.port(), true));
        sdk.setOnAuthenticationCallbacks(results::add);
        sdk.setOnlineTimeCallbacks(events::add);
        sdk.setOnLogoutCallback(code -> events.add("logout " + code));
        sdk.setOnExitGameCallback(() -> events.add("exit"));
    }

    @After
    public void stop() {
        System.setOut(out);
        // Removes the floating ball so its window does not carry into the next test.
        FloatingWindowImpl.with().remove(false, () -> {});
        if (server != null) server.stop();
    }

    /** Plays the main looper until the condition holds, five seconds at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make up the five seconds. The sleep lets threads outside the looper
        // make real progress.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title() {
        shadowOf(getMainLooper()).idle();
        // Returns null when there is no dialog or the latest one is closed. Concatenating with ""
        // turns the title into a String, and a null title into the text "null".
        return dialog() == null || !dialog().isShowing() ? null : "" + shadowOf(dialog()).getTitle();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idled so work posted by the click runs before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static void type(String... values) {
        // Expects the dialog's custom view to be a group whose first children are edit fields, as
        // in the login and real-name dialogs.
        ViewGroup fields = (ViewGroup) shadowOf(dialog()).getView();
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i)).setText(values[i]);
    }

    /** Through the agreement prompt and a login dialog's button, to a result or the real-name dialog. */
    private void login(int button, String account) throws Exception {
        int before = results.size();
        sdk.auth().login(this);
        // The agreement may not appear, so it is accepted only when its title is showing.
        if ("用户协议与隐私政策".equals(title())) click(BUTTON_POSITIVE);
        type(account, "pw");
        click(button);
        // Finishes when a new result arrives, or when the real-name dialog opens instead.
        await(() -> results.size() > before || "实名认证".equals(title()));
    }

    @Test
    public void startsFromTheAssetAndRefusesCallsBeforeRegister() throws Exception {
        launch();
        // Before register, auth throws, and a missing asset is rejected with
        // IllegalArgumentException.
        assertThrows(RuntimeException.class, sdk::auth);
        assertThrows(IllegalArgumentException.class, () -> sdk.register("missing.json"));
        launch();
        sdk.register("xt_option.json", () -> events.add("registered"));
        assertEquals(List.of("registered"), events);
        // The endpoints come from the asset's host, here the loopback address on port 8080.
        assertEquals("http://127.0.0.1:8080/api/login", HostConstants.login);
        assertNotNull(sdk.pay());
    }

    @Test
    public void aNewerVersionBringsThePromptAndTheSameNone() throws Exception {
        start("version=1.0");
        // Half a second with no dialog shows that an equal version raises no prompt.
        Thread.sleep(500);
        assertNull(title());
        stop();
        start("version=1.0.1", "url=http://127.0.0.1/game.apk");
        await(() -> "版本更新".equals(title()));
        click(BUTTON_POSITIVE);
        // The positive button starts a view intent for the download address taken from the
        // settings.
        assertEquals("http://127.0.0.1/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void registersShowsARefusalAndLogsInAgainAlone() throws Exception {
        start("realname=0");
        login(BUTTON_NEUTRAL, "alice");
        // With realname=0 the login finishes without the real-name form and gives code 0.
        assertEquals(0, results.get(0).getCode());
        sdk.auth().showAuthDialog();
        type("alice", "wrong");
        click(BUTTON_POSITIVE);
        // The refusal reaches onFailure and a toast, and the login dialog opens again.
        await(() -> events.contains("账号或密码错误"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("账号登录", title());
        // With automatic login on, showAuthDialog logs in again with the stored account and no
        // typing.
        sdk.setSwitchAccountAutoLogin(true);
        sdk.auth().showAuthDialog();
        await(() -> results.size() == 2);
    }

    @Test
    public void realNameRefusesABadIdThenCompletes() throws Exception {
        start();
        login(BUTTON_NEUTRAL, "bob");
        // A short ID is refused and the form stays open, so the same dialog then takes the full
        // number.
        type("张三", "123");
        click(BUTTON_POSITIVE);
        await(() -> "身份证号码须为18位".equals(ShadowToast.getTextOfLatestToast()));
        type("张三", "110101199001011234");
        click(BUTTON_POSITIVE);
        // Integer 0 is an online-time type, which shows the check ran after completion.
        await(() -> events.contains(0));
        AuthResult r = results.get(0);
        // The game's token is the secondary play token, not the main login token.
        assertEquals(AccountHelper.getDefault().getUserPlayToken(), r.getToken());
        // Code 1 after completion, with the stub's nickname for bob and the name and ID as typed.
        assertEquals("1 玩家bob 张三 110101199001011234",
                r.getCode() + " " + r.getNickname() + " " + r.getRealName() + " " + r.getIdCard());
    }

    @Test
    public void realNameClosedByCancelOrOtherwise() throws Exception {
        start();
        login(BUTTON_NEUTRAL, "carol");
        // The cancel button gives code 0. In the second login, a cancel without the button gives
        // code -1 and leaves no dialog.
        click(BUTTON_NEGATIVE);
        login(BUTTON_POSITIVE, "carol");
        dialog().cancel();
        assertNull(title());
        assertEquals(0, results.get(0).getCode());
        assertEquals(-1, results.get(1).getCode());
        stop();
        // With visitors=0, a cancelled form brings the anti-addiction dialog, and no new result is
        // handed over.
        start("visitors=0");
        login(BUTTON_NEUTRAL, "dave");
        dialog().cancel();
        assertEquals("防沉迷提示", title());
        assertEquals(2, results.size());
    }

    @Test
    public void usedUpTimeBringsTheVisitorsThenTheMinorsDialog() throws Exception {
        // limit=0 makes the first check return type 2, which shows the visitor time-out dialog.
        start("realname=0", "limit=0");
        login(BUTTON_NEUTRAL, "erin");
        await(() -> events.contains(2));
        click(BUTTON_POSITIVE);
        assertEquals("实名认证", title());
        // Completing the form gives the second result. The next check then brings the real-player
        // dialog, whose only button exits.
        type("李四", "11010120200101123X");
        click(BUTTON_POSITIVE);
        await(() -> results.size() == 2 && "防沉迷提示".equals(title()));
        assertEquals("退出游戏", dialog().getButton(BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void reportsTheStateAndLogsOut() throws Exception {
        start("realname=0");
        login(BUTTON_NEUTRAL, "fay");
        // The printed log shows state 1 after login, and state 0 followed by the logout line after
        // logout.
        await(() -> printed.toString().contains("report fay state=1"));
        sdk.auth().logout();
        await(() -> printed.toString().contains("logout fay"));
        assertTrue(printed.toString().contains("report fay state=0"));
        assertEquals("logout 1", events.get(events.size() - 1));
        // Logout clears the secondary account and reports code 1.
        assertNull(AccountHelper.getDefault().getSecondaryAccount());
    }

    @Test
    public void floatingBallDragsSnapsAndOpensTheMenuWhoseSwitchAndLogoutWork() throws Exception {
        start("realname=0");
        login(BUTTON_NEUTRAL, "gus");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        View ball = windows.getViews().stream().filter(v -> v instanceof FloatingView).findFirst().get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball moves by the finger's offset: down at 10 and a move to 110 put x at 100.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 110, 310);
        assertEquals(100, params.x);
        // After the pause, releasing the ball snaps it to the left edge (x 0) and keeps y at 300.
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, 110, 310);
        assertEquals(0, params.x);
        assertEquals(300, params.y);
        assertNull(title());
        // A down and up at one spot, with no move between them, counts as a tap and opens the
        // menu.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 310);
        touch(ball, MotionEvent.ACTION_UP, 10, 310);
        assertEquals("个人中心", title());
        assertEquals("昵称：玩家gus", shadowOf(dialog()).getMessage().toString());
        View floatingSwitch = shadowOf(dialog()).getView();
        // The switch hides the ball and then shows it again.
        floatingSwitch.performClick();
        assertFalse(FloatingWindowImpl.with().isShowing());
        floatingSwitch.performClick();
        assertTrue(FloatingWindowImpl.with().isShowing());
        // A strong accelerometer reading on all three axes hides the ball.
        shadowOf((SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                        new float[]{30, 30, 30}).build());
        assertFalse(FloatingWindowImpl.with().isShowing());
        click(BUTTON_POSITIVE);
        await(() -> events.contains("logout 1"));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void noticeShowsAfterLoginAndOpensItsLink() throws Exception {
        // The notice settings make the stub send a notice after login.
        start("realname=0", "notice_title=公告", "notice_content=欢迎", "notice_link=http://127.0.0.1/n");
        login(BUTTON_NEUTRAL, "ivy");
        await(() -> "公告".equals(title()));
        click(BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/n", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rolesAreReportedOnlyWhileLoggedIn() throws Exception {
        start("realname=0");
        login(BUTTON_NEUTRAL, "jon");
        UpdateRoleInfo role = new UpdateRoleInfo();
        role.setRoleId("1");
        // Two role reports while logged in; the printed log shows the second role id.
        sdk.auth().setUserPlayerCharacters(role, this);
        role.setRoleId("2");
        sdk.auth().setUserPlayerCharacters(role, this);
        await(() -> printed.toString().contains("role jon: 2"));
        sdk.auth().logout();
        await(() -> events.contains("logout 1"));
        // After logout, a role report triggers neither role callback. The three "ok" entries come
        // from the login and the two reports.
        sdk.auth().setUserPlayerCharacters(role, this);
        Thread.sleep(300);
        // Online-time types arrive at varying moments, so they are dropped before the comparison.
        events.removeIf(event -> event instanceof Integer);
        assertEquals(List.of("ok", "ok", "ok", "logout 1"), events);
    }

    @Test
    public void exitReachesTheGameAndEndsTheProcess() throws Exception {
        start("realname=0");
        // Cancel first, then confirm, so only the confirm adds "alert".
        for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            sdk.showExitGameAlertDialog(() -> events.add("alert"));
            title();
            click(button);
        }
        sdk.auth().showAuthDialog();
        // The login dialog's exit button reaches the game's exit callback without ending the
        // process.
        click(BUTTON_NEGATIVE);
        assertEquals(List.of("alert", "exit"), events);
        // This manager allows every check except exit, so the test can see exitGameProgress call
        // System.exit without the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            assertThrows(SecurityException.class, sdk::exitGameProgress);
        } finally {
            // Cleared in finally, so the refusing manager never outlives this test.
            System.setSecurityManager(null);
        }
        // Before exiting, the SDK sent the user to the home screen and finished the activity.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
