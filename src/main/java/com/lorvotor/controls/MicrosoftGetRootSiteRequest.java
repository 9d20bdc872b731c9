/*
 * Requests the root site through the "sites/root" action and wraps the reply in a
 * SharePointSiteGraphObject.
 */
package com.lorvotor.controls;

public class MicrosoftGetRootSiteRequest extends MicrosoftRequestBase
{
	public MicrosoftGetRootSiteRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                       com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("GetRootSite", state, successBlock, errorBlock);
	}
	
	public String resolveBaseURL()
	{
		// The base URL ends with a slash, while the "sites/root" action below has no leading one.
		return graphURL + this.getVersion() + "/";
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		return new SharePointSiteGraphObject(responseJSON);
	}
	
	public void error(CloudError error)
	{
		super.error(error);
	}
	
	public String resolveAction()
	{
		return "sites/root";
	}
}
