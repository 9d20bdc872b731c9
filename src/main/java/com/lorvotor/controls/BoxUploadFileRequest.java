/*
 * Uploads a file to Box as multipart form data, either as a new file under a parent folder or as
 * new content for an existing file id. Callers set the name, parent, file id and file path, then
 * call execute. execute first builds the multipart body from those values and caches its stream
 * and length. The later resolve methods hand that stream and a Content-Length header to the base
 * request, and the reply is parsed into a BoxFile.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;

public class BoxUploadFileRequest extends BoxRequestBase {
    public BoxUploadFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock updateProgressBlock) {
        super("Box_UploadFile", tokenState, successBlock, errorBlock, updateProgressBlock, null);
    }

    private String _name;
    public String setName(String Value)
    {
        return _name = Value;
    }
    public String getName()
    {
        return _name;
    }

    private String _fileId;
    public String setFileId(String Value)
    {
        return _fileId = Value;
    }
    public String getFileId()
    {
        return _fileId;
    }

    private String _parentId;
    public String setParentId(String Value)
    {
        return _parentId = Value;
    }
    public String getParentId()
    {
        return _parentId;
    }

    private Calendar _contentCreatedAt;
    public Calendar setContentCreatedAt(Calendar Value)
    {
        return _contentCreatedAt = Value;
    }
    public Calendar getContentCreatedAt()
    {
        return _contentCreatedAt;
    }

    private Calendar _contentModifiedAt;
    public Calendar setContentModifiedAt(Calendar Value)
    {
        return _contentModifiedAt = Value;
    }
    public Calendar getContentModifiedAt()
    {
        return _contentModifiedAt;
    }

    // Will be used if passing the file as a path
    private String _filePath;
    public String setFilePath(String Value)
    {
        return _filePath = Value;
    }
    public String getFilePath()
    {
        return _filePath;
    }

    /**
     * Both are filled only by preExecute, so they stay null and zero until execute runs.
     */
    private InputStream _contentStream;
    private long _contentLength;

    @Override
    public void execute() {
        // Must run before super.execute, so the body stream and length exist when the base request
        // asks for them.
        preExecute();
        super.execute();
    }
    
    private void preExecute() {
        HashMap map = new HashMap();

        // Only set values become form fields; the parent id and name are each left out when null.
        if (getParentId() != null)
        	 map.put("parent_id", getParentId());
        if (getName() != null)
       	 map.put("name", getName());

        String fileName = this.getName();
        // Without a name, the file part is labelled dummy, even though no name field is sent.
        if(fileName == null)
        	fileName = "dummy";
        
        // Combines the base request's multipart boundary, the form fields and the file at
        // getFilePath into one body.
        MultipartFormDataBuilder fd = MultipartFormDataBuilder.build(this.getMultipartFormDataBoundary(), map, getFilePath(), null, fileName);
        _contentStream = fd.toInputStream();
        _contentLength = fd.getContentLength();
    }

    @Override
    public String resolveAction()
    {
        // With no file id this posts a new upload to files/content. With id 99 it posts to
        // files/99/content instead.
        if (this.getFileId() == null)
            return "files/content";
        else
            return "files/" + this.getFileId() +"/content";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public static String uploadUrlProperty = "lorvotor.boxUploadUrl";

    @Override
    public String resolveBaseURL()
    {
        // Uploads go to a separate host, which the uploadUrlProperty system property can override.
        return System.getProperty(uploadUrlProperty, "https://upload.box.com/api/2.0/");
    }

    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.MULTIPART_FORM_DATA;
    }

    @Override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap map = new HashMap();
        // Sends the length measured when preExecute built the body, so it is 0 if execute has not
        // run.
        map.put("Content-Length", Long.toString(_contentLength));
        return map;
    }

    @Override
    public InputStream resolvePostContentDataStream()
    {
        return _contentStream;
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseJson) {
		return new BoxFile(responseJson, getTokenState().getAdditionalIdentifier());
    }
}
