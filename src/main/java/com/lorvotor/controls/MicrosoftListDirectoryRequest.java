/*
 * Sends a GET on "people" asking for up to 1000 entries. MicrosoftRequestBase supplies the "/me/"
 * or "/users/{id}/" prefix, and inherited code handles the response.
 */
package com.lorvotor.controls;

public class MicrosoftListDirectoryRequest
    extends MicrosoftRequestBase
{
    public MicrosoftListDirectoryRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "MSListPeople";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override 
    public String resolveAction() {
        return "people?$top=1000";
    }
}
