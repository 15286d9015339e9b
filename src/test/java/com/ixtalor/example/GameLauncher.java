package com.ixtalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.core.provider.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the example game: starts it, then plays the steps of -Dsteps (README),
 * printing the texts on screen, one window a line.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(ApplicationProvider.class);
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                Robolectric.buildActivity(GameActivity.class).setup().get().getWindowManager());
        for (String step : (" ; " + System.getProperty("steps", "")).split(";")) {
            System.out.println("> " + step.trim());
            List<TextView> texts = new ArrayList<>();
            for (View window : windowManager.getViews()) find(window, texts);
            if (step.trim().startsWith("type ")) {
                String[] parts = step.trim().split(" ", 3);
                texts.removeIf(text -> !(text instanceof EditText));
                texts.get(Integer.parseInt(parts[1]) - 1).setText(parts[2]);
            }
            for (TextView text : texts) {
                if (text.getText().toString().equals(step.trim()) && !text.performClick()) {
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }
            int seconds = step.trim().startsWith("wait ") ? Integer.parseInt(step.trim().substring(5)) : 2;
            for (int i = 0; i < seconds * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            for (View window : windowManager.getViews()) {
                texts.clear();
                find(window, texts);
                StringBuilder screen = new StringBuilder("screen:");
                for (TextView text : texts) {
                    CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
                    if (text.isShown() && shown != null) screen.append(" [").append(shown).append(']');
                }
                System.out.println(screen);
            }
        }
    }

    private static void find(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
