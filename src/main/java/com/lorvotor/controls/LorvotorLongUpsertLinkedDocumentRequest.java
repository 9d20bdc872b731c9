/*
 * Performs the same upsert as its parent, but resolveAction routes it to the api name followed by
 * /longupsert.
 */
package com.lorvotor.controls;

public class LorvotorLongUpsertLinkedDocumentRequest extends LorvotorUpsertLinkedDocumentRequest
{
    //Variables
    String _api;

    //Methods
    public LorvotorLongUpsertLinkedDocumentRequest(String contextId, String api, LinkedDocument document, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, api, document, success, error);

        _api = api;
    }

    @Override
    public String resolveAction()
    {
        return _api + "/longupsert";
    }
}

//END CLASS
