/*
 * Copies an HTTP response body into a file named by the extras, and reports progress through the
 * operation after every chunk, then a final done or error code. The operation supplies both the
 * expected length and the channel for results. A null return marks failure and a fresh
 * OperationResult marks success.
 */
package com.http.download.handler;

import android.os.Bundle;

import com.http.async.BaseOperation;
import com.http.async.OperationResult;
import com.http.async.ResponseParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the response stream to the file at the extras' FILE_PATH. Progress goes out through
 * postBundleResult with CURRENT and TOTAL; code 4 with FILE_PATH once the file is complete, code 3
 * when it cannot be written.
 */
public final class StreamDownloader implements ResponseParser {
    private static final int PROGRESS = 2;
    private static final int ERROR = 3;
    private static final int DONE = 4;

    public OperationResult parse(InputStream response, Bundle extras, BaseOperation operation) {
        String path = extras.getString("FILE_PATH");
        // Narrowed to int, so a length above Integer.MAX_VALUE wraps before it reaches TOTAL.
        int total = (int) operation.getContentLength();
        int current = 0;
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // Each read of up to 8192 bytes is written and counted before the next read, and -1
            // ends the loop.
            for (int read; (read = response.read(buffer)) != -1;) {
                out.write(buffer, 0, read);
                current += read;
                operation.postBundleResult(PROGRESS, progress(path, current, total), null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The error bundle carries the bytes written before the failure.
            operation.postBundleResult(ERROR, progress(path, current, total), null);
            return null;
        }
        operation.postBundleResult(DONE, progress(path, current, total), null);
        return new OperationResult();
    }

    private static Bundle progress(String path, int current, int total) {
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT", current);
        bundle.putInt("TOTAL", total);
        bundle.putString("FILE_PATH", path);
        return bundle;
    }
}
