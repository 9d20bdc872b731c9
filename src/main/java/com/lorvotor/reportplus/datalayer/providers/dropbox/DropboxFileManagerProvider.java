/*
 * Plugs Dropbox into the shared cloud file manager provider: the constructor passes the provider
 * id up, and the factory method builds a DropboxFileManager around the given token state.
 */
package com.lorvotor.reportplus.datalayer.providers.dropbox;

import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.DropboxFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;

public class DropboxFileManagerProvider extends BaseCloudFileManagerProvider
{
	public DropboxFileManagerProvider(String providerId)
	{
		super(providerId);
	}
	
	protected CloudFileManager createCloudFileManagerProvider(TokenState tokenState)
	{
		return new DropboxFileManager(tokenState);
	}
}
