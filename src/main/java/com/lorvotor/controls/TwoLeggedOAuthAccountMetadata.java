/*
 * Account metadata for the two-legged OAuth account type, adding a client id and a client secret
 * to the fields kept by AccountMetadata. It can be built from explicit values or from a JSON
 * object, and its description is the client id.
 */
package com.lorvotor.controls;

/** @hidden */
public class TwoLeggedOAuthAccountMetadata extends AccountMetadata 
{
	/** @hiddentodo */
	public static String twoLeggedAccountPrefix = "rplus_2l_oauth:";
	
	public TwoLeggedOAuthAccountMetadata(String id, String displayName, String clientId)
	{
		super(id, displayName);
		setClientId(clientId);
	}
	
	public TwoLeggedOAuthAccountMetadata(CPJSONObject obj)
	{
		super(obj);
		// Only the client id is read from the JSON object here, so the client secret stays null
		// until setClientSecret is called.
		setClientId(obj.resolveStringForKey("clientId"));
	}
    private String _clientId;
        /** @hiddentodo */
	public AccountType getAccountType()
	{
		return AccountType.TWO_LEGGED_OAUTH;
	}
	/** @hiddentodo */
	public String setClientId(String value)
	{
		_clientId = value;
		return value;
	}
	/** @hiddentodo */
	public String getClientId()
	{
		return _clientId;
	}
        private String _clientSecret;
        /** @hiddentodo */
	public String setClientSecret(String value)
	{
		_clientSecret = value;
		return value;
	}
	/** @hiddentodo */
	public String getClientSecret()
	{
		return _clientSecret;
	}
	/** @hiddentodo */
	public String getAccountDescription()
	{
		return getClientId();
	}


}
