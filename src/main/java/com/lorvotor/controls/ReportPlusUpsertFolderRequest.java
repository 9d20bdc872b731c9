/*
 * Posts a JSON body with the folder type from ReportPlusFile, the parent location and the name. No
 * id is sent, and the reply is read as a string.
 */
package com.lorvotor.controls;

public class ReportPlusUpsertFolderRequest extends ReportPlusRequestBase
{
    public ReportPlusUpsertFolderRequest(String name, String location, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("RPUpsertFolder", success, error);

        // The location argument is written as the "parent" key.
        _parentId = location;
        _name = name;
    }

    String _name;
    String _parentId;

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject jsonObject = new CPJSONObject();
        jsonObject.setValueForKey("type", ReportPlusFile.folderType);
        jsonObject.setValueForKey("parent", _parentId);
        jsonObject.setValueForKey("name", _name);

        return jsonObject.convertToString();
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
}
