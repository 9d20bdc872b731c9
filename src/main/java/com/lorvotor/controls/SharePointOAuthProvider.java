package com.lorvotor.controls;

import java.util.HashMap;

// region Public 

public class SharePointOAuthProvider extends MicrosoftOAuthProvider
{
	// region Protected

	private String _endpoint;
    
    public String setEndpoint(String value)
    {
        return this._endpoint = value;
    }
    
	public String getEndpoint() { 
        return _endpoint; 
    }

	// endregion

	// endregion

	// region Constructor

	/**
	* Instantiates an OAuth provider with the specified OAuth keys.
	*/
	public SharePointOAuthProvider(OAuthKeys keys)
	{
		// With no endpoint set, getResource falls back to the discovery resource.
		super(keys, true);
	}
	@Override
	public CloudProviderType getCloudProvider()
	{
		return CloudProviderType.SHARE_POINT;
	}



	public SharePointOAuthProvider(OAuthKeys keys, String sharePointURIEndpoint)
	{
		super(keys, true, CloudProviderType.SHARE_POINT);
		this.setEndpoint(sharePointURIEndpoint);

	}

	// endregion

	// region Protected 

	/**
	* Returns the SharePoint endpoint, or the discovery resource when no endpoint is set.
	*/
	@Override
	public String getResource()
	{
		return (this.getEndpoint() != null ? this.getEndpoint() : SharePointProviderUtility.discoveryResource);
	}
	@Override
	public void addAdditionalAccessCodeParams(HashMap parameters)
	{
		// Account selection is always requested, even when a session already exists.
		parameters.put("prompt", "select_account");

		// The client SKU and version parameters are sent only when a specific SharePoint endpoint
		// was given.
		if (this.getEndpoint() != null)
		{
			parameters.put("x-client-SKU", "ID_NET");
			parameters.put("x-client-ver", "1.0.40306.1554");
		}
	}
	@Override
	public boolean shouldURLEncodeParams()
	{
		// Parameters are URL-encoded before they are sent.
		return true;
	}

	// endregion
}
