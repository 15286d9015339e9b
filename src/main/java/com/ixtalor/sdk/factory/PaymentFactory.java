/*
 * Adds nothing to XTApiAbstract: constructing one binds the Activity and registers for lifecycle
 * callbacks.
 */
package com.ixtalor.sdk.factory;

import android.app.Activity;

public class PaymentFactory extends XTApiAbstract {

    public PaymentFactory(Activity activity) {
        super(activity);
    }
}
