/*
 * Asks the server to duplicate a document by posting the duplication info as JSON to the document
 * type's duplicate action. The reply is kept as a plain string.
 */
package com.lorvotor.controls;

public class LorvotorDocumentDuplicationRequest extends LorvotorAPIRequestBase
{
    //Variables
    private EMDocumentDuplicationInfo _info;
    private String _docType;

    //Methods
    public LorvotorDocumentDuplicationRequest(String contextId, String docType, EMDocumentDuplicationInfo info, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "DocumentDuplication", success, error);

        _docType = docType;
        _info = info;
    }

    @Override
    public String resolveAction()
    {
        // The document type picks the route; for example, a docType of report gives
        // report/duplicate.
        return _docType + "/duplicate";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }

    @Override
    public String resolvePostContent()
    {
        return _info.convertToString();
    }
}

//END CLASS
