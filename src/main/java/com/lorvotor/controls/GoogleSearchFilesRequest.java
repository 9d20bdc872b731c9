/*
 * Searches Drive with a GET on drive/v3/files and returns the matches as GoogleFile objects. Two
 * inputs compete. A raw Drive query set with setQ is sent as it is. Only when that query is null
 * is a name-contains search built from setQuery, limited to items not in the trash.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleSearchFilesRequest extends GoogleRequestBase
{
    private String _query;
    public String getQuery()
    {
        return _query;
    }
    public String setQuery(String value)
    {
        _query = value;
        return value;
    }

    private String _q;
    public String getQ()
    {
        return _q;
    }
    public String setQ(String value)
    {
        _q = value;
        return value;
    }

    public GoogleSearchFilesRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GoogleSearchFiles", state, success, error);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public HashMap resolveParams()
    {
        // q wins whenever it is non-null, even when it is empty. It is not escaped, so it must
        // already be valid Drive query syntax. The search text is escaped because it sits inside
        // single quotes.
        String query = getQ() != null ? getQ() : "name contains '" + escapeQueryValue(getQuery()) + "' and trashed=false";
        HashMap ret = super.resolveParams();

        ret.put("q", NativeRequestUtility.utility().uRLEncodeString(query));

        setFilesQueryFields(ret);

        return ret;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        ArrayList result = new ArrayList();
        // Only the first page of results is read; nextPageToken is among the requested fields but
        // is not followed.
        ArrayList files = json.resolveListForKey("files");
        int count = files.size();
        for (int c = 0; c < count; c++)
        {
            CPJSONObject rd = CPJSONObject.createFromJSONObject(files.get(c));
            result.add(new GoogleFile(rd, getTokenState().getAdditionalIdentifier()));
        }
        return result;
    }

    public void error(CloudError cloudError)
    {
        super.error(cloudError);
    }

    @Override
    public String resolveAction()
    {
        return "drive/v3/files";
    }
}
