/*
 * Cancels an upload session by sending DELETE to the session's upload URL, which resolveURL
 * returns whole while resolveAction contributes an empty action.
 */
package com.lorvotor.controls;

public class MicrosoftCancelFileUploadRequest extends MicrosoftRequestBase {
    String _uploadUrl;

    public MicrosoftCancelFileUploadRequest(String uploadUrl, TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
        super("MSCancelFileUpload", tokenState, onSuccess, onError);

        _uploadUrl = uploadUrl;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }

    @Override
    public String resolveURL() {
        return _uploadUrl;
    }

    @Override
    public String resolveAction() {
        return "";
    }
}
