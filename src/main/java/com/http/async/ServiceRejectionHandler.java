/*
 * Used by OperationService's pool when all threads and queue slots are taken. The rejected
 * operation runs on a new thread of its own, and a message naming it through toString goes to the
 * service's TextToggle.
 */
package com.http.async;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class ServiceRejectionHandler implements RejectedExecutionHandler
{
    final OperationService service;

    ServiceRejectionHandler(OperationService service)
    {
        this.service = service;
    }

    public final void rejectedExecution(Runnable worker,
            ThreadPoolExecutor executor)
    {
        Thread thread = new Thread(worker);
        thread.start();
        service.logger.applyIfEnabled("operation Rejected running in new Thread!\n"
                + worker.toString());

    }
}
