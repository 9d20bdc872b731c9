package com.lorvotor.controls;

/**
 * ProvideCredentialsBlock - Callback that supplies the @see RQCredentials used to authenticate a connection.
 */
public abstract class ProvideCredentialsBlock {
	/**
	 * public RQCredentials invoke - this function is invoked once the credentials need to be provided
	 */
	public abstract RQCredentials invoke();
}
