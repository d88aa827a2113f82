/*
 * Process-wide entry point that accepts operations and routes them to a runner. init must run once
 * before getInstance returns anything but null. Because a Handler is built at construction, init
 * must run on a thread with a Looper, and that thread then receives the callbacks. enqueue queues
 * an operation and drains the queue. With no serviceClass, work goes to an OperationExecutor;
 * otherwise it goes to the live OperationService, or a start request is sent and the queue drains
 * when the new service calls attachService.
 */
package com.http.async;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class OperationManager
    {
        OperationExecutor executorHolder;
        private Application application;
        Handler handler = new Handler();
        protected Class serviceClass;
        /**
         * Pool sizes read by both OperationExecutor and OperationService when they build their
         * pools.
         */
        int corePoolSize = 4;
        int maxPoolSize = 20;
        long keepAliveSeconds = 120L;
        WeakReference serviceRef;
        /**
         * Holds operations until a runner is available. It has no bound, so work enqueued while the
         * service is starting is kept however much there is.
         */
        BlockingQueue queue = new LinkedBlockingQueue();
        protected boolean serviceStarted = false;
        private static OperationManager instance;

        private OperationManager(Application application) {
            this.application = application;
        }

        public static OperationManager getInstance() {
            return instance;
        }

        public final void enqueue(BaseOperation operation)
        {
            // Added on every enqueue, so enqueuing the same operation twice adds this header
            // twice.
            operation.addHeader("holvooPhoneClient", "1");

            queue.add(operation);
            drainQueue();
        }

        final void attachService(OperationService service)
        {
            serviceRef = new WeakReference(service);

            drainQueue();
        }

        public static void init(Application application)
        {
            instance = new OperationManager(application);
        }

        private void drainQueue()
        {
            if (serviceClass == null)
            {
                if (executorHolder == null)
                    executorHolder = new OperationExecutor(this);
                while (queue.peek() != null)
                {
                    BaseOperation operation = (BaseOperation) queue.remove();

                    executorHolder.execute(operation);
                }
            }
            else {
                // The service clears this reference in onDestroy, so a destroyed service fails
                // this check and a new one is started.
                if ((serviceRef != null) && (serviceRef.get() != null))
                {
                    while (queue.peek() != null)
                    {
                        BaseOperation operation = (BaseOperation) queue.remove();

                        ((OperationService) serviceRef.get())
                                .execute(operation);
                    }
                }
                else
                {
                    Intent intent = new Intent(application, serviceClass);
                    application.startService(intent);
                }
            }

        }
    }
