/*
 * POST request to the metadataprovider endpoint that looks up metadata for one provider and
 * returns only the first element of the reply's values list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetProviderMetadataRequest extends ReportPlusRequestBase {

    private String _providerId;
    public ReportPlusGetProviderMetadataRequest( String providerId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetParametersMetadata", success, error);
        _providerId = providerId;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject json = new CPJSONObject();
        // The provider id is sent under the key providerName.
        json.setValueForKey("providerName", _providerId);
        return json.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        Object value;
        ArrayList values = json.resolveListForKey("values");
        // A null or empty list yields null, so callers cannot tell a missing list from an empty
        // one.
        if( values != null && values.size() > 0 )
            value = values.get(0);
        else
            value = null;
        return value;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/datasource/metadataprovider";
    }

}
