/*
 * Fetches the organization's workspaces with a GET to "organization/workspaces". Each entry of the
 * reply's "items" list becomes an EMTeam, and the teams are returned in reply order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorGetOrganizationsTeamsRequest extends LorvotorAPIRequestBase
{
    public LorvotorGetOrganizationsTeamsRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetOrganizationsTeams", success, error);
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public Object processJSONResponse(CPJSONObject json)
    {
        ArrayList<EMTeam> teams = new ArrayList<EMTeam>();
        ArrayList items = json.resolveListForKey("items");
        // The size is read once, and each raw item is wrapped in a CPJSONObject before EMTeam is
        // built from it.
        for (int i = 0, size = items.size(); i < size; i++)
        {
            Object item = items.get(i);
            teams.add(new EMTeam(CPJSONObject.createFromJSONObject(item)));
        }
        
        return teams;
    }

    public String resolveAction()
    {
        return "organization/workspaces";
    }
}
