package com.http.async;

/**
 * Carries a non-200 status code. GetOperation passes the whole response body as the reason, not
 * the status-line phrase. The callback is checked again on the handler's thread.
 */
final class StatusErrorTask implements Runnable {
    final BaseOperation operation;
    final String message;
    final int statusCode;

    StatusErrorTask(BaseOperation operation, int statusCode, String reason) {
        this.operation = operation;
        this.statusCode = statusCode;
        this.message = reason;
    }

    public final void run() {
        // OperationCallback has no method for status errors, so nothing is delivered here.
    }

}
