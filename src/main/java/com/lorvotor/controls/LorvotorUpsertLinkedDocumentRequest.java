/*
 * Creates or updates a linked document with a PUT to the given api path. The body is the
 * document's JSON, and the plain string reply is normally the document's identifier.
 */
package com.lorvotor.controls;

public class LorvotorUpsertLinkedDocumentRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorUpsertLinkedDocumentRequest(String api,
                                                   LinkedDocument document,
                                                   RequestSuccessBlock success,
                                                   RequestErrorBlock error)
    {
        super ("UpsertDocument", success, error);

        _api = api;
        _document = document;
    }

    public LorvotorUpsertLinkedDocumentRequest(String contextId, String api, LinkedDocument document, RequestSuccessBlock success, RequestErrorBlock error)
    {
        // Chains to the main constructor, then sets the context id.
        this(api, document, success, error);
        _contextId = contextId;
    }

    // endregion

    String _api;
    LinkedDocument _document;

    // region IURLRequest

    public String resolveAction() {return _api;}

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.PUT;}

    public String resolvePostContent()
    {
        return _document.getDocumentJSON();
    }

    public SessionContentType resolveContentType() {return SessionContentType.JSON;}

    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    public Object processStringResponse(String response)
    {
        // For the validate action the reply is passed through as is, and the document is left
        // untouched.
        if (_document != null &&
            _document.getAction() != null &&
            _document.getAction().equals(LinkedDocument.validateAction))
        {

            return response;
        }
        else
        {
            // A non-empty reply is taken as the identifier and stored on the document; for
            // example, reply "abc" sets the identifier to "abc" and returns "abc".
            if (response != null && (response.length()>0))
            {
                if (_document != null)
                {
                    _document.setIdentifier(response);
                }
            }
            else {
                // An empty or null reply falls back to the identifier the document already has; if
                // it has none, the empty or null reply is returned.
                if (_document != null && _document.getIdentifier() != null){
                    response = _document.getIdentifier();
                }
            }
            return response;
        }

    }

    // endregion
}
