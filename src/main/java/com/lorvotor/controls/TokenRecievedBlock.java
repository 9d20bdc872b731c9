package com.lorvotor.controls;

/**
 * A block that gets invoked when a token is received.
 */
public abstract class TokenRecievedBlock
{
	/**
	 * Does nothing by default; subclasses override it to act on the received token state.
	 */
	public void invoke(TokenState state)
	{
		;
	}
}
