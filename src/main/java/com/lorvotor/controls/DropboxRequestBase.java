package com.lorvotor.controls;

/**
 * Shared setup for Dropbox calls: JSON content, an OAuth provider built from the token state's
 * keys, and the API host. Upload requests override the content type and the host.
 */
public abstract class DropboxRequestBase extends OAuthRequestBase
{
// region Constructor

	public DropboxRequestBase(String action, TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super(action, tokenState, onSuccess, onError);
	}

	/**
	 * This overload also passes progress and download-completion callbacks through to the base.
	 */
	public DropboxRequestBase(String action, TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError, SessionRequestProgressUpdateBlock onProgressUpdateCompletion, SessionRequestFileDownloadedBlock onFileDownloadCompletion)
	{
		super(action, tokenState, onSuccess, onError, onProgressUpdateCompletion, onFileDownloadCompletion);
	}
	
// endregion
// region Content Type

	@Override
	public SessionContentType resolveContentType()
	{
		// most cases we json content type
		return SessionContentType.JSON;
	}
	
// endregion
// region Token handling
	
	@Override
	protected OAuthProvider resolveProvider(TokenState tokenState)
	{
		// A new provider is built on each call, from the keys held by the token state passed in.
		return new DropboxOAuthProvider(tokenState.getProviderKeys());
	}

// endregion

	@Override
	public String resolveBaseURL()
	{
		// the Dropbox API endpoint
		return "https://api.dropboxapi.com/2/";
	}
}
