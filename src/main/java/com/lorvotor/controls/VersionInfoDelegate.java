/*
 * Receives a VersionInfo through a single callback once it has been retrieved.
 */
package com.lorvotor.controls;

interface VersionInfoDelegate
{
	void versionInfoRetrieved(VersionInfo versionInfo);
}
