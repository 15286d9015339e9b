/*
 * Runs the example game under Robolectric and drives it from the steps property, a semicolon list
 * that always begins with start. Each step is checked against the texts of every window's views.
 * "type N text" fills the Nth edit field. A step equal to a view's text presses that view. "wait
 * N" plays the looper for N seconds instead of the default two. After each step, the shown texts
 * (hints for empty ones) and the latest toast are printed.
 */
package com.ixtalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.core.provider.ApplicationProvider;
import com.ixtalor.sdk.IXTApiManager;
import com.ixtalor.sdk.XTApiCallbacks;
import com.ixtalor.sdk.XTApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The example game, and the host's part: starts it, plays -Dsteps (README), prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game: starts the SDK from its asset, logs in and prints what the SDK hands it. */
    public static class GameActivity extends Activity implements XTApiCallbacks.OnAuthCallbacks {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every callback prints a "game:" line, so the log shows what the SDK handed to the
            // game.
            IXTApiManager sdk = XTApiManager.with(this);
            sdk.setOnAuthenticationCallbacks(r -> System.out.println("game: " + r.getCode() + " "
                    + r.getUid() + " " + r.getToken() + " " + r.getNickname() + " " + r.getRealName() + " " + r.getIdCard()));
            sdk.setOnlineTimeCallbacks(type -> System.out.println("game: time " + type));
            sdk.setOnLogoutCallback(code -> System.out.println("game: logout " + code));
            sdk.setOnExitGameCallback(() -> System.out.println("game: exit game"));
            // Login starts only inside the register callback, once the SDK has read its options
            // from the asset.
            sdk.register("xt_option.json", () -> sdk.auth().login(this));
        }

        @Override
        public void onSuccess() {
            System.out.println("game: logged in");
        }

        @Override
        public void onFailure(String msg) {
            System.out.println("game: login failed: " + msg);
        }
    }

    @Test
    public void run() throws Exception {
        // Set up before the activity, so the provider exists when the game starts.
        Robolectric.setupContentProvider(ApplicationProvider.class);
        ShadowWindowManagerImpl windows = Shadow.extract(
                Robolectric.buildActivity(GameActivity.class).setup().get().getWindowManager());
        // "type 1 bob ; 登录" becomes start, "type 1 bob" and 登录, because the spaces around each
        // semicolon are part of the separator.
        for (String step : ("start;" + System.getProperty("steps", "")).split(" *; *")) {
            List<TextView> texts = new ArrayList<>();
            windows.getViews().forEach(window -> find(window, texts));
            if (step.startsWith("type ")) {
                texts.removeIf(text -> !(text instanceof EditText));
                // For "type 2 pw", charAt(5) is '2', which gives index 1 (the second edit field),
                // and substring(7) is "pw".
                texts.get(step.charAt(5) - '1').setText(step.substring(7));
            }
            texts.stream().filter(text -> step.equals(text.getText().toString())).findFirst().ifPresent(text -> {
                if (text.isClickable()) {
                    text.performClick();
                } else {
                    // A view that is not clickable, such as the floating ball, reacts only to raw
                    // touches, so a down and up at one point act as a tap.
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                }
            });
            // The default gives 20 rounds of 100 ms: the looper's clock moves forward, and a real
            // sleep lets work off the main thread progress.
            for (int i = 0; i < (step.startsWith("wait ") ? Integer.parseInt(step.substring(5)) : 2) * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            texts.clear();
            windows.getViews().forEach(window -> find(window, texts));
            // Hidden views are left out, and an empty field shows its hint instead of its text.
            System.out.println("> " + step + "\nscreen:" + texts.stream().filter(TextView::isShown)
                    .map(text -> " [" + (text.length() > 0 ? text.getText() : text.getHint()) + "]")
                    .collect(Collectors.joining()) + " toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void find(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        // The loop condition checks for ViewGroup, so a plain view ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
