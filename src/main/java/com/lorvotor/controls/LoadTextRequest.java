package com.lorvotor.controls;

/**
 * GETs a URL and answers its body as text.
 */
public class LoadTextRequest extends SessionRequestBase
{
    String _url;

    public LoadTextRequest(String url, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("LoadText", successBlock, errorBlock);
        _url = url;
    }

    @Override
    public String resolveBaseURL()
    {
        return _url;
    }

    /**
     * A null action leaves the URL as given.
     */
    @Override
    public String resolveAction()
    {
        return null;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
}
