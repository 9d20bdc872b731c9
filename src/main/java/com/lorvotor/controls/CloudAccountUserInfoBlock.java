/*
 * Callback for account info results; its invoke does nothing unless overridden.
 */
package com.lorvotor.controls;

public class CloudAccountUserInfoBlock
{
	public void invoke(CloudAccountUserInfo cloudUserInfo)
	{
		
	}
	
}
