/*
 * Runs on the Handler's thread after postBundleResult. It passes the bundle and status code to
 * onResult if the callback is still reachable.
 */
package com.http.async;

import android.os.Bundle;

final class ResultBundleTask implements Runnable {
    final BaseOperation operation;
    final Bundle extras;
    final int code;
    final Object data;

    ResultBundleTask(BaseOperation operation, Bundle extras, int code, Object data) {
        this.operation = operation;
        this.extras = extras;
        this.code = code;
        this.data = data;
    }

    public final void run() {
        OperationCallback callback = (OperationCallback) operation.callbackRef.get();
        if (callback != null) {
            callback.onResult(extras, code);
        }
    }

}
