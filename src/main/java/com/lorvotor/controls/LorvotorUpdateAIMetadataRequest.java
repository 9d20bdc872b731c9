/*
 * Asks the server to refresh the AI metadata of one data catalog item. It posts the item id as
 * JSON to that item type's updateAIMetadata action and returns the reply string unchanged.
 */
package com.lorvotor.controls;

public class LorvotorUpdateAIMetadataRequest extends LorvotorAPIRequestBase
{
    private String _documentId;
    public LorvotorUpdateAIMetadataRequest(String contextId, String documentId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "UpdateAIMetadata", success, error);
        _documentId = documentId;
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public String resolveAction()
    {
        // The route is the catalog item document type, a slash, then updateAIMetadata.
        return DocumentLink.documentTypeRevealDataCatalogItem + "/" + "updateAIMetadata";
    }

    public String resolvePostContent()
    {
        CPJSONObject content = new CPJSONObject();
        content.setValueForKey("id", _documentId);
        return content.convertToString();
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }

    public Object processStringResponse(String string)
    {
        return string;
    }
}

//END CLASS
