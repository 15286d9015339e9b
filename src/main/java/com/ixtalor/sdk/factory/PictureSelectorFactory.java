/*
 * Binds to the Activity like every XTApiAbstract. Its activity-result hook is empty, so forwarding
 * a result to it changes nothing.
 */
package com.ixtalor.sdk.factory;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectorFactory extends XTApiAbstract {

    public PictureSelectorFactory(Activity activity) {
        super(activity);
    }

    /** Nothing here starts a picture selection. */
    public void setOnActivityResult(Activity activity, int requestCode, int resultCode,
                                    Intent data) {}
}
