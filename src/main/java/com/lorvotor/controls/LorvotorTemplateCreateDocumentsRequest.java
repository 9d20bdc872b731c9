/*
 * Creates documents from a template through the long-running flow. It posts a JSON body to
 * template/createDocuments, then waits for the socket update, whose message is passed on as a
 * string.
 */
package com.lorvotor.controls;

public class LorvotorTemplateCreateDocumentsRequest extends LorvotorLongProcessAPIRequestBase
{
    //Variables
    String _templateId;
    String _parentId;
    String _parentDocType;
    CPJSONObject _extraParams;

    //Methods
    public LorvotorTemplateCreateDocumentsRequest(String contextId, String templateId, String parentId, String parentDocType, CPJSONObject extraParams, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "createDocuments", success, error);

        _templateId = templateId;
        _parentId = parentId;
        _parentDocType = parentDocType;
        _extraParams = extraParams;
    }

    public String resolveAction()
    {
        return "template/createDocuments";
    }

    public String resolvePostContent()
    {
        if (_extraParams == null)
        {
            // Without extra params a new object is made. Otherwise the caller's object is changed
            // in place, so building the body again reuses the same object.
            _extraParams = new CPJSONObject();
        }

        _extraParams.setValueForKey("id", _templateId);

        // parent is added only when a parent id exists; for example, id p1 with type folder gives
        // parent {id: p1, documentType: folder}.
        if (_parentId != null)
        {
            CPJSONObject parent = new CPJSONObject();
            parent.setValueForKey("id", _parentId);
            parent.setValueForKey("documentType", _parentDocType);
            _extraParams.setJSONForKey("parent", parent);
        }

        return _extraParams.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
}

//END CLASS
