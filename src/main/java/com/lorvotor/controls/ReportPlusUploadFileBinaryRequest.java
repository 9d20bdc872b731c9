/*
 * Uploads raw bytes as a file into a server folder. The request is a POST to the base action path
 * plus "uploadbytearray". Its body is a JSON object that carries the folder id and a FileData
 * object, which holds the file name and the bytes as base64 text. The JSON reply goes to
 * EMRevealFileManager, which builds a document object that becomes the request result.
 */
package com.lorvotor.controls;

public class ReportPlusUploadFileBinaryRequest extends ReportPlusRequestBase
{
    public ReportPlusUploadFileBinaryRequest(String itemId, String fileName, String folder, Object file, RequestSuccessBlock success, RequestErrorBlock Error)
    {
        super("RPUploadFile", success, Error);

        this.uniqueId = itemId;
        _fileName = fileName;
        this.folderId = folder;
        _data = file;
    }

    /**
     * Runs the five-argument constructor first so all fields are set the same way, then records
     * the context id that getContextId returns.
     */
    public ReportPlusUploadFileBinaryRequest(String contextId, String itemId, String fileName, String folder, Object file, RequestSuccessBlock success, RequestErrorBlock Error)
    {
        this(itemId, fileName, folder, file, success, Error);
        _contextId = contextId;
    }

    /**
     * Held as Object, but resolvePostContent casts it to byte[], so any other type fails with
     * ClassCastException when the body is built.
     */
    Object _data;

    String _fileName;
    public String uniqueId;
    public String folderId;

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolveAction()
    {
        return super.resolveAction() + "uploadbytearray";
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject fileData = new CPJSONObject();
        fileData.setValueForKey("Name", _fileName);

        String data = NativeRequestUtility.utility().base64EncodeByteArray((byte[])_data);
        fileData.setValueForKey("Data", data);

        // Body shape: {"FolderId": folderId, "FileData": {"Name": fileName, "Data": base64}}.
        CPJSONObject postJSON = new CPJSONObject();
        postJSON.setValueForKey("FolderId", this.folderId);
        postJSON.setJSONForKey("FileData", fileData);

        String postString = postJSON.convertToString();
        return postString;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        return EMRevealFileManager.manager().createDocument(json);
    }
}
