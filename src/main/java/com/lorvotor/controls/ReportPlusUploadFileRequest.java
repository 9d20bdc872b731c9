/*
 * Posts a caller-built object to the base action path plus "insert". The object is returned
 * unchanged from resolvePostContentAsObject, with content type NONE, so it is not serialized here.
 * The reply is read as a string. The success and error overrides only forward to Request, which
 * drops callbacks once the request is canceled.
 */
package com.lorvotor.controls;

/**
 * Uploads a file to a Report+ server folder
 */
public class ReportPlusUploadFileRequest extends ReportPlusRequestBase
{
    /**
     * Becomes the request body as-is.
     */
    Object _json;

    public ReportPlusUploadFileRequest(Object file, RequestSuccessBlock success, RequestErrorBlock Error)
    {
        super("RPUploadFile", success, Error);

        _json = file;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolveAction()
    {
        return super.resolveAction() + "insert";
    }

    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.NONE;
    }

    @Override
    public Object resolvePostContentAsObject()
    {
        return _json;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }

    @Override
    public void success(Object argument)
    {
        super.success(argument);
    }

    @Override
    public void error(CloudError error)
    {
        super.error(error);
    }
}
