package com.http.async;

/**
 * Posted by postResult. The result may be null when the stream was null or the parser could not be
 * created. The callback is checked again on the handler's thread.
 */
final class ResultTask implements Runnable {
    final BaseOperation operation;
    final OperationResult result;

    ResultTask(BaseOperation operation, OperationResult result) {
        this.operation = operation;
        this.result = result;
    }

    public final void run() {
        // OperationCallback has no method for parsed results, so nothing is delivered here.
    }

}
