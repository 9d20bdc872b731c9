/*
 * Sends DELETE with a JSON body describing soft notifications to
 * "usernotifications/softNotifications" and returns the raw string reply. The body comes from the
 * cloneJSON result taken in the constructor.
 */
package com.lorvotor.controls;

public class LorvotorDeleteSoftNotificationsRequest extends LorvotorAPIRequestBase {

    CPJSONObject _softNotifications;

    public LorvotorDeleteSoftNotificationsRequest(CPJSONObject softNotifications, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("DeleteSoftNotifications", successBlock, errorBlock);

        // Calls cloneJSON on the argument, so a null softNotifications fails here in the
        // constructor.
        this._softNotifications = softNotifications.cloneJSON();
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }

    @Override
    public String resolvePostContent() {

        // The stored object is serialised each time the body is requested.
        final String postContent = this._softNotifications.convertToString();

        return postContent;
    }

    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    @Override
    public Object processStringResponse(String response) {

        int length = response.length();

        return response;
    }


    @Override
    public String resolveAction() {
        return "usernotifications/softNotifications";
    }
}
