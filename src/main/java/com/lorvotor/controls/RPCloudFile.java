/*
 * Wraps a JSON dictionary as a CloudFile: owner, name and id are read by key. Folder detection
 * depends on the enterprise flag: a "Folder" type string when set, an integer type of 0 otherwise.
 * Copy, delete and move are always off, URLs and the modified date are null, the size is 0 and the
 * MIME type is "rplus".
 */
package com.lorvotor.controls;

public class RPCloudFile extends CloudFile
{
	boolean _isEnterprise;

	public RPCloudFile(CPJSONObject dictionary, boolean isEnterprise)
	{
		// The parent gets the dictionary and null as its second argument.
		super(dictionary, null);
		this._isEnterprise = isEnterprise;
	}

	@Override
	public String getProviderOwnerName()
	{
		return this.resolveStringForKey("OwnerFullName");
	}

	@Override
	public String getProviderOwnerGivenName()
	{
		return this.resolveStringForKey("OwnerFirstName");
	}

	@Override
	public String getProviderOwnerEmail()
	{
		return this.resolveStringForKey("OwnerEmail");
	}

	@Override
	public boolean getIsFolder()
	{
		if (this._isEnterprise)
		{
			// Enterprise entries store Type as a string, and other entries as an integer, where 0
			// means folder.
			return this.resolveStringForKey("Type").equals("Folder");
		}

		return this.resolveIntegerForKey("Type") == 0;
	}

	@Override
	public String getName()
	{
		return this.resolveStringForKey("Name");
	}

	@Override
	public String getPathIdentifier()
	{
		// The integer Id is turned into a string to serve as the path identifier.
		return Integer.toString(this.resolveIntegerForKey("Id"));
	}

	@Override
	public String getAuthor()
	{
		return "";
	}

	@Override
	public boolean getCopyEnabled()
	{
		return false;
	}

	@Override
	public boolean getDeleteEnabled()
	{
		return false;
	}

	@Override
	public String getDownloadUrl()
	{
		return null;
	}

	@Override
	public String getEmbedUrl()
	{
		return null;
	}

	@Override
	public boolean getIsInTrash()
	{
		return false;
	}

	@Override
	public String getMimeType()
	{
		return "rplus";
	}

	@Override
	public CPDateTime getModifiedDate()
	{
		return null;
	}

	@Override
	public boolean getMoveEnabled()
	{
		return false;
	}

	@Override
	public String getOpenUrl()
	{
		return null;
	}

	@Override
	public long getSize()
	{
		return 0;
	}
}
