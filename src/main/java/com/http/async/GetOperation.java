/*
 * Performs an HTTP GET with the operation's headers and sorts the outcome for the callback. A 200
 * response is parsed and posted as a result. Any other status posts a status error carrying the
 * body text. An IOException posts an I/O error, and any other exception posts a general error.
 * Each run uses its own client and shuts it down in finally, which also covers the early return.
 */
package com.http.async;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class GetOperation extends BaseOperation {
    /**
     * Created on each run and shut down at its end, which also frees a response left unread.
     */
    private DefaultHttpClient client;

    public GetOperation(String url, Class parserClass, OperationCallback callback) {
        super(url, parserClass, callback);
    }

    protected final void performRequest() {
        if (client == null) {
            client = new DefaultHttpClient();
        }
        try {

            HttpGet get = new HttpGet(url);
            if (headers != null) {
                for (Iterator itor = headers.iterator(); itor.hasNext();) {
                    BasicNameValuePair pair = (BasicNameValuePair) itor.next();
                    get.addHeader(pair.getName(), pair.getValue());
                }

            }
            HttpResponse response = client.execute(get);
            // Read before the status check, so the length is recorded for error responses too.
            contentLength = response.getEntity().getContentLength();
            int statusCode = response.getStatusLine().getStatusCode();

            // Only 200 counts as success; other 2xx codes, such as 204, take the status-error
            // branch.
            if (statusCode == 200) {
                // A parser class that cannot be instantiated throws here, and the general catch
                // posts it through postError.
                parserClass.newInstance();
                InputStream input = response.getEntity().getContent();
                if (getCallback() != null) {

                    postResult(parseResponse(input));
                } else {
                    System.out.println("activity null");
                    // With no callback, parsing is skipped unless both tag and listener are set.
                    // The parser still receives this operation, and its returned result is
                    // discarded.
                    if (tag == null || listener == null)
                        return;
                    parseResponse(input);
                }

                if (input != null) {
                    input.close();
                }
            } else {
                if (getCallback() != null) {
                    postStatusError(statusCode,
                            EntityUtils.toString(response.getEntity()));

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            postIoError(e);
        } catch (Exception e) {
            postError(e);
        } finally {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    @Override
    public final String toString() {
        return "GetOperation []" + url;
    }

}
