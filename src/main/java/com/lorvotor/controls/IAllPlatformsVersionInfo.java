package com.lorvotor.controls;

//Info for all platforms
interface IAllPlatformsVersionInfo {
	String getId();
	/**
	 * Looks up one platform's info by its name.
	 */
	IPlatformVersionInfo platformVersionInfo(String platform);
}
