/*
 * GET request that asks where a file lives, built from the file identifier in the path; it maps
 * the JSON reply into a ReportPlusFileLocation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetFileLocationRequest extends ReportPlusRequestBase {

    String _identifier;

    public ReportPlusGetFileLocationRequest( String identifier, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetFileLocation", success, error);
        _identifier = identifier;
    }

    @Override
    public String resolveAction()
    {
        // For identifier abc the action is ReportPlusFile/abc/location; the identifier is inserted
        // as is, with no encoding.
        String action = "ReportPlusFile" + "/" + _identifier + "/location";
        return action;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        ReportPlusFileLocation location = new ReportPlusFileLocation();
        location.setIdentifier(json.resolveStringForKey("fileId"));
        // The type string is mapped through locationTypeFromString, while fileId, teamId and the
        // path list are copied across unchanged.
        location.setLocationType(ReportPlusFileLocation.locationTypeFromString(json.resolveStringForKey("type")));
        location.setTeamId(json.resolveStringForKey("teamId"));
        ArrayList path = json.resolveListForKey("path");
        location.setPath(path);
        return location;
    }
}
