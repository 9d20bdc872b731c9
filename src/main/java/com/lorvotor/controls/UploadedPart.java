/*
 * Stores one uploaded part's id, offset, size and SHA-1 under fixed JSON keys and reads them back.
 */
package com.lorvotor.controls;

public class UploadedPart extends CPJSONObject
{
	public UploadedPart(String partId, int offset, int size, String sha1)
	{
		setValueForKey("part_id", partId);
		setValueForKey("offset", offset);
		setValueForKey("size", size);
		setValueForKey("sha1", sha1);
	}

	public String getPartId()
	{
		return resolveStringForKey("part_id");
	}

	/**
	 * Offset is stored as an int but read back through the string resolver, so callers receive it
	 * as text.
	 */
	public String getOffset()
	{
		return resolveStringForKey("offset");
	}

	public int getSize()
	{
		return resolveULongForKey("size");
	}

	public String getSHA1()
	{
		return resolveStringForKey("sha1");
	}
}
