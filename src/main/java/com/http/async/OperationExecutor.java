/*
 * Runs operations on a thread pool that is built on first use from the manager's size settings; it
 * is used when no service class is set.
 */
package com.http.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OperationExecutor {
    private ExecutorService executor;
    private OperationManager manager;
    private RejectedExecutionHandler rejectionHandler = new ExecutorRejectionHandler(this);
    private BlockingQueue queue = new LinkedBlockingQueue(10);

    OperationExecutor(OperationManager manager) {
        this.manager = manager;
    }

    final void execute(BaseOperation operation) {
        if (executor == null) {
            // With the defaults of 4 core threads, 20 max threads and 10 queue slots, the first 4
            // running operations hold core threads and the next 10 wait. The next 16 get extra
            // threads, and a 31st goes to the rejection handler.
            executor = new ThreadPoolExecutor(manager.corePoolSize, manager.maxPoolSize, manager.keepAliveSeconds, TimeUnit.SECONDS, this.queue, this.rejectionHandler);
        }
        operation.attach(null, manager.handler);
        executor.execute(operation);
    }

}
