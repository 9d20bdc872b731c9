/*
 * Wraps a Box item's JSON record as a CloudFile. It reads the type, name, size, modification time,
 * etag and owner from the JSON, and caches a few derived values in fields on first use. Items are
 * named by path identifiers such as "file__12" or "folder__5", which getPathIdentifier builds and
 * the static helpers upgrade or split. The static helpers accept any CloudFile, so the Box
 * view-properties, owner-info and download rules can be applied to other file objects.
 * setOwnerInfo writes owner details back into the JSON under ProviderOwner* keys, and the
 * ProviderOwner getters read them from there.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class BoxFile extends CloudFile
{
	public BoxFile()
	{
		
	}
	
	public BoxFile(CPJSONObject data, String providerId)
	{
		super(data, providerId);
	}

	/**
	 * A separate flag is needed because a null date alone cannot tell "not parsed yet" apart from
	 * "no modified_at". With the flag, a missing date is looked up only once.
	 */
	private boolean _mdateChecked;
	private CPDateTime _mDate;

	/**
	 * This is the cached owned_by object. While it is null, each call reads the key again, so
	 * records without an owner re-read it every time.
	 */
	private CPJSONObject _ownedBy;

	private String _ownerId;

	private String _parentId;

	@Override
	public boolean getIsFolder()
	{
		// Anything other than the type "folder", including a missing type, counts as a file.
		String type = this.resolveStringForKey("type");
		return (type != null && type.equals("folder"));
	}
	
	@Override
	public boolean getDownloadEnabled()
	{
		return BoxFile.isDownloadEnabled(this);
	}
	
	/**
	 * Only folders are excluded, so every non-folder item is downloadable.
	 */
	public static boolean isDownloadEnabled(CloudFile file)
	{
		return !file.getIsFolder();
	}

	@Override
	public String getName()
	{
		return this.resolveStringForKey("name");
	}

	/**
	 * Identifiers that already contain "__" are returned as they are. A bare id is treated as a
	 * file, so "123" becomes "file__123".
	 */
	public static String convertToNewFormat(String pathIdentifier)
	{
		if (NativeStringUtility.contains(pathIdentifier, "__"))
		{
			return pathIdentifier;
		}
		else
		{
			return (new StringBuilder("file__")).append(pathIdentifier).toString();
		}
	}

	@Override
	public String getPathIdentifier()
	{
		// Builds "folder__5" or "file__5" from the record's id and the folder check. A record
		// without an id has no identifier.
		String id = this.resolveStringForKey("id");
		if (id != null)
		{
			return (new StringBuilder(getIsFolder() ? "folder" : "file")).append("__").append(id).toString();
		}
		return null;
	}

	public String getParentPathIdentifier()
	{
		// This reads parent.id, and the prefix is always "folder", so parent id "9" gives
		// "folder__9". A null or empty parent id returns null.
		String parentId = this.resolveStringForKeyPath(new Object() { public ArrayList invoke() {
			ArrayList keyPath = new ArrayList();
			keyPath.add("parent");
			keyPath.add("id");
			return keyPath;
		}}.invoke());
		
		if (!CPStringUtility.isNullOrEmpty(parentId))
			return (new StringBuilder("folder__")).append(parentId).toString();
		else
			return null;
	}

	public static String extractType(String pathIdentifier)
	{
		// Takes component 0 of the identifier; identifiers built by getPathIdentifier put the type
		// there.
		return BoxFile.extractPathIdentifierComponent(pathIdentifier, 0);
	}

	public static String extractItemId(String pathIdentifier)
	{
		// Takes component 1 of the identifier; identifiers built by getPathIdentifier put the raw
		// id there.
		return BoxFile.extractPathIdentifierComponent(pathIdentifier, 1);
	}

	@Override
	public long getSize()
	{
		return this.resolveLongForKey("size");
	}

	@Override
	public CPDateTime getModifiedDate()
	{
		// The flag is set before parsing, so a missing modified_at is not looked up again. The
		// string is parsed as a UTC time in the RFC 3339 format with a timezone.
		if (!_mdateChecked)
		{
			_mdateChecked = true;

			String dateString = this.resolveStringForKey("modified_at");
			if (dateString == null)
			{
				_mDate = null;
			}
			else
			{
				_mDate = CPDateTime.createFromUTCTimeString(dateString, CPDateTime.getRFC3339FormatStringWithTimezone());
			}
		}

		return _mDate;
	}

	@Override
	public String getOpenUrl()
	{
		// The web link is built from the raw "id" value, not from the prefixed path identifier.
		return (new StringBuilder("https://app.box.com/file/")).append(this.resolveStringForKey("id")).toString();
	}

	@Override
	public String getAuthor()
	{
		// The author is the owner's display name. It is null when the record has no owned_by
		// object.
		CPJSONObject ownedBy = this.getOwnedBy();
		if (ownedBy == null)
		{
			return null;
		}

		return ownedBy.resolveStringForKey("name");
	}

	@Override
	public String getMimeType()
	{
		return null;
	}

	@Override
	public String getProviderOwnerName()
	{
		return this.resolveStringForKey("ProviderOwnerName");
	}

	@Override
	public String getProviderOwnerGivenName()
	{
		return this.resolveStringForKey("ProviderOwnerGivenName");
	}

	@Override
	public String getProviderOwnerEmail()
	{
		return this.resolveStringForKey("ProviderOwnerEmail");
	}

	private CPJSONObject getOwnedBy()
	{
		if (_ownedBy == null)
		{
			_ownedBy = this.resolveJSONForKey("owned_by");
		}
		return _ownedBy;
	}

	public String getOwnerId()
	{
		// The owner id is cached once found. When owned_by is absent, nothing is cached and null
		// is returned, so a later call tries again.
		if (_ownerId == null)
		{
			CPJSONObject ownedBy = this.getOwnedBy();
			if (ownedBy == null)
			{
				return null;
			}
			_ownerId = ownedBy.resolveStringForKey("id");
		}
		return _ownerId;
	}

	public String getParentId()
	{
		if (_parentId == null)
		{
			// The parent id is cached the same way. A record without a "parent" object returns
			// null and does not cache anything.
			CPJSONObject parent = this.resolveJSONForKey("parent");
			if (parent == null)
			{
				return null;
			}
			_parentId = parent.resolveStringForKey("id");
		}
		return _parentId;
	}

	@Override
	public boolean getIsInTrash()
	{
		return false;
	}

	@Override
	public String resolveFilePath()
	{
		// Folders report "folder" here, and files report null.
		return this.getIsFolder() ? "folder" : null;
	}

	@Override
	public String resolveDestinationPathWithFile(CloudFile destinationFile)
	{
		// The destination argument is ignored; the item's own path identifier is returned.
		return this.getPathIdentifier();
	}

	@Override
	public CloudProviderType getProviderType()
	{
		return CloudProviderType.BOX;
	}

	@Override
	public String getResourceVersionIdentifier()
	{
		return this.resolveStringForKey("etag");
	}

	@Override
	public String getOpenInAppUrl()
	{
		return BoxFile.encodeInAppUrl(this);
	}
	
	@Override
	public String getDownloadUrl()
	{
		return null;
	}
	
	@Override
	public String getEmbedUrl()
	{
		// in-app preview not implemented
		return null;
	}

	@Override
	public String setSharedEditLink(String link)
	{
		this.setValueForKey("sharedEditLink", link);
		return link;
	}

	@Override
	public String getSharedEditLink()
	{
		return this.resolveStringForKey("sharedEditLink");
	}

	@Override
	public String setSharedViewLink(String value)
	{
		this.setValueForKey("sharedViewLink", value);
		return value;
	}

	@Override
	public String getSharedViewLink()
	{
		return this.resolveStringForKey("sharedViewLink");
	}

	@Override
	public ContentProperties getViewProperties()
	{
		return BoxFile.getViewProperties(this);
	}

	public static ContentProperties getViewProperties(CloudFile file)
	{
		// Builds the display properties. The owner is set only when the author is non-empty. The
		// content type is the localized folder label for folders and the file's type otherwise.
		ContentProperties viewProperties = new ContentProperties();

		if (!CPStringUtility.isNullOrEmpty(file.getAuthor()))
		{
			viewProperties.setOwner(file.getAuthor());
		}

		if (file.getIsFolder())
		{
			viewProperties.setContentType(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.folder));
		}
		else
		{
			viewProperties.setContentType(file.getType());
		}

		String providerOwnerName = file.getProviderOwnerName();
		String providerOwnerEmail = file.getProviderOwnerEmail();
		
		// The location line is the localized Box label followed by the owner name and the email,
		// each on a new line. Either one is replaced by a single space when it is empty.
		viewProperties.setContentLocation(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.box)
				+ (CPStringUtility.isNullOrEmpty(providerOwnerName) ? " " : "\n" + providerOwnerName)
				+ (CPStringUtility.isNullOrEmpty(providerOwnerEmail) ? " " : "\n" + providerOwnerEmail));

		ArrayList pathCollection = file.resolveListForKeyPath(new Object() { public ArrayList invoke() {
			ArrayList keyPath = new ArrayList();
			keyPath.add("path_collection");
			keyPath.add("entries");
			return keyPath;
		}}.invoke());
		
		// Joins the names of path_collection.entries and skips any entry whose id reads as 0. For
		// example, entries (0, "All Files"), (5, "Docs"), (8, "Work") give "/Docs/Work".
		String path = "";
		if (pathCollection != null)
		{
			for (int i = 0; i < pathCollection.size(); i++)
			{
				CPJSONObject folder = CPJSONObject.createFromJSONObject(pathCollection.get(i));
				// Omit root path
				if (folder.resolveIntegerForKey("id") != 0)
				{
					path += "/" + folder.resolveStringForKey("name");
				}
			}
		}

		// Both branches prefix "<given name>'s " when a given name exists, then add the localized
		// account label. An empty path adds a trailing "/", otherwise the path is appended, as in
		// "<given name>'s <label>/Docs/Work".
		viewProperties.setLocationPath(
			CPStringUtility.isNullOrEmpty(path) ? 
			((!CPStringUtility.isNullOrEmpty(file.getProviderOwnerGivenName()) ? file.getProviderOwnerGivenName() + "'s " : "")
			+ NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.boxAccount)) + "/"
			: 
			((!CPStringUtility.isNullOrEmpty(file.getProviderOwnerGivenName()) ? file.getProviderOwnerGivenName() + "'s " : "")
			+ NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.boxAccount)) + path);

		return viewProperties;
	}

	@Override
	public void setCloudFileOwnerInfo(CPJSONObject json)
	{
		BoxFile.setOwnerInfo(this, json);
	}

	public static void setOwnerInfo(CloudFile file, CPJSONObject json)
	{
		// The user's "name" fills both the full-name and given-name slots, and "login" is stored
		// as the email.
		file.setValueForKey("ProviderOwnerName", json.resolveStringForKey("name"));
		file.setValueForKey("ProviderOwnerGivenName", json.resolveStringForKey("name"));
		file.setValueForKey("ProviderOwnerEmail", json.resolveStringForKey("login"));
	}

	public static String encodeInAppUrl(CloudFile file)
	{
		// in-app preview not implemented
		return null;
	}

	@Override
	public boolean getCopyEnabled()
	{
		return true;
	}

	@Override
	public boolean getDeleteEnabled()
	{
		return true;
	}

	@Override
	public boolean getMoveEnabled()
	{
		return true;
	}
}
