/*
 * Package-private callbacks that check and report a chosen destination cloud folder.
 */
package com.lorvotor.controls;

interface CloudFolderSelectionDelegate
{
	boolean isValidDestination(CloudProviderType providerType, CloudFile file);
	void cloudFolderSelected(CloudFile folder, CloudFileSelectionAction source);
}
