/*
 * POST request to the "dashboard/editor/verifycredentials" action that sends a data source
 * together with account credentials and parses the JSON reply into a VerifyCredentialsResponse.
 * The constructor stores every field, and resolvePostContent serializes them into one JSON body.
 */
package com.lorvotor.controls;

public class EditorVerifyAccountRequest extends CredentialsRequestBase
{
	// region Private members
	private CPJSONObject _dataSource;
	private String _accountId;
	private int _accountType;
	private String _accountUsername;
	private String _accountPassword;
	private String _accountDomain;
	private CPJSONObject _account;
	// endregion
	
	// region Constructor (1)
	public EditorVerifyAccountRequest(CPJSONObject dataSource, String accountId, int accountType, String accountDomain, String accountUsername, String accountPassword, CPJSONObject account, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("EditorVerifyAccount", successBlock, errorBlock);
		
		_dataSource = dataSource;
		_accountId = accountId;
		_accountType = accountType;
		_accountUsername = accountUsername;
		_accountPassword = accountPassword;
		_accountDomain = accountDomain;
		_account = account;
	}
	// endregion
	
	public String resolveAction()
	{
		return "dashboard/editor/verifycredentials";
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.JSON;
	}
	
	public String resolvePostContent()
	{
		CPJSONObject jObject = new CPJSONObject();
		
		jObject.setJSONForKey("dataSource", _dataSource);
		jObject.setValueForKey("accountId", _accountId);
        jObject.setValueForKey("accountUsername", _accountUsername);
        jObject.setValueForKey("accountDomain", _accountDomain);
        jObject.setValueForKey("accountPassword", _accountPassword);
        jObject.setValueForKey("accountType", _accountType);
        
        // The account object is sent only when one was given, while the other fields are always
        // set, even if null.
        if (_account != null)
        {
        	jObject.setJSONForKey("account", _account);
        }
		
		return jObject.convertToString();		
	}
	
    public Object processJSONResponse(CPJSONObject jObject)
    {
        // The raw reply is wrapped as is, so reading the verification result is left to
        // VerifyCredentialsResponse.
        return new VerifyCredentialsResponse(jObject);
    }
}
