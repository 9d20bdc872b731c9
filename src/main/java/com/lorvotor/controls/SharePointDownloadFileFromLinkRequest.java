/*
 * Fetches the bytes at a given link with a GET data task and hands the raw byte array to success.
 */
package com.lorvotor.controls;

public class SharePointDownloadFileFromLinkRequest extends SharePointRequestBase
{
	String _downloadLink;
	public SharePointDownloadFileFromLinkRequest(String downloadLink, TokenState accountState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("SharePointDownloadLinkRequest", accountState, successBlock, errorBlock);
        _downloadLink = downloadLink;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public String resolveBaseURL()
    {
        return _downloadLink;
    }

    @Override
    public SessionTaskType resolveTaskType()
    {
        return SessionTaskType.DATA;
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

	/**
	 * The empty action is not null, so resolveURL still goes through its query-string step after
	 * the link.
	 */
	@Override
	public String resolveAction() {
		return "";
	}
}
