/*
 * When every pool thread and every queue slot is taken, runs the rejected operation on a new
 * thread of its own instead of dropping it.
 */
package com.http.async;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class ExecutorRejectionHandler implements RejectedExecutionHandler {

    final OperationExecutor executor;

    ExecutorRejectionHandler(OperationExecutor executor) {
        this.executor = executor;
    }

    public final void rejectedExecution(Runnable worker, ThreadPoolExecutor executor) {
        Thread thread = new Thread(worker);
        thread.start();
    }
}
