/*
 * Adapts the OAuth token-state callback to two blocks: a found token state is passed to the
 * success block and an error to the error block, neither of which is null-checked before use.
 */
package com.lorvotor.controls;

/**
 * @hidden 
 */
public class RQTokenStateRefreshCallback implements OAuthTokenStateCallback
{

	public RQTokenStateRefreshCallback(TokenRecievedBlock successBlock, CloudErrorBlock errorBlock)
	{
		_success = successBlock;
		_error = errorBlock;
	}
	
	private TokenRecievedBlock _success;
	private CloudErrorBlock _error;
	
	@Override
	public void foundTokenState(TokenState ts)
	{
			_success.invoke(ts);
	}

	@Override
	public void tokenStateError(CloudError error)
	{
		_error.invoke(error);
	}
}
