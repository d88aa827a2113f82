/*
 * Receives an operation's outcomes through tasks posted to the manager's Handler.
 */
package com.http.async;

import android.os.Bundle;

import java.io.IOException;

public interface OperationCallback
{
    public void onResult(Bundle bundle, int statusCode);

    public void onIoError(IOException error);

    public void onError(Exception error);

}
