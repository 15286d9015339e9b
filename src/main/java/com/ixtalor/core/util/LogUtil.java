/*
 * Wraps android.util.Log with one shared gate and an automatic tag. Every method first calls
 * XTApiManager.getOptions(), which throws when no option has been registered, so logging only
 * works after XTApiManager.register. Once registered, output appears only in debug mode and,
 * except in the Throwable-only overloads, only for non-empty content. All levels, error and wtf
 * included, are silenced when debug is off. Each emitted line is tagged by generateTag with the
 * calling class, method and source line.
 */
package com.ixtalor.core.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixtalor.sdk.XTApiManager;

import java.util.Locale;

public class LogUtil {

    private LogUtil() {}

    /**
     * Public and mutable, so any code can change the prefix for every later tag; a null or empty
     * value makes generateTag drop both the prefix and the colon.
     */
    public static String customTagPrefix = "XTSDK-v2.1.0";

    /**
     * Builds the tag from the caller's stack frame, so it must be called directly inside a public
     * logging method; an extra wrapper layer would shift which frame gets reported.
     */
    private static String generateTag() {
        // Index 2 skips generateTag itself (0) and the LogUtil method (1), which lands on the code
        // that asked to log.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(Line:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, so com.ixtalor.sdk.XTApiManager becomes XTApiManager;
        // a name with no dot stays whole because lastIndexOf returns -1 and substring then starts
        // at 0.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(Locale.getDefault(), tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag;
    }

    public static void d(String content) {
        // This gate is shared by every overload. After registration it returns unless debug is on
        // and content is non-empty. Because getOptions throws rather than returning null, the
        // method throws before registration.
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        // The empty-string fallback keeps a null message from reaching Log.d.
        Log.d(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void d(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        // Log appends the throwable's stack trace after the message.
        Log.d(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    public static void e(String content) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        // Error-level output uses the same debug gate, so errors are not logged at all when debug
        // is off.
        Log.e(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void e(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.e(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    public static void i(String content) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.i(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void i(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.i(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    public static void v(String content) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.v(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void v(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.v(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    public static void w(String content) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.w(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void w(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.w(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    /**
     * Skips the empty-content check because there is no message; only the stack trace is logged,
     * and still only in debug mode.
     */
    public static void w(Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug()) {
                return;
            }
        }
        String tag = generateTag();
        Log.w(tag, tr);
    }

    public static void wtf(String content) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.wtf(tag, TextHelper.isNotEmpty(content) ? content : "");
    }

    public static void wtf(String content, Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug() || TextUtils.isEmpty(content)) {
                return;
            }
        }
        String tag = generateTag();
        Log.wtf(tag, TextHelper.isNotEmpty(content) ? content : "", tr);
    }

    /**
     * As in w(Throwable), only the debug flag decides whether anything is written.
     */
    public static void wtf(Throwable tr) {
        if (XTApiManager.getOptions() != null) {
            if (!XTApiManager.getOptions().isDebug()) {
                return;
            }
        }
        String tag = generateTag();
        Log.wtf(tag, tr);
    }
}
