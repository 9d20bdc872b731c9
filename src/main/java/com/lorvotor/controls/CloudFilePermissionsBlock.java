/*
 * Callback that receives a CloudFilePermissions; invoke does nothing unless overridden.
 */
package com.lorvotor.controls;

public class CloudFilePermissionsBlock
{
	public void invoke(CloudFilePermissions permission) 
	{
		
	}

}
