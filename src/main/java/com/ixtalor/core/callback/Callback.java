package com.ixtalor.core.callback;

public interface Callback {

    /**
     * prepare() turns the raw result into R off the main thread; the other methods run on the main
     * thread.
     */
    interface PrepareCallback<P, R> {
        R prepare(P result) throws Throwable;

        void onSuccess(R result);

        void onError(Throwable ex, boolean isOnCallback);

        default void onCancelled(CancelledException cex) {}
    }

    class CancelledException extends RuntimeException {}
}
