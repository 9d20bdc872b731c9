/*
 * Supplies the OneDrive file manager to the shared cloud provider base. The base is built with a
 * provider id, and createCloudFileManagerProvider hands it a MicrosoftFileManager for a given
 * token state.
 */
package com.lorvotor.reportplus.datalayer.providers.onedrive;

import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.MicrosoftFileManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;

public class OneDriveFileManagerProvider extends BaseCloudFileManagerProvider
{
	public OneDriveFileManagerProvider(String providerId)
	{
		super(providerId);
	}

	/**
	 * Each call builds a new MicrosoftFileManager bound to the given token state.
	 */
	protected CloudFileManager createCloudFileManagerProvider(TokenState tokenState)
	{
		return new MicrosoftFileManager(tokenState);
	}
}
