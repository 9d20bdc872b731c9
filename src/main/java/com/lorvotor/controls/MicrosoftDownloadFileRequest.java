/*
 * Downloads a drive item's content by GET, either into memory or as a download task with progress
 * and file-downloaded callbacks. Before execution the caller sets the item path, and may set the
 * last known ETag and the in-memory flag. The ETag becomes an If-None-Match header. When headers
 * arrive, the response ETag and a 304 flag are stored.
 */
package com.lorvotor.controls;

import java.util.HashMap;

/**
 *  Makes request to download file
 
 */
public class MicrosoftDownloadFileRequest extends MicrosoftRequestBase {
    private String _eTag;
    /**
     * When true, the content comes back as data; when false, the request runs as a download task.
     */
    private boolean _getFileData;
    private String _lastETag;
    private boolean _notModified;
    private String _path;

    public MicrosoftDownloadFileRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error, SessionRequestProgressUpdateBlock progress, SessionRequestFileDownloadedBlock fileDownloaded) {
        super("OneDriveDownloadFile", token, success, error, progress, fileDownloaded);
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

    public boolean setGetFileData(boolean value) {
        this._getFileData = value;
        return value;
    }

    public boolean getGetFileData() {
        return this._getFileData;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction() {
        // The path is used as the item id, so path ABC gives drive/items/ABC/content.
        return "drive/items/" + getPath() + "/content";
    }

    public SessionTaskType resolveTaskType() {
        return getGetFileData() ? SessionTaskType.DATA : SessionTaskType.DOWNLOAD;
    }

    public SessionResponseType resolveResponseType() {
        // In download mode the response type is whatever the base request chooses.
        return getGetFileData() ? SessionResponseType.DATA : super.resolveResponseType();
    }

    public HashMap resolveAdditionalHeaderFields() {
        HashMap d = new HashMap();
        // Null and empty ETags are skipped, giving an unconditional download.
        if (getLastETag() != null && getLastETag().length() > 0) {
            d.put("If-None-Match", getLastETag());
        }
        return d;
    }

    public boolean processHeaders(int statusCode, HashMap headers) {
        setETag(RQHTTPUtils.getHeaderValue(headers, "ETag"));
        // Status 304 means the content matching the sent ETag has not changed.
        setNotModified(statusCode == 304);
        return false;
    }

    public Object processDataResponse(byte[] data) {
        return data;
    }
}
