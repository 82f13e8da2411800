package com.bramerel.vaulty.util.googlev.payment.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot result: successful, error or cancelled. Listeners run in the order they were added,
 * once, on the thread that completes the future; one added after completion runs at once.
 */
public class PVGFuture<T> {

    public interface PvFutureListener<T> {
        void apply(PVGFuture<T> self);
    }

    public interface GFutureFunction<R, I> {
        R apply(I input);
    }

    private static final int PENDING = 0;
    private static final int SUCCESSFUL = 1;
    private static final int ERROR = 2;
    private static final int CANCELLED = 3;

    private int mState = PENDING;
    private T mResult;
    private Throwable mError;
    /** Each entry pairs the state it waits for (0 = any completion) with its listener. */
    private final List<Object[]> mListeners = new ArrayList<>();

    public void setResultWithSuccessful(T result) {
        complete(SUCCESSFUL, result, null);
    }

    public void setResultWithError(Throwable error) {
        complete(ERROR, null, error);
    }

    public void setResultWithCanceled() {
        complete(CANCELLED, null, null);
    }

    public synchronized boolean isSuccessful() {
        return mState == SUCCESSFUL;
    }

    public synchronized boolean isError() {
        return mState == ERROR;
    }

    public synchronized boolean isCancelled() {
        return mState == CANCELLED;
    }

    public synchronized Throwable getError() {
        return mError;
    }

    /** The successful value, or null while pending or after an error or cancel. */
    public synchronized T peek() {
        return mResult;
    }

    public void addCompletedListener(PvFutureListener<T> listener) {
        addListener(PENDING, listener);
    }

    public void addSuccessfulListener(PvFutureListener<T> listener) {
        addListener(SUCCESSFUL, listener);
    }

    public void addErrorListener(PvFutureListener<T> listener) {
        addListener(ERROR, listener);
    }

    /** Maps a successful value through fn into out; an error or cancel is passed on as it is. */
    public <R> PVGFuture<R> afterCompletion(final PVGFuture<R> out, final GFutureFunction<R, T> fn) {
        addCompletedListener(new PvFutureListener<T>() {
            @Override
            public void apply(PVGFuture<T> self) {
                if (!self.isSuccessful()) {
                    self.passFailure(out);
                    return;
                }
                try {
                    out.setResultWithSuccessful(fn.apply(self.peek()));
                } catch (RuntimeException e) {
                    out.setResultWithError(e);
                }
            }
        });
        return out;
    }

    /**
     * Hands a successful value to fn, which starts the next step; the returned future completes
     * as that step does. An error or cancel of this future goes to out.
     */
    public <R> PVGFuture<R> afterCompletionNext(final PVGFuture<R> out, final GFutureFunction<PVGFuture<R>, T> fn) {
        final PVGFuture<R> next = new PVGFuture<>();
        afterCompletion(new PVGFuture<PVGFuture<R>>(), fn).addCompletedListener(step -> {
            if (step.isSuccessful()) {
                step.peek().afterCompletion(next, input -> input);
            } else {
                step.passFailure(out);
            }
        });
        return next;
    }

    private void passFailure(PVGFuture<?> out) {
        if (isError()) {
            out.setResultWithError(getError());
        } else {
            out.setResultWithCanceled();
        }
    }

    private void addListener(int state, PvFutureListener<T> listener) {
        synchronized (this) {
            if (mState == PENDING) {
                mListeners.add(new Object[]{state, listener});
                return;
            }
        }
        if (state == PENDING || state == mState) {
            listener.apply(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void complete(int state, T result, Throwable error) {
        List<Object[]> listeners;
        synchronized (this) {
            if (mState != PENDING) return;
            mState = state;
            mResult = result;
            mError = error;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (Object[] entry : listeners) {
            int wanted = (Integer) entry[0];
            if (wanted == PENDING || wanted == state) {
                ((PvFutureListener<T>) entry[1]).apply(this);
            }
        }
    }
}
