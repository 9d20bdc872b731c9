/*
 * Lists the children of a Drive folder and can keep only folders. For a null, empty or "/" path,
 * execute hands the special folders list straight to success and sends no request. For any other
 * path, resolveParams builds the query from either the stored query of a matching special folder
 * or a parents query on the path. processJSONResponse then maps the "files" array to GoogleFile
 * objects and filters them by the folders-only flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleGetFilesRequest extends GoogleRequestBase
{
    // Inputs
    private String _path;
    public String getPath()
    {
        return _path;
    }
    public String setPath(String value)
    {
        _path = value;
        return value;
    }

    private boolean _foldersOnly;
    public boolean getFoldersOnly()
    {
        return _foldersOnly;
    }
    public boolean setFoldersOnly(boolean value)
    {
        _foldersOnly = value;
        return value;
    }

    public GoogleGetFilesRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("Google_GetFiles", state, success, error);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public HashMap resolveParams()
    {
        HashMap ret = super.resolveParams();

        String query = null;
        if (getPath() != null)
        {
            // Checks every special folder, and when its extracted id equals the path, that
            // folder's own "query" value replaces the default parents query. The loop does not
            // stop at a match, so if several folders match, the last one wins.
            int count = GoogleFile.getSpecialFolders().size();
            for (int c = 0; c < count; c++)
            {
                GoogleFile file = (GoogleFile) GoogleFile.getSpecialFolders().get(c);
                if (getPath().equals(GoogleFile.extractId(file.getPathIdentifier())))
                {
                    query = file.resolveStringForKeyPath(new java.util.ArrayList() {{
                        add("query");
                    }});
                }
            }
        }
        // With no special-folder match, the path itself is used as the parent id, and a null or
        // empty path is replaced by GoogleFile.rootKey.
        String queryString = query != null
                ? query
                : "'" + (getPath() != null && getPath().length() != 0 ? getPath() : GoogleFile.rootKey) + "' in parents and trashed=false";
        ret.put("q", NativeRequestUtility.utility().uRLEncodeString(queryString));

        //size limit for the response
        ret.put("pageSize",1000);

        // Both flags are needed so that items stored on shared drives appear in the listing as
        // well.
        ret.put("supportsAllDrives", "true");
        ret.put("includeItemsFromAllDrives",  "true");

        setFilesQueryFields(ret);

        return ret;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        ArrayList result = new ArrayList();
        ArrayList files = json.resolveListForKey("files");
        int count = files.size();
        for (int c = 0; c < count; c++)
        {
            CPJSONObject rd = CPJSONObject.createFromJSONObject(files.get(c));
            GoogleFile _file = new GoogleFile(rd, getTokenState().getAdditionalIdentifier());
            // Keeps every item when foldersOnly is false and only folders when it is true.
            if ((getFoldersOnly() && _file.getIsFolder()) || !getFoldersOnly())
            {
                result.add(_file);
            }
        }
        return result;
    }

    public void error(CloudError cloudError)
    {
        super.error(cloudError);
    }

    public void execute()
    {
        // A path of "/" is treated the same as no path.
        if (getPath() == null || getPath().length() == 0 || getPath().equals("/"))
        {
            success(GoogleFile.getSpecialFolders());
        }
        else
        {
            super.execute();
        }
    }

    @Override
    public String resolveAction()
    {
        return "drive/v3/files";
    }
}
