/*
 * Uploads raw file bytes with PUT to an attachment path built from a document type, document id
 * and file name. On a JSON reply it returns a reference made from the id and encoded file name.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorAttachFileToLinkedDocumentRequest extends LorvotorAPIRequestBase {
    
    String _docType;
    String _docId;
    String _fileName;
    byte[] _file;
    
    public LorvotorAttachFileToLinkedDocumentRequest(String docType, String docId, String fileName, byte[] file, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("AttachFileChat", successBlock, errorBlock);
        _docType = docType;
        _docId = docId;
        _file = file;
        _fileName = fileName;
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.PUT;
    }
    
    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }
    

    @Override
    public SessionContentType resolveContentType()
    {
        // No content type is set because the body is the raw byte array from
        // resolvePostContentData.
        return SessionContentType.NONE;
    }
    
    @Override
    public byte[] resolvePostContentData()
    {
        return _file;
    }
    
    @Override
    public Object processJSONResponse(final CPJSONObject object)
    {
        // The reply body is not read; the result is the document id, "/", then the encoded file
        // name.
        return _docId + "/" + NativeRequestUtility.utility().uRLEncodeString(_fileName);
    }
    
    @Override
    public String resolveAction()
    {
        // The file name is URL-encoded so characters such as spaces or slashes stay inside one
        // path segment.
        return _docType + "/" + _docId + "/attachment/" + NativeRequestUtility.utility().uRLEncodeString(_fileName);
    }
}
