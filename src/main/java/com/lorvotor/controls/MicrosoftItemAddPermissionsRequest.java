/*
 * Sends a sharing invitation for a file. It POSTs to the MicrosoftFileRequest action with
 * "/invite" appended, and the JSON body is gathered from two flags, a message, and the recipient
 * and role lists. The lists only grow through addEmailRecipient and addRole and are never cleared,
 * so everything added to an instance is sent. The parsed reply is returned unchanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftItemAddPermissionsRequest extends MicrosoftFileRequest
{

	public MicrosoftItemAddPermissionsRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                              com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("MS_ItemAddPermissions", state, successBlock, errorBlock);
	}
	
	private boolean _requireSignIn;
	public boolean setRequireSignIn(boolean value)
	{
		return _requireSignIn = value;
	}
	public boolean getRequireSignIn()
	{
		return _requireSignIn;
	}
	
	private boolean _sendInvitation;
	public boolean setSendInvitation(boolean value)
	{
		return _sendInvitation = value;
	}
	public boolean getSendInvitation()
	{
		return _sendInvitation;
	}
	
	private String _message;
	public String setMessage(String value)
	{
		return _message = value;
	}
	public String getMessage()
	{
		return _message;
	}
	
	/**
	 * Each entry is an {"email": value} object. Duplicates are kept, so adding the same address
	 * twice lists it twice.
	 */
	ArrayList _emailRecipients = new ArrayList();
	public void addEmailRecipient( String value)
	{
		CPJSONObject cpObject = new CPJSONObject();
		cpObject.setValueForKey("email",value);
		_emailRecipients.add(cpObject.getJSONObject());
	}
	
	ArrayList _roles = new ArrayList();
	public void addRole(MicrosoftRole role)
	{
        // Roles are stored already converted to strings, and they are sent in the order they were
        // added.
        _roles.add(MicrosoftRoleUtility.convertToString(role));
	}
	
	
	public String resolveAction()
	{
		// Whatever item action the parent resolves gets "/invite" appended, so an action X becomes
		// X + "/invite".
		return super.resolveAction() + "/invite";
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	public String resolvePostContent()
	{
	    CPJSONObject dataDict = new CPJSONObject();
		
		// Both flags are sent as false when their setters were never called, since boolean fields
		// start false.
		dataDict.setValueForKey("requireSignIn", getRequireSignIn());
		dataDict.setValueForKey("sendInvitation", getSendInvitation());
	    dataDict.setValueForKey("message", getMessage());
	    // The body is rebuilt on every call, so it reflects recipients and roles added up to that
	    // moment.
	    dataDict.setValueForKey("recipients", _emailRecipients);
	    dataDict.setValueForKey("roles", _roles);
		
		return dataDict.convertToString();
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		return responseJSON;
	}

}
