package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/*!
 @discussion Request to get all of the email addresses from the user account.
 */
public class GoogleGetEmailAddressesRequest extends GoogleRequestBase
{
	private String _uID;
	private ProviderBase _googleProvider;
    
	/*!
	 @discussion Initiates the request.
	 */
	public GoogleGetEmailAddressesRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GoogleGetEmailAddressesRequest", tokenState, success, error);
	}
	
	/*!
	 @discussion The HTTP method associated with this request.
	 */
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	/*!
	 @discussion The uID is used to maintain context.
	 */
	public String setUID(String uID)
	{
		_uID = uID;
		return uID;
	}
	
	/*!
	 @discussion The uID is used to maintain context.
	 */
	public String getUID()
	{
		return _uID;
	}
    
	/*!
	 @discussion The current provider when the request is initialized.
	 */
	public ProviderBase setGoogleProvider(ProviderBase pb)
	{
		_googleProvider = pb;
		return pb;
	}
	
	/*!
	 @discussion The current provider when the request is initialized.
	 */
	public ProviderBase getGoogleProvider()
	{
		return _googleProvider;
	}
	
	public HashMap resolveParams()
	{
		HashMap params = super.resolveParams();
		// The People API needs personFields for connections. Only names and email addresses are
		// requested.
		params.put("personFields", "names,emailAddresses");
		return params;
	}
	
	// Collects a name/email pair for each email address of each connection
    public Object processJSONResponse(CPJSONObject jsonObject)
	{
		ArrayList dictArray = new ArrayList();
		
		ArrayList jsonArray = jsonObject.resolveListForKey("connections");
		
        int size = jsonArray.size();
		for (int i=0;i<size;i++)
		{
			CPJSONObject eventDicObject = CPJSONObject.createFromJSONObject(jsonArray.get(i));
			
			ArrayList names = eventDicObject.resolveListForKey("names");
			// A contact without names keeps "" as its name. Only the first name entry is used.
			String name = "";
			if (names != null && names.size() > 0)
			{
				CPJSONObject jsonName = CPJSONObject.createFromJSONObject(names.get(0));
				name = jsonName.resolveStringForKey("displayName");
			}
			ArrayList addrs = eventDicObject.resolveListForKey("emailAddresses");
			String addr = "";
			if (addrs != null)
			{
                int size1 = addrs.size();
				// Produces one name/email entry per address. A contact with three addresses yields
				// three entries that share a name, and a contact with none yields nothing.
				for (int j=0;j<size1;j++)
				{
					CPJSONObject jsonAddr = CPJSONObject.createFromJSONObject(addrs.get(j));
					addr = jsonAddr.resolveStringForKey("value");
					
					CPJSONObject eventObject = new CPJSONObject();
					eventObject.setValueForKey("name", name);
					eventObject.setValueForKey("email", addr);
					
					dictArray.add(eventObject);
				}
			}
		}
		
		return dictArray;
	}
	
	public void error(CloudError error)
	{
		super.error(error);
	}
	
	@Override
	public String resolveAction()
	{
		return "people/me/connections";
	}
	
	@Override
	public String resolveBaseURL()
	{
		// Contacts come from the People API host, not from the base URL the other requests use.
		return "https://people.googleapis.com/v1/";
	}
}
