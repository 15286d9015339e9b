package com.ixtalor.core.callback;

public interface Callback {

    /** prepare() runs off the main thread, the others on it. */
    interface PrepareCallback<P, R> {
        R prepare(P result) throws Throwable;

        void onSuccess(R result);

        void onError(Throwable ex, boolean isOnCallback);

        default void onCancelled(CancelledException cex) {}
    }

    class CancelledException extends RuntimeException {}
}
