/*
 * Base for an HTTP request that runs on a pool thread and reports its outcome on a Handler's
 * thread. Before the pool calls run, a manager or service calls attach to supply an optional
 * OperationService and the Handler. run then wraps the subclass's performRequest in that service's
 * acquire and release. performRequest reads url and headers, parses a success body through
 * parseResponse, and passes outcomes to the post methods, which wrap them in small Runnable tasks
 * for the Handler. The callback is held weakly, so it is not kept alive by the operation, and
 * outcomes for a collected callback are dropped.
 */
package com.http.async;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class BaseOperation implements Runnable
{

    protected String url;
    protected Class parserClass;
    protected long requestTime = 0L;
    private Handler handler;
    /**
     * Weak, so a callback can be collected while a request is in flight. The post methods check it
     * before posting, and ErrorTask, IoErrorTask and ResultBundleTask read it again when they run,
     * because it can be cleared in between.
     */
    WeakReference callbackRef;
    public OperationListener listener;
    protected List headers;
    public String encoding = "UTF-8";
    public String tag;
    private OperationService service;
    protected Bundle extras;
    /**
     * Stays -1 until a request records the entity's length; an HTTP entity also reports -1 when
     * the length is unknown.
     */
    protected long contentLength = -1L;

    public BaseOperation(String url, Class parserClass, OperationCallback callback)
    {
        this.url = url;
        this.parserClass = parserClass;
        this.callbackRef = new WeakReference(callback);
    }

    public final long getContentLength()
    {
        return contentLength;
    }

    protected final OperationResult parseResponse(
            InputStream responseStream)
    {
        OperationResult response = null;
        try {
            // A new parser is built on each call through its no-arg constructor, so parserClass
            // must name a ResponseParser that has one. A class of another type throws
            // ClassCastException, which this method does not catch.
            ResponseParser parser = (ResponseParser) parserClass.newInstance();
            if (parser != null)
            {
                response = (responseStream != null) ? parser.parse(responseStream, extras,this) : null;
            }
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
            // Reflection failures reach the callback directly on the calling pool thread, not
            // through the Handler, and the method then returns null.
            OperationCallback callback = (OperationCallback) callbackRef.get();
            if (callback != null)
                callback.onError(e);
        } catch (InstantiationException e)
        {
            e.printStackTrace();
            OperationCallback callback = (OperationCallback) callbackRef.get();
            if (callback != null)
                callback.onError(e);
        }
        return response;
    }

    protected abstract void performRequest();

    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public void run()
    {
        // service is null when OperationExecutor attached the operation, so only operations run by
        // OperationService are counted toward its idle stop.
        if (service != null)
            service.acquire();
        performRequest();
        if (service != null)
            service.release();
    }

    protected final void postResult(OperationResult response)
    {
        // Skipped when the callback is gone or when attach has not yet supplied a Handler.
        if (callbackRef.get() != null && handler != null)
            handler.post(new ResultTask(this, response));
    }

    public final void postBundleResult(int statuscode, Bundle extra, Object obj)
    {
        if (callbackRef.get() != null && handler != null)
            handler.post(new ResultBundleTask(this, extra, statuscode, obj));
    }

    protected final void postError(Exception error)
    {

        if (callbackRef.get() != null && handler != null)
            handler.post(new ErrorTask(this, error));
    }

    protected final void postIoError(IOException error)
    {
        if (callbackRef.get() != null && handler != null)
            handler.post(new IoErrorTask(this, error));
    }

    protected final void postStatusError(int statuscode, String reason)
    {
        if (callbackRef.get() != null && handler != null)
            handler.post(new StatusErrorTask(this, statuscode, reason));
    }

    public final void addHeader(final String key, final String value)
    {
        if (headers == null)
            headers = new LinkedList();
        headers.add(new BasicNameValuePair(key, value));
    }

    /**
     * Must be called before the operation reaches a pool, because run and the post methods read
     * these two fields.
     */
    final void attach(OperationService service, Handler handler)
    {
        this.service = service;
        this.handler = handler;
    }

    protected final OperationCallback getCallback() {
        return (OperationCallback) callbackRef.get();
    }

}
