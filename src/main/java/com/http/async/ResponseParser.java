/*
 * Turns a response body into an OperationResult; implementations need an accessible no-arg
 * constructor for reflective creation.
 */
package com.http.async;

import android.os.Bundle;

import java.io.InputStream;

public interface ResponseParser
{
    public OperationResult parse(InputStream response, Bundle extras, BaseOperation operation);

}
