/*
 * Reports fixed capabilities for the Android build: touch as the primary input, no mouse,
 * automatic reconnection, file download and photo library access. Opening in the web is offered
 * only on devices that are not phones.
 */
package com.lorvotor.controls;

public class PlatformInfo extends PlatformInfoBase
{

	public static PlatformType getType()
	{
		return PlatformType.ANDROID;
	}

	public static boolean getSupportsOpenInWeb()
	{
		// Evaluated on each call from the device type, so tablets report true and phones false.
		return !NativeCoreUtility.isPhone();
	}
	
	public static boolean getSupportsMouse()
	{
		return false;
	}
	
	public static boolean getSupportsTouch()
	{
		return true;
	}

	/**
	 * The app retries a lost connection by itself, waiting longer after each error.
	 */
	public static boolean getSupportsAutoReconnect()
	{
		return true;
	}
	
	public static boolean getIsPrimaryInputTouch()
	{
		return true;
	}
	
	public static boolean getNeedsEmojiButton()
	{
		return false;
	}

	public static String getPlatformString()
	{
		return "android";
	}
	
	public static boolean getSupportsCopyImageToClipboard()
	{
		return false;
	}
	
	public static boolean getSupportsFileDownload()
	{
		return true;
	}	

	public static boolean getSupportsPhotoLibrary()
	{
		return true;
	}
}
