/*
 * Runs on the Handler's thread after postIoError. It hands the I/O exception to onIoError if the
 * callback is still reachable, and otherwise drops it.
 */
package com.http.async;

import java.io.IOException;

final class IoErrorTask implements Runnable {
    final BaseOperation operation;
    final IOException exception;

    IoErrorTask(BaseOperation operation, IOException exception) {
        this.operation = operation;
        this.exception = exception;
    }

    public final void run() {
        OperationCallback callback = (OperationCallback) operation.callbackRef.get();
        if (callback != null) {
            callback.onIoError(exception);
        }
    }

}
