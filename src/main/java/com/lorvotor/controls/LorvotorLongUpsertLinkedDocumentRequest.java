package com.lorvotor.controls;

/**
 * Same as the upsert request but sent to the long upsert action.
 */
public class LorvotorLongUpsertLinkedDocumentRequest extends LorvotorUpsertLinkedDocumentRequest
{
    //Variables
    String _api;

    //Methods
    public LorvotorLongUpsertLinkedDocumentRequest(String contextId, String docType, LinkedDocument document, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, docType, document, success, error);

        _api = docType;
    }

    @Override
    public String resolveAction()
    {
        // For docType "dashboard" the action becomes "dashboard/longupsert".
        return _api + "/longupsert";
    }
}

//END CLASS
