/*
 * Android creates a content provider when the app starts, before any activity. Its onCreate
 * captures the application and registers lifecycle callbacks that add each created activity to a
 * static list and drop it when it is destroyed. Static getters expose the application, a copy of
 * the list and its last entry. The data methods answer nothing: query, getType and insert return
 * null, and delete and update report zero rows.
 */
package com.ixtalor.core.provider;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Created with the application: keeps it and its live activities, the top one last. No data. */
public class ApplicationProvider extends ContentProvider {
    /**
     * Null until onCreate runs; getApplication returns it as is.
     */
    private static Application application;
    /**
     * Kept in creation order. A destroyed activity leaves from wherever it is, so the last entry
     * is the most recently created activity still alive.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public boolean onCreate() {
        application = (Application) getContext().getApplicationContext();
        // The list is static, so a second onCreate in the same process starts again from an empty
        // list.
        activities.clear();
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // remove(Object) drops the first equal entry; an activity never added leaves the
                // list unchanged.
                activities.remove(activity);
            }
        });
        return true;
    }

    public static Application getApplication() {
        return application;
    }

    public static List<Activity> getActivitiesByApplication() {
        // Returns a copy, so callers can iterate or change it without touching the tracked list.
        return new ArrayList<>(activities);
    }

    public static Activity getTopActivity() {
        // Throws IndexOutOfBoundsException when no activity is live, for example before the first
        // onActivityCreated.
        return activities.get(activities.size() - 1);
    }

    /** Lifecycle callbacks with empty bodies, for those that need only some of them. */
    public static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
