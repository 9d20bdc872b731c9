/*
 * GET request for the sample documents. The action appends samples to the base action, and the
 * reply is read as a reveal file whose document collection is turned, entry by entry, into
 * documents.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class ReportPlusGetSamplesRequest extends ReportPlusRequestBase {

    public ReportPlusGetSamplesRequest( RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("ReportPlusGetSamplesRequest", success, error);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public String resolveAction()
    {
        String action = super.resolveAction() + "samples";
        return action;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        EMRevealFile revealFile = new EMRevealFile(json);
        ArrayList array = new ArrayList();
        // Each entry is wrapped in a CPJSONObject and built by the shared EMRevealFileManager; the
        // returned list keeps the order of the reply.
        ArrayList arrayList = revealFile.resolveListForKey(DocumentLink.revealFileCollectionKey);
        for( int i=0; i<arrayList.size(); i++ )
        {
            Object next = arrayList.get(i);
            CPJSONObject json2 = CPJSONObject.createFromJSONObject(next);
            Object document = EMRevealFileManager.manager().createDocument(json2);
            array.add(document);
        }
        return array;
    }
    
}
