/*
 * Forwards the files of every drop to the callback given at construction; dropped links are
 * ignored, because scraping and pinning do nothing.
 */
package com.lorvotor.controls;

class SPEvoPathIconUtilityDropHandler extends CPExternalDropHandler
{
	ListBlock _callback;

	public SPEvoPathIconUtilityDropHandler(ListBlock callback)
	{
		_callback = callback;
	}

	protected void handleDroppedFiles(String supportedFileType, CPDropInfo dropInfo)
	{
		_callback.invoke(dropInfo.getFiles());
	}

	protected void scrapeUrl(String url)
	{
	}

	protected void pinLink(String url, String title, String desc)
	{
	}
}
