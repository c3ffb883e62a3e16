// Stand-in for Google Play services' Task: an already finished result.
package com.google.android.gms.tasks;

import java.util.concurrent.CancellationException;

/** A finished task: a result, a failure or cancelled. */
public abstract class Task<TResult> {

    private final TResult result;
    private final Exception error;
    private final boolean canceled;

    protected Task(TResult result, Exception error, boolean canceled) {
        this.result = result;
        this.error = error;
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The result; throws the failure when it is an X. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (canceled) {
            throw new CancellationException("Task is canceled");
        }
        if (error == null) {
            return result;
        }
        if (exceptionType.isInstance(error)) {
            throw exceptionType.cast(error);
        }
        // The real Task throws RuntimeExecutionException, a RuntimeException subclass, here.
        throw new RuntimeException(error);
    }
}
