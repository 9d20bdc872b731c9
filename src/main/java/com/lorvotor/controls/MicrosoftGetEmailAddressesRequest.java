/*
 * Looks up people through the "people" action with a GET whose parameters are placed in the
 * request URL and URL-encoded, then flattens the reply into name and email records. Before
 * anything is sent, execute checks any search string against an allowed character pattern and
 * reports a CloudError instead of sending when it fails. The requested fields are always
 * displayName, emailAddresses and personType, and a search term is added only when one was set.
 * Only entries whose personType is "Person" are kept, and each of their addresses becomes its own
 * record.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class MicrosoftGetEmailAddressesRequest extends MicrosoftRequestBase
{

	public MicrosoftGetEmailAddressesRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                             com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("MicrosoftGetEmailAddressesRequest", state, successBlock, errorBlock);
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	private String _uID;
	public String setUID(String value)
	{
		return _uID = value;
	}
	public String getUID()
	{
		return _uID;
	}
	
	private String _search;
	public String setSearch(String value)
	{
		return _search = value;
	}
	public String getSearch()
	{
		return _search;
	}
	
	private ProviderBase _microsoftProvider;
	public ProviderBase setMicrosoftProvider(ProviderBase value)
	{
		return _microsoftProvider = value;
	}
	public ProviderBase getMicrosoftProvider()
	{
		return _microsoftProvider;
	}
	
	public HashMap resolveParams()
	{
		HashMap params = new HashMap();
		params.put("$select", "displayName,emailAddresses,personType");

		if (getSearch() != null)
		{
            // The term is wrapped in double quotes, so a search of John Smith is sent as "John
            // Smith" and stays one phrase.
            params.put("$search", "\"" + getSearch() + "\"");
        }

		return params;
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		ArrayList arr = new ArrayList();
		ArrayList values = responseJSON.resolveListForKey("value");
		int count = values.size();
		for (int i = 0; i < count; i++)
		{
			CPJSONObject json = CPJSONObject.createFromJSONObject(values.get(i));
			String personType = json.resolveStringForKey("personType");
			// Entries with a missing or different personType are skipped entirely.
			if (personType != null && personType.equals("Person"))
			{
				ArrayList emails = json.resolveListForKey("emailAddresses");
				if (emails != null)
				{
					int emailsCount = emails.size();
					// One record per address, so a person with two addresses yields two records
					// that share the same display name.
					for(int j = 0; j < emailsCount; j++)
					{
						CPJSONObject emailObj = CPJSONObject.createFromJSONObject(emails.get(j));
						String email = emailObj.resolveStringForKey("address");

						CPJSONObject destJSON = new CPJSONObject();
						destJSON.setValueForKey("name", json.resolveStringForKey("displayName"));
						destJSON.setValueForKey("email", email);
						arr.add(destJSON);
					}
				}
			}
		}
		
		return arr;
	}
	
	/**
	 * Anchored at both ends, so the whole search must be letters, letter-numbers or separators
	 * such as spaces: "Anna Lee" passes, "anna@x" fails on '@', and an empty string fails because
	 * '+' needs one character. Inside the class the '|' characters are literal, so a pipe is
	 * accepted too.
	 */
	private String searchPattern = "^[\\p{L}|\\p{Nl}|\\p{Z}]+$";
	
	public void execute()
	{
		// We have to check if the '_search' string contains not supported symbols
		if (getSearch() != null && !NativeStringUtility.regexMatch(searchPattern, getSearch()))
		{
			com.lorvotor.controls.CloudError error = new CloudError();
			error.setErrorMessage("Not supported character");
			
			// Returning here skips super.execute, so no request goes out and only the error path
			// runs.
			this.error(error);
			return;  
		}
		
		super.execute();
	}
	
	public void error(CloudError error)
	{
		super.error(error);
	}
	
	public boolean paramsInRequestURL()
	{
		return true;
	}
	
	public String resolveAction()
	{
		return "people";
	}
	
	public boolean uRLEncodeParams()
	{
		return true;
	}
}
