/*
 * Asks the tools/messageCard action to build a card for a URL posted in a chat. The URL, chat id
 * and card id go out as URL-encoded parameters. The JSON reply is turned into a card object.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorToolsMessageCardRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorToolsMessageCardRequest(String documentType,
                                               String chatId,
                                               String cardId,
                                               String url,
                                               RequestSuccessBlock success,
                                               RequestErrorBlock error)
    {
        super("LorvotorToolsScraperRequest", success, error);

        _docType = documentType;
        _url = url;
        // The chatId argument is kept as the document id, which both the chatId parameter and card
        // creation use.
        _docId = chatId;
        _cardId = cardId;
    }

    // endregion

    private String _docType;
    private String _url;
    private String _docId;
    private String _cardId;

    // region IURLRequest

    public HashMap resolveParams()
    {
        final HashMap params = new HashMap();
        params.put("url", _url);
        params.put("chatId", _docId);
        params.put("cardId", _cardId);
        return params;
    }

    //endregion

    // region IRequest Methods

    public Object processJSONResponse(CPJSONObject json)
    {
        // The card is built from the document type and chat id given at construction, plus the
        // response JSON.
        EMDataCard card = EMCardsManager.createCard(_docType, _docId, json);
        return card;
    }

    // endregion

        // region IURLRequest

    public String resolveAction()
    {
        return "tools/messageCard";
    }

    // endregion

    // region IURLRequest Overrides

    public boolean uRLEncodeParams() { return true;}

    // endregion

}
