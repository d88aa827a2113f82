/*
 * Stops its service; release posts it after the idle delay, and execute cancels it.
 */
package com.http.async;

final class StopServiceTask implements Runnable
{
    final OperationService service;

    StopServiceTask(OperationService service)
    {
        this.service = service;
    }

    public final void run()
    {
        service.stopSelf();
    }
}
