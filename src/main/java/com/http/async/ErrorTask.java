/*
 * Runs on the Handler's thread and hands the error to onError, or drops it if the callback was
 * collected after posting.
 */
package com.http.async;

final class ErrorTask implements Runnable {
    final BaseOperation operation;
    final Exception exception;

    ErrorTask(BaseOperation operation, Exception exception) {
        this.operation = operation;
        this.exception = exception;
    }

    public final void run() {
        OperationCallback callback = (OperationCallback) operation.callbackRef.get();
        if (callback != null) {
            callback.onError(exception);
        }
    }

}
