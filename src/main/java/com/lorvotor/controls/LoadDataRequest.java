package com.lorvotor.controls;

/**
 * GETs a URL and answers its body as bytes.
 */
public class LoadDataRequest extends SessionRequestBase
{
    String _url;

    public LoadDataRequest(String url, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("LoadData", successBlock, errorBlock);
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
        return SessionResponseType.DATA;
    }

    @Override
    public Object processDataResponse(byte[] data)
    {
        return data;
    }
}
