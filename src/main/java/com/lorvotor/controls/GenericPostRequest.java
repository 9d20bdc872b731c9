package com.lorvotor.controls;

import java.util.HashMap;

/**
 * This is a subclass of the SessionRequestBase that implements all of its abstract
 * methods.
 * <p>
 * The underlying PostContent of the HTTP post is the provided 'body'
 * parameter.
 */
public class GenericPostRequest extends SessionRequestBase {
    private String _url;
    private String _body;

    public GenericPostRequest(String url, String body, RequestSuccessBlock success, RequestErrorBlock failure) {
        super(success, failure);
        _url = url;
        _body = body;
    }

    /**
     * Every request sends the same fixed browser User-Agent and marks the body as text/plain,
     * whatever the body holds.
     */
    public HashMap resolveAdditionalHeaderFields() {
        HashMap headers = new HashMap();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.2 (KHTML, like Gecko) Chrome/15.0.874.121 Safari/535.2");
        headers.put("Content-Type", "text/plain");
        return headers;
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.NONE;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    public String resolveAction() {
        return "";
    }

    /**
     * The body is posted exactly as it was given to the constructor.
     */
    public String resolvePostContent() {
        return _body;
    }

    public String resolveBaseURL() {
        return _url;
    }

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    /**
     * Raw response bytes are returned unchanged, with no decoding done here.
     */
    public Object processDataResponse(byte[] data) {
        return data;
    }
}
