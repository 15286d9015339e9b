/*
 * Checks runtime permissions through the given context.
 */
package com.ixtalor.core.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    private PermissionHelper() {}

    /** True only when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. With no permissions given, the loop is
        // skipped and the answer is true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
