/*
 * Uploads a whole file in one PUT to the drive item's content endpoint and hands back the JSON
 * response unchanged.
 */
package com.lorvotor.controls;

/**
 *  Makes request to upload file as a whole
 
 */
public class MicrosoftFileSimpleUploadRequest extends MicrosoftRequestBase {
    private String _path;

    public MicrosoftFileSimpleUploadRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("OneDriveFileSimpleUpload", token, success, error);
    }

    public String setPath(String value) {
        this._path = value;
        return value;
    }

    public String getPath() {
        return this._path;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.PUT;
    }

    public String resolveAction() {
        // For example, path ABC gives drive/items/ABC/content.
        return "drive/items/" + getPath() + "/content";
    }

    public Object processJSONResponse(CPJSONObject json) {
        return json;
    }
}
