/*
 * Fetches a file's bytes by GET from a full download link rather than from a path under the
 * service base URL, and supports conditional download with ETags. Before execution the caller may
 * set the last known ETag, which is sent as If-None-Match. When headers arrive, the response ETag
 * and whether the server answered 304 are recorded, and the caller reads them through getETag and
 * getNotModified.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 *  Makes request to download file
 
 */
public class MicrosoftDownloadFileFromLinkRequest extends MicrosoftRequestBase {
    private String _eTag;
    String _downloadLink;
    private String _lastETag;
    private boolean _notModified;
    private String _path;

    public MicrosoftDownloadFileFromLinkRequest(String downloadLink, TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("OneDriveDownloadFileFromLink", token, success, error);
        this._downloadLink = downloadLink;
    }

    public String setPath(String value) {
        this._path = value;
        return value;
    }

    public String getPath() {
        return this._path;
    }

    public String setLastETag(String value) {
        this._lastETag = value;
        return value;
    }

    public String getLastETag() {
        return this._lastETag;
    }

    private String setETag(String value) {
        this._eTag = value;
        return value;
    }

    public String getETag() {
        return this._eTag;
    }

    private boolean setNotModified(boolean value) {
        this._notModified = value;
        return value;
    }

    public boolean getNotModified() {
        return this._notModified;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction() {
        // The action is empty because resolveBaseURL already returns the whole download link as
        // the target.
        return "";
    }

    public String resolveBaseURL() {
        return this._downloadLink;
    }

    public SessionTaskType resolveTaskType() {
        return SessionTaskType.DATA;
    }

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.DATA;
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.NONE;
    }

    public HashMap resolveAdditionalHeaderFields() {
        HashMap d = new HashMap();
        // Null and empty ETags are both skipped, so a plain unconditional GET is sent when no
        // earlier ETag is known.
        if (getLastETag() != null && getLastETag().length() > 0) {
            d.put("If-None-Match", getLastETag());
        }
        return d;
    }

    public boolean processHeaders(int statusCode, HashMap headers) {
        setETag(RQHTTPUtils.getHeaderValue(headers, "ETag"));
        // Status 304 means the server found the content unchanged since the ETag sent in
        // If-None-Match.
        setNotModified(statusCode == 304);
        return false;
    }

    /**
     * The raw response bytes are passed through unchanged as the result.
     */
    public Object processDataResponse(byte[] data) {
        return data;
    }
}
