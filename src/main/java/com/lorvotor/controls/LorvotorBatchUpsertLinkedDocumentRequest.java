/*
 * POSTs several linked documents to the "<docType>/batch" action in one JSON body and returns the
 * parsed JSON reply.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @hidden @internal */
public class LorvotorBatchUpsertLinkedDocumentRequest extends LorvotorAPIRequestBase {
    
    String _docType;
    ArrayList _documents;
    
    public LorvotorBatchUpsertLinkedDocumentRequest(String docType, ArrayList documents, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("BatchUpsertDocuments", successBlock, errorBlock);
        _docType = docType;
        _documents = documents;
    }
    
    @Override
    public String resolveAction()
    {
        return  _docType + "/batch";
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
        CPJSONObject postBody = new CPJSONObject();
        ArrayList chats = new ArrayList();
        postBody.setValueForKey("items", chats);
        
        // Each element must be a LinkedDocument; its JSON string is parsed and added to "items" in
        // list order.
        for (int i = 0, len = _documents.size(); i < len; i++) {
            LinkedDocument info = (LinkedDocument)_documents.get(i);
            CPJSONObject chat = CPJSONObject.createFromString(info.getDocumentJSON());
            chats.add(chat.getJSONObject());
        }
        
        return postBody.convertToString();
    }
    
    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }
    
    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }
    
    @Override
    public Object processJSONResponse(final CPJSONObject object)
    {
        return object;
    }
    
    
}
