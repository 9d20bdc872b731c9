/*
 * Requests the views (profiles) under one web property of an account through the Analytics
 * management API.
 */
package com.lorvotor.controls;

public class GoogleAnalyticsViewsRequest extends GoogleAnalyticsRequestBase {
    
    String _accId;
    
    String _profileId;
    

    
    public GoogleAnalyticsViewsRequest(String name, TokenState tokenState, String accId, String profileId, String quotaUser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super(name, tokenState, quotaUser , successBlock, errorBlock);
        _accId = accId;
        _profileId = profileId;
    }

	@Override
	public String resolveAction() {
		// _profileId fills the webproperties segment: accId 12 and profileId 34 give
		// management/accounts/12/webproperties/34/profiles.
		String action = "management/accounts/" + _accId + "/webproperties/" + _profileId + "/profiles";
		return action;
	}
}
