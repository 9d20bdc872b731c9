package com.lorvotor.controls;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Public fields carry the request settings; nothing is validated here.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class URLRequest {

    public Object contentObject;

    public byte[] contentData;

    public String content;

    public InputStream contentDataStream;

    public String contentFilePath;

    public CookieStorageMode cookieStorageMode = CookieStorageMode.UNDEFINED;

    public okhttp3.Request webRequest;

    public SessionResponseType responseType;

    public SessionContentType contentType;

    public SessionHTTPMethod method;

    /**
     * The maximum download size allowed of the response.
     */
    public Number maxDownloadSize;

    /**
     * The timeout property determines how long the request should wait for the endpoint to respond with a connection.
     */
    public int timeout;

    /**
     * Whether or not to automatically follow redirects (i.e. 3xx http status codes redirects)
     */
    public boolean allowAutoRedirect;

    public String authorization;

    public HashMap additionalHeaders;

    /**
     * Whether or not to execute callbacks on the UI thread.
     */
    public boolean executeCallbacksOnMainThread;

    // Returns null when additionalHeaders is null; otherwise the content-type lookup is left to
    // RQHTTPUtils.
    public String getContentTypeHeaderValue() {
        if (additionalHeaders == null) {
            return null;
        }

        return RQHTTPUtils.getHeaderValue(additionalHeaders, "content-type");
    }
}
