/*
 * Fetches the signed-in user's organization with a GET on "organization" and returns the first
 * entry as a MicrosoftOrganization.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftOrganizationRequest
    extends MicrosoftRequestBase
{
    public MicrosoftOrganizationRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "Organization";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override 
    public String resolveBaseURL() {
        // Replaces the inherited base URL, so the path is the v1.0 root plus "organization", with
        // no "/me/" or "/users/" part.
        return graphURL + new Object() { public String invoke(){ return "v1.0/";} }.invoke();
    }

    @Override 
    public Object processJSONResponse(CPJSONObject json) {
        ArrayList orgs = json.resolveListForKey(new Object() { public String invoke(){ return "value";} }.invoke());
        // An empty "value" list gives a null result rather than an error, and any entries after
        // the first are ignored.
        if (orgs.size() == 0) {
            return null;
        }
        CPJSONObject jsonOrganization = CPJSONObject.createFromJSONObject(orgs.get(0));
        return new MicrosoftOrganization(jsonOrganization);
    }

    @Override 
    public String resolveAction() {
        return new Object() { public String invoke(){ return "organization";} }.invoke();
    }

}
