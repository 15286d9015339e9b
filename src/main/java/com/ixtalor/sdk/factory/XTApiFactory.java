/*
 * Builds an XTApiAbstract subclass by reflection through its public one-Activity constructor, and
 * rethrows any reflective failure as an unchecked RuntimeException.
 */
package com.ixtalor.sdk.factory;

import android.app.Activity;

public class XTApiFactory {

    private XTApiFactory() {}

    public static <T extends XTApiAbstract> T create(Activity activity, Class<T> clazz) {
        try {
            return clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
