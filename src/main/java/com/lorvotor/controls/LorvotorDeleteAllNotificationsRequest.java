/*
 * Sends DELETE to "usernotifications/" and gives back the raw string reply. The body and content
 * type stay those of the base request.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorDeleteAllNotificationsRequest extends LorvotorAPIRequestBase {

    public LorvotorDeleteAllNotificationsRequest(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("DeleteNotificationsForUser", successBlock, errorBlock);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }

    @Override
    public String resolvePostContent() {
        // These two overrides only call the base versions.
        return super.resolvePostContent();
    }

    @Override
    public SessionContentType resolveContentType() {
        return super.resolveContentType();
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    @Override
    public Object processStringResponse(String response) {
        return response;
    }

    @Override
    public String resolveAction() {
        return "usernotifications/";
    }
}
