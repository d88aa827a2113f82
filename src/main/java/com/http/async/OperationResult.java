/*
 * What a ResponseParser returns: a Bundle of extras and a list of items.
 */
package com.http.async;

import android.os.Bundle;

import java.util.ArrayList;

public final class OperationResult
{
    public Bundle extras = new Bundle();

    public ArrayList items = new ArrayList();

}
