/*
 * Requests a drive item's metadata by path and reduces the JSON response to the item's download
 * URL string.
 */
package com.lorvotor.controls;

/**
 *  Makes request to get item download link by id
 
 */
public class MicrosoftDownloadLinkRequest extends MicrosoftRequestBase {
    private String _path;

    public MicrosoftDownloadLinkRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("OneDriveDownloadLink", token, success, error);
    }

    public String setPath(String value) {
        this._path = value;
        return value;
    }

    public String getPath() {
        return this._path;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public String resolveAction() {
        return "drive/items/" + getPath();
    }

    public boolean getIsBeta() {
        return false;
    }

    public boolean resolveAllowAutoRedirect() {
        return false;
    }

    public Object processJSONResponse(CPJSONObject json) {
        // The result is this single string, so callers never see the rest of the item JSON.
        return json.resolveStringForKey("@microsoft.graph.downloadUrl");
    }

    public void error(CloudError error) {
        super.error(error);
    }
}
