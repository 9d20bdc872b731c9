/*
 * Receives the outcome of an image request, keyed by its cache identifier.
 */
package com.lorvotor.controls;

interface EMImageCallbackDelegate
{
	public void imageLoadedSuccessfully(String cacheIdentifier, CPImage image);
	public void imageFailedToLoad(String cacheIdentifier, CloudError error, EMFilePermissionsError permissionsError);
}
