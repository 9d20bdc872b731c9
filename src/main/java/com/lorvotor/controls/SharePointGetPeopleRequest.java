/*
 * Builds a GET request for a site's users and turns each entry of the JSON response's "value"
 * array into a SharePointUser. The constructor points the request at the token's endpoint, and
 * resolveAction supplies the query that picks the fields, the sort order and the size limit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SharePointGetPeopleRequest extends SharePointRequestBase
{

	public SharePointGetPeopleRequest(TokenState state, RequestSuccessBlock completion, RequestErrorBlock error)
	{
		super("SharePointGetPeople", state, completion, error);
		this.setSitePath(state.getToken().getEndPoint());

	}
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap dict = new HashMap();
		dict.put("Accept", "application/json");
		return dict;
	}

    
    
    /**
     * Processes a JSON object
     */
	@Override
	public Object processJSONResponse(CPJSONObject obj)
	{
		ArrayList resultsJList = new ArrayList();
		
		ArrayList list = obj.resolveListForKey("value");
		int count = list.size();
		CPJSONObject current;

		// Users are added in the order of the response array, which the query sorts by Title.
		for (int ij = 0; ij < count; ij++)
		{
			current = CPJSONObject.createFromJSONObject(list.get(ij));
			resultsJList.add(new SharePointUser(current));
		}
		
		return resultsJList;
	}
    @Override
    public void error(CloudError error)
    {
        super.error(error);
    }
    
    @Override
    public String resolveAction()
    {
        // One call requests at most the first 500 users, with only LoginName, Email and Title
        // returned for each.
        return "/web/siteusers?$select=LoginName,Email,Title&$orderby=Title&$top=500";
    }
}
