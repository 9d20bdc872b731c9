/*
 * Wraps a backing-store JSON object that holds a chat message reference's name, title and url
 * under the three key constants; each setter writes its key and returns the value it was given.
 */
package com.lorvotor.controls;

class EMChatMessageReference extends BackingStoreObjectBase
{
	// Keys for the values in the backing store.
	public static String nameKey = "name";
	public static String titleKey = "title";
	public static String urlKey = "url";
	
	
	public EMChatMessageReference(CPJSONObject existingObject)
	{
		super(existingObject);
	}
	
	public EMChatMessageReference(String url, String name, String title)
	{
		super();
	}
	
	public String setUrl(String url)
	{
		setValueForKey(urlKey, url);
		return url;
	}
	
	public String getUrl()
	{
		return resolveStringForKey(urlKey);
	}

	public String setName(String name)
	{
		setValueForKey(nameKey, name);
		return name;
	}
	
	public String getName()
	{
		return resolveStringForKey(nameKey);
	}
	
	public String setTitle(String title)
	{
		setValueForKey(titleKey, title);
		return title;
	}
	
	public String getTitle()
	{
		return resolveStringForKey(titleKey);
	}
	
}
