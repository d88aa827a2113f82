/*
 * Android service that runs operations on its own thread pool and stops itself after a period of
 * idleness. On creation it registers with the OperationManager, which then drains queued work into
 * execute. Each operation's run calls acquire and release around its request. When the count of
 * running operations falls to zero, a delayed stop is posted, and new work arriving through
 * execute cancels that pending stop.
 */
package com.http.async;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.http.async.util.TextToggle;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OperationService extends Service
{
    private int activeCount = 0;

    private OperationManager manager;
    private ExecutorService executor;
    TextToggle logger;
    protected int startId = -1;

    final synchronized void acquire()
    {
        activeCount++;
    }

    public final IBinder onBind(Intent intent)
    {
        return null;
    }

    public final void onCreate()
    {
        super.onCreate();
        // Requires OperationManager.init to have run first; otherwise manager is null and the next
        // line throws.
        manager = OperationManager.getInstance();
        logger = new TextToggle("OperationService", manager.serviceStarted);
        manager.attachService(this);
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // The pool exists only once an operation has run here.
        if (executor != null) {
            executor.shutdownNow();
        }
        // New work then starts a new service instead of coming here.
        manager.serviceRef.clear();
        System.out.println("shutting down");
    }

    final void execute(BaseOperation operation)
    {
        if (executor == null) {
            executor = new ThreadPoolExecutor(manager.corePoolSize,
                    manager.maxPoolSize, manager.keepAliveSeconds,
                    TimeUnit.SECONDS, this.queue, this.rejectionHandler);
        }
        // Cancels any idle stop posted by release, so arriving work keeps the service alive.
        handler.removeCallbacks(stopTask);

        operation.attach(this, manager.handler);
        executor.execute(operation);
    }

    final synchronized void release()
    {

        activeCount--;
        System.out.println("couter:" + activeCount);
        if (activeCount <= 0)
        {
            if (stopWhenIdle) {
                stopSelf();
            } else if (idleMinutes != -1) {
                // With the default of 30 minutes, the delay is 30 × 60 × 1000 = 1,800,000 ms; an
                // idleMinutes of -1 disables the delayed stop.
                handler.postDelayed(stopTask, idleMinutes * 60 * 1000);
            }
        }
    }

    private Handler handler = new Handler();
    private int idleMinutes = 30;
    private boolean stopWhenIdle = false;
    private RejectedExecutionHandler rejectionHandler = new ServiceRejectionHandler(this);
    private BlockingQueue queue = new LinkedBlockingQueue(10);
    private Runnable stopTask = new StopServiceTask(this);

    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, START_FLAG_RETRY, startId);
    }

}
