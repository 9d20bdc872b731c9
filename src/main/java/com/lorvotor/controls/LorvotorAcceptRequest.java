/*
 * Sends a GET to the action path the caller supplies under the API base URL, tagged
 * "acceptRequest" and using the main token, and passes the response body on as an unchanged
 * string.
 */
package com.lorvotor.controls;

public class LorvotorAcceptRequest extends LorvotorAPIRequestBase {

    String _action;

    public LorvotorAcceptRequest(String action, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("acceptRequest", successBlock, errorBlock);
        _action = action;
    }

    @Override
    public String resolveAction() {
        return _action;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    @Override
    public Object processStringResponse(String string) {
        return string;
    }
}
