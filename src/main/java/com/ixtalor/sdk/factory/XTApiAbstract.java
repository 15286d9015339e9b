package com.ixtalor.sdk.factory;

import android.app.Activity;
import android.app.FragmentManager;

import com.ixtalor.core.provider.ApplicationProvider;

/** The SDK's parts: bound to the game's Activity, told of every activity's lifecycle. */
public abstract class XTApiAbstract extends ApplicationProvider.ActivityCallbacks {
    private final Activity activity;

    public XTApiAbstract(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity() {
        return activity;
    }

    public FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }
}
