/*
 * POSTs a search to "<api>/search". The body is the paging info's JSON, optionally extended with a
 * list of modifiers, and the JSON response is returned exactly as received.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorSearchLinkedDocumentRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorSearchLinkedDocumentRequest(String api,
                                                   boolean childItems,
                                                   EMSearchPagingInfo info,
                                                   RequestSuccessBlock success,
                                                   RequestErrorBlock error)
    {
        super ("searchDocuments", success, error);

        _api = api;
        _pagingInfo = info;
        _fillChildItems = childItems;
    }

    // endregion

    String _api;
    EMSearchPagingInfo _pagingInfo;
    boolean _fillChildItems;

    public String resolveAction() {return _api + "/search";}

    public String resolvePostContent()
    {
        // The manager is looked up from the api string, which also serves as the document type.
        final EMLinkedDocumentManager manager = EMManager.managerForDocType(_api);

        final ArrayList modifiers= new ArrayList();

        if (_fillChildItems)
        {
            modifiers.add(DocumentLink.modifierFillItems);
        }

        // User state is requested only when both the manager for this document type and the paging
        // info support it.
        if (manager.doesSupportUserState() && _pagingInfo.getSupportsUserState())
        {
            modifiers.add(DocumentLink.modifierUserState);
        }

        final CPJSONObject json = _pagingInfo.resolveJson();

        // The modifier key is set only when at least one modifier applies; for example, childItems
        // true on a type without user-state support gives a one-entry list holding the fill-items
        // modifier.
        if (modifiers.size() > 0)
        {
            json.setValueForKey(DocumentLink.modiferKey, modifiers);
        }

        return json.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    // region IRequest

    public Object processJSONResponse(CPJSONObject json) { return json; }

    //endregion
}
