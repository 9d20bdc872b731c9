/*
 * Adds current-release and forced-update flags to platform version info.
 */
package com.lorvotor.controls;

interface ICurrentPlatformVersionInfo extends IPlatformVersionInfo {
	boolean isCurrent();
	boolean mustUpdate();
}
