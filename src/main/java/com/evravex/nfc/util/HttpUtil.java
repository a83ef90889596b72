/*
 * Builds one GET or POST from a URI and name-value pairs, sends it with a new client on each call,
 * and hands back the response body for the caller to read.
 */
package com.evravex.nfc.util;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

    /**
     * @param method 1 GET, with the parameters in the query; 2 POST, with them as a UTF-8 form
     * @return the response's entity
     */
    public static HttpEntity getEntity(String uri, List<NameValuePair> rawParams, int method) throws Exception {
        HttpUriRequest request;
        // Any value other than 1, not only 2, is sent as POST.
        if (method == 1) {
            // Parameters are encoded and joined with "&" when the URI already has a query, else
            // with "?". For example, "a?x=1" with y=2 gives "a?x=1&y=2", and null parameters leave
            // the URI unchanged.
            request = new HttpGet(rawParams == null ? uri
                    : uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(rawParams, "UTF-8"));
        } else {
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
            request = post;
        }
        // The status line is not examined: any response's body is returned, and only failures to
        // send or receive throw.
        return new DefaultHttpClient().execute(request).getEntity();
    }
}
