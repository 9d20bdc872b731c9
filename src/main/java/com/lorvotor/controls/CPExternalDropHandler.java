/*
 * Routes a dropped object by its kind. A drop with a web URL is pinned as a link, and anything
 * else goes to file handling. Subclasses supply the pinning, scraping and file handling.
 */
package com.lorvotor.controls;

public abstract class CPExternalDropHandler
{
	public void handleDroppedObject(String type, CPDropInfo info)
	{
		// A web URL takes priority, so a drop carrying both a URL and files is handled only as a
		// link.
		if (info.getWebURL() != null)
		{
			this.handleWebLink(type, info);
		}
		else
		{
			this.handleDroppedFiles(type, info);
		}
	}

	private void handleWebLink(String type, CPDropInfo info)
	{
		// The type argument is passed on as the container id. The link is pinned first, with a
		// title that may be null, and a scrape of the URL is started only when no title came with
		// the drop.
		this.pinLink(type, info.getWebURL(), info.getTitle());
		if (info.getTitle() == null)
		{
			this.scrapeUrl(info.getWebURL());
		}

	}

	protected abstract void pinLink(String containerId, String url, String tile);
	protected abstract void scrapeUrl(String url);

	protected abstract void handleDroppedFiles(String type, CPDropInfo info);
}
