package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The special entries are built once per process, so their localized names follow the locale in
 * effect at the first call to getSpecialFolders or specialFileForId.
 */
public class GoogleFile extends CloudFile
{
	// GoogleFile is a subclass of CloudFile for files from the Google provider.

		// The representations of the special Google Drive folders in the table that are not
		// actually folders in the Google drive are also represented as GoogleFile objects.  Users of the
		// Google provider can use things like "fileID" and "getIsFolder" to work with these files, so we
		// must provide something meaningful back for these, and what better than a GoogleFile.
		String _author;
	/**
	 * isRootFolder compares a path identifier against this id. It is also the id of the special My
	 * Drive entry.
	 */
	public static final String GoogleDriveRootId = "root";
	CPDateTime _mDate;
	boolean _mdateChecked;
	
	/*!
	 @discussion GoogleFile dictionary keys
	 */
	public static String rootKey = "root";
	
	// The mimeType to use for objects that represent the Google Drive root
	public static final String GoogleMimeTypeDriveRoot = "application/vnd.lorvotor-file-providers.googleDriveRoot";
	
	// The mimeType to use for objects that represent the Google Drive 'Shared Drives' folder
	public static final String GoogleMimeTypeSharedDrives = "application/vnd.lorvotor-file-providers.sharedDrives";
	
	// The mimeType to use for the objects that represent the Google Drive 'Shared With Me' folder
	public static final String GoogleMimeTypeSharedWithMe = "application/vnd.lorvotor-file-providers.sharedWithMeFolder";
	
	// The mimeType to use for objects that represent the Google Drive 'Starred' folder
	public static final String GoogleMimeTypeStarred = "application/vnd.lorvotor-file-providers.starredFolder";
    
    // The mimeType to use for objects that represent the Google Drive 'Trash' folder
    public static final String GoogleMimeTypeTrash = "application/vnd.lorvotor-file-providers.trashFolder";
	
	// The identifier to use for sharedDrives 'files'
	public static final String GoogleDriveSharedDrivesId = "fp_sharedDrives";
	
	/**
	 * This list is kept in creation order: My Drive, Shared Drives, Shared With Me, Starred,
	 * Trash.
	 */
	private static ArrayList _specialFolders;
	
	/**
	 * Maps each special folder id to the same GoogleFile instance that is held in _specialFolders.
	 */
	private static HashMap _specialFoldersLookup;
	
	/**
	 * A fetched My Drive folder is rewritten to carry the root mimeType and the localized name, so
	 * getType and getIsFolder treat it like the special root entry.
	 */
	public GoogleFile(CPJSONObject jsonObject, String providerId)
	{
		super(jsonObject, providerId);
		if (getIsMyDrive())
		{
			setValueForKey("mimeType", GoogleFile.GoogleMimeTypeDriveRoot);
			setValueForKey("name", NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.myDrive));
			setValueForKey("id", GoogleFile.GoogleDriveRootId);
		}
	}
	
	public GoogleFile()
	{
	}
	
	/**
	 * Returns null for any id that is not one of the special folder ids registered in
	 * ensureSpecialFolders.
	 */
	public static GoogleFile specialFileForId(String fileId)
	{
		ensureSpecialFolders();
		if (NativeDictionaryUtility.containsKey(_specialFoldersLookup, fileId))
		{
			return (GoogleFile)_specialFoldersLookup.get(fileId);
		}
		return null;
	}
	
	private static void ensureSpecialFolders()
	{
		if (_specialFolders == null)
		{
			// Both collections must be assigned before the first createSpecialFolder call. Each
			// new GoogleFile reaches getIsFolder and then getSpecialFolders, and a null
			// _specialFolders at that point would recurse back into this method.
			_specialFoldersLookup = new HashMap();
			_specialFolders = new ArrayList();
			// The query values are Drive search expressions stored under "query". Shared Drives
			// has no query and is stored with null.
			createSpecialFolder(GoogleFile.GoogleMimeTypeDriveRoot, NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.myDrive), GoogleFile.GoogleDriveRootId, "'root' in parents and trashed=false");
			createSpecialFolder(GoogleFile.GoogleMimeTypeSharedDrives, NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.sharedDrives), GoogleFile.GoogleDriveSharedDrivesId, null);
			createSpecialFolder(GoogleFile.GoogleMimeTypeSharedWithMe, NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.sharedWithMe), "fp_sharedWithMe", "sharedWithMe = true");
			createSpecialFolder(GoogleFile.GoogleMimeTypeStarred, NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.starred), "fp_starred", "starred = true and trashed=false");
            createSpecialFolder(GoogleFile.GoogleMimeTypeTrash, NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.trash), "fp_trash", "trashed = true");	
		}
	}
	
	public static ArrayList getSpecialFolders()
	{
		ensureSpecialFolders();
		return _specialFolders;
	}
	
	/**
	 * Registers the file in both collections. A repeated id would replace the lookup entry but
	 * leave two entries in the list.
	 */
	private static GoogleFile createSpecialFolder(String mimeType, String name, String id, String query)
	{
		CPJSONObject jsonObject = new CPJSONObject();
		jsonObject.setValueForKey("mimeType", mimeType);
		jsonObject.setValueForKey("name", name);
		jsonObject.setValueForKey("id", id);
		jsonObject.setValueForKey("query", query);
		GoogleFile sharedDrivesFile = new GoogleFile(jsonObject, null);
		_specialFolders.add(sharedDrivesFile);
		_specialFoldersLookup.put(id, sharedDrivesFile);
		return sharedDrivesFile;
	}
	
	/**
	 * Counts as a folder for a real Drive folder mimeType or for any of the special folder
	 * mimeTypes.
	 */
	@Override
	public boolean getIsFolder()
	{
		String mimeType = resolveStringForKey("mimeType");
		if (mimeType != null)
		{
			if (mimeType.equals("application/vnd.google-apps.folder"))
			{
				return true;
			}
			else
			{
                int size = getSpecialFolders().size();
				for (int i=0;i<size;i++)
				{
					GoogleFile f = (GoogleFile)getSpecialFolders().get(i);
					if (mimeType.equals(f.getMimeType()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public String getType()
	{
		
		// The Shared Drives mimeType has no case here and falls through to the base type.
		if (getMimeType().equals(GoogleFile.GoogleMimeTypeDriveRoot))
		{
			return "GoogleDriveMyDrive";
		}
		else if (getMimeType().equals(GoogleFile.GoogleMimeTypeSharedWithMe))
		{
			return "GoogleDriveSharedWithMe";
		}
		else if (getMimeType().equals(GoogleFile.GoogleMimeTypeStarred))
		{
			return "GoogleDriveStarred";
		}
        else if (getMimeType().equals(GoogleFile.GoogleMimeTypeTrash))
        {
            return "GoogleDriveTrash";
        }
		else
		{
			return super.getType();
		}
	}
	
	/**
	 * This compares the full path identifier, so an id with "__" and a shared drive id appended
	 * never matches "root".
	 */
	public static boolean isRootFolder(CloudFile file)
	{
		return file.getPathIdentifier().equals(GoogleFile.GoogleDriveRootId);
	}
	
	/*!
	 @discussion Indicates whether this file can be copied.
	 */
	@Override
	public boolean getCopyEnabled()
	{
		return !isCustomFolder(this) && !isRootFolder(this);
	}
	
	/*!
	 @discussion Indicates whether this file can be deleted.
	 */
	@Override
	public boolean getDeleteEnabled()
	{
		return !isCustomFolder(this) && !isRootFolder(this);
	}
	
	/*!
	 @discussion Indicates whether this folder can be downloaded.
	 */
	@Override
	public boolean getDownloadEnabled()
	{
		return GoogleFile.isDownloadEnabled(this);
	}
	
	/*!
	 @discussion Static version of downloadEnabled property.
	 */
	public static boolean isDownloadEnabled(CloudFile file)
	{
		// Download is refused for special and root folders, for all folders, for Google Docs,
		// Sheets and Slides, and for files whose type is null or empty.
		return !isCustomFolder(file) && !isRootFolder(file) && !file.getIsFolder() && !isAppFile(file) && !CPStringUtility.isNullOrEmpty(file.getType());
	}
	
	/*!
	 @discussion Indicates whether this file can be moved.
	 */
	@Override
	public boolean getMoveEnabled()
	{
		return !isCustomFolder(this) && !isRootFolder(this);
	}
	
	/*!
	 @discussion Name of the file.
	 */
	@Override
	public String getName()
	{
		return resolveStringForKey("name");
	}
	
	/*!
	 @discussion Path component to the next folder in the hierarchy.
	 */
	public static String extractId(String pathComponent)
	{
		// Returns component 0 of a path identifier, which is the file id before any "__"
		// separator.
		return extractPathIdentifierComponent(pathComponent, 0);
	}
	
	/**
	 * True only when the identifier contains "__" and component 1, the shared drive id, is
	 * non-empty. Null input gives false.
	 */
	public static boolean isInSharedDrive(String pathIdentifier)
	{
		boolean result = false;
		if (pathIdentifier != null)
		{
			if (NativeStringUtility.contains(pathIdentifier, "__"))
			{
				String sharedDriveId = extractPathIdentifierComponent(pathIdentifier, 1);
				if (sharedDriveId != null && sharedDriveId.length() > 0)
				{
					result = true;
				}
			}
		}
		return result;
	}
	
	/*!
	 @discussion Identifier to use when representing the place of this file in a folder hierarchy.  For files in a
	 shared drive, the shared drive id is appended to the file id.
	 */
	@Override
	public String getPathIdentifier()
	{
		// For example, id "abc" with driveId "d1" becomes "abc__d1". An id that already contains
		// "__" is left unchanged, so the suffix is never added twice.
		String sharedDriveId = getSharedDriveId();
		String id = resolveStringForKey("id");
		if (sharedDriveId != null && !NativeStringUtility.contains(id, "__"))
		{
			id = id + "__" + sharedDriveId;
		}
		return id;
	}
	
	/*!
	 @discussion Size of the file in bytes.
	 */
	@Override
	public long getSize()
	{
		// A missing "size" value reports 0 bytes.
		String size = resolveStringForKey("size");
        return size == null ? 0 : NativeRequestUtility.utility().tryParseLong(size);
	}
	
	/*!
	 @discussion Date when the file was last modified.
	 */
	@Override
	public CPDateTime getModifiedDate()
	{
		// The separate flag caches a null parse result too, so a missing or unparsable
		// modifiedTime is parsed only once.
		if (!_mdateChecked)
		{
			_mdateChecked = true;
			_mDate = CPDateTime.createFromUTCTimeString(resolveStringForKey("modifiedTime"), DateUtility.getRFC3339FormatStringWithtMilliseconds());
		}
		return _mDate;
	}

	/*!
	 @discussion Identifier of the file's content type.
	 */
	@Override
	public String getMimeType()
	{
        return resolveStringForKey("mimeType");
	}
	
	/*!
	 @discussion URL where a user can view the file in their Google Drive account.
     */
    public String getAlternateLink()
	{
        return resolveStringForKey("webViewLink");
	}
	
	/*!
	 @discussion Returns the pathIdentifer of the parent of this file.
     */
	public String getParentPathIdentifier()
	{
		// Only the first entry of "parents" is used. No parents gives null.
		ArrayList parentResources = getParents();
		if (parentResources.size() > 0)
		{
			String parentId = (String)parentResources.get(0);
			return parentId;
		}
		return null;
	}
	
	/*!
	 Gets the parent folders which contain the file.
     */
	public ArrayList getParents()
	{
		ArrayList parents = resolveListForKey("parents");
		return parents != null ? parents : new ArrayList();
	}
	
	/*!
	 Returns the owner of the file
     */
	public ArrayList getOwners()
	{
		ArrayList owners = resolveListForKey("owners");
        return owners != null ? owners : new ArrayList();
	}
	
	/*!
	 Returns whether or not this is a shared file
     */
	public boolean getIsSharedFile()
	{
		return resolveBoolForKey("shared");
	}
    
    /*!
     Whether or not this file is the "My Drive" folder for the account (the root folder).  For files in other parent
     folders, this will be false.  Files that are shared with the account but not otherwise specifically included in
     the account will not have the user as the owner, so this will also be false.
     */
    public boolean getIsMyDrive()
    {
		ArrayList owners = getOwners();
		boolean isOwnedByMe = false;
		if (owners.size() > 0)
		{
			// Ownership is judged only from the first owner's "me" flag.
			isOwnedByMe = CPJSONObject.createFromJSONObject(owners.get(0)).resolveBoolForKey("me");
		}
        // All four must hold: a folder, no parents, owned by the current account, and not marked
        // shared.
        return getIsFolder() && getParents().size() == 0 && isOwnedByMe && !getIsSharedFile();
    }
	
	/*!
	 @discussion Whether this file is in the trash.
	 Whether the file has been trashed. This value can only be changed on files in shared drives.
	 */
	@Override
	public boolean getIsInTrash()
	{
		return resolveBoolForKey("trashed");
	}
	
	/*!
	 @discussion Author of the file.
	 */
	@Override
	public String getAuthor()
	{
		// Only a non-null author is cached. If displayName is missing, the lookup is repeated on
		// every call.
		if (_author == null)
		{
			ArrayList owners = getOwners();
			if (owners != null && owners.size() > 0)
			{
				CPJSONObject jsonObject = CPJSONObject.createFromJSONObject(owners.get(0));
				_author = jsonObject.resolveStringForKey("displayName");
			}
		}
		return _author;
	}
	
	/*!
	 Display Name of the account name associated with the provider instance.
	 */
	@Override
	public String getProviderOwnerName()
	{
		return resolveStringForKey("ProviderOwnerName");
	}
	
	/*!
	 Google given_name of the account name associated with the provider instance.
	 */
	@Override
	public String getProviderOwnerGivenName()
	{
		return resolveStringForKey("ProviderOwnerGivenName");
	}
	
	/*!
	 EMail associated with the account associated with the provider instance.
	 */
	@Override
	public String getProviderOwnerEmail()
	{
		return resolveStringForKey("ProviderOwnerEmail");
	}

	/*!
	 @discussion URL used to download the file's content.
	 */
	@Override
	public String getDownloadUrl()
	{
		return resolveStringForKey("webContentLink");
	}
	
	/*!
	 @discussion URL used to open the file in a web view
	 */
	@Override
	public String getOpenUrl()
	{
		return resolveStringForKey("webViewLink");
	}
	
	/*!
	 @discussion Provider specific Microsoft Embed url of the file, if applicable.
	 */
	@Override
	public String getEmbedUrl()
	{
		return null;
	}
	
	/*!
	 @discussion Identifier for the folder into which we should move this item when a move request is initiated.
	 */
	@Override
	public String resolveFilePath()
	{
		return getParentPathIdentifier();
	}
	
	/*!
	 @discussion Destination path when this file is the target of a move or copy; the pathIdentifier of this file.
	 */
	@Override
	public String resolveDestinationPathWithFile(CloudFile file)
	{

		return getPathIdentifier();
	}
	
	private static boolean isCustomFolder(CloudFile file)
	{
		boolean result = false;

		// The length check keeps ids shorter than the "fp_" prefix from being tested with
		// startsWith.
		if (file.getPathIdentifier().length() >= 3)
		{
			result = NativeStringUtility.startsWith(file.getPathIdentifier(), "fp_");
		}
		
		return result;
	}

	
	private static boolean isAppFile(CloudFile file)
	{
		boolean result = false;

		final String type = file.getType();
		
		if ("GoogleDoc".equals(type)
			|| "GoogleSpreadSheet".equals(type)
			|| "GoogleSlides".equals(type))
		{
			result = true;
		}
		
		return result;
	}
	
	/*!
	 @discussion Indicates whether this file can be the destination for a move or copy operation.
	 */
	@Override
	public boolean isValidDestination()
	{
		return !isCustomFolder(this);
	}
	
	/*!
	 @discussion Indicates whether this file can be the source for a cloud pin.
	 */
	@Override
	public boolean pinEnabled()
	{
		return !isCustomFolder(this) && !isRootFolder(this);
	}
	
	/*!
	 @discussion URL to launch in partner app.
	 */
	@Override
	public String getOpenInAppUrl()
	{
		return encodeInAppUrl(this);
	}
	
	public static String encodeInAppUrl(CloudFile file)
	{
		String urlString = null;
		
		String msSchemeName = CloudFile.getMSOfficeUriSchemeName(file);
		
		file.getType();
		if (msSchemeName != null)
		{
			urlString = msSchemeName + "://" + file.getOpenUrl();
		}
		return urlString;
	}
	
	@Override
	public CloudProviderType getProviderType()
	{
		return CloudProviderType.GOOGLE;
	}
	
	@Override
	public String getResourceVersionIdentifier()
	{
		return resolveStringForKey("version");
	}
	
	/*!
	 @discussion the driveId of the sharedDrive containing this resource
	 */
	public String getSharedDriveId()
	{
		return resolveStringForKey("driveId");
	}
	
	/*!
	 @discussion the shared edit link for this file
	 */
	@Override
	public String setSharedEditLink(String link)
	{
		setValueForKey("sharedEditLink", link);
		return link;
	}

    /*!
     @discussion the shared edit link for this file
     */
    @Override
    public String getSharedEditLink()
    {
    	return resolveStringForKey("sharedEditLink");
    }
	
    /*!
     @discussion the shared view link for this file
     */
    @Override
    public String setSharedViewLink(String link)
    {
    	setValueForKey("sharedViewLink", link);
		return link;
    }
    
    /*!
     @discussion the shared view link for this file
     */
    @Override
    public String getSharedViewLink()
    {
    	return resolveStringForKey("sharedViewLink");
    }


	/*!
	 @discussion Returns all of the properties associated with the file
	 */
	@Override
	public ContentProperties getViewProperties()
	{
		return getViewProperties(this);
	}
	
	/*
	 "The path to a file in Google Drive"
	 */
    
	@Override
	public String setLocationPath(String locationPath)
	{
        setValueForKey("locationPath", locationPath);
        return locationPath;
	}
	
    /*
     "The path to a file in Google Drive"
     */
    
    @Override
    public String getLocationPath()
    {
        return resolveStringForKey("locationPath");
    }
	
	public static ContentProperties getViewProperties(CloudFile file)
	{
		ContentProperties props = new ContentProperties();
		
        if (!CPStringUtility.isNullOrEmpty(file.getAuthor()))
        {
        	props.setOwner(file.getAuthor());
        }
        
        if (file.getIsFolder())
        {
    		props.setContentType(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.folder));
        }
        else {
			String t = file.getType();
			// Type names are compared case-insensitively, so Google app types map to localized
			// names. Other types are shown unchanged.
			if ((t.toLowerCase()).equals("googledoc"))
			{
				t = NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.googleDoc);
			}
			else if ((t.toLowerCase()).equals("googlespreadsheet"))
			{
				t = NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.googleSheet);
			}
			else if ((t.toLowerCase()).equals("googleslides"))
			{
				t = NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.googleSlide);
			}
			props.setContentType(t);
        }
        
		String providerName = file.getProviderOwnerName();
		String owner = file.getProviderOwnerEmail();
		// For example this gives "Google\nName\nemail". A missing name or email is replaced by a
		// single space, not a new line.
		props.setContentLocation(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.google) + (CPStringUtility.isNullOrEmpty(providerName) ? " " : "\n" + providerName) + (CPStringUtility.isNullOrEmpty(owner) ? " " : "\n" + owner));
		
        String locationPath = CPStringUtility.isNullOrEmpty(file.getLocationPath()) ? "" : file.getLocationPath();
        
		if (!CPStringUtility.isNullOrEmpty(locationPath))
		{
			// A leading "/" is dropped so the path does not produce "//" after the account prefix
			// added below.
			String str = NativeStringUtility.substring(locationPath, 0, 1);
			if ((str).equals("/"))
			{
				locationPath = NativeStringUtility.substring(locationPath, 1, locationPath.length() - 1);
			}
		}
	    props.setLocationPath((CPStringUtility.isNullOrEmpty(file.getProviderOwnerGivenName()) ? "" : file.getProviderOwnerGivenName() + "'s ") + NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.googleAccount) + "/" + locationPath);
		return props;
	}
	
	/*!
	 @discussion sets the apppropriate member provider's keys from an individual google file object
	 */
	@Override
	public void setCloudFileOwnerInfo(CPJSONObject jsonObject)
	{
		setOwnerInfo(this, jsonObject);
	}
	
	/*!
	 @discussion sets the apppropriate member provider's keys from an individual google file dictionary
	 */
	public static void setOwnerInfo(CloudFile file, CPJSONObject fileObject)
	{
		// Reads the account userinfo keys "name", "given_name" and "email" into the Provider* keys
		// that the getters above use.
		file.setValueForKey("ProviderOwnerName", fileObject.resolveStringForKey("name"));
		file.setValueForKey("ProviderOwnerGivenName", fileObject.resolveStringForKey("given_name"));
		file.setValueForKey("ProviderOwnerEmail", fileObject.resolveStringForKey("email"));
	}
}
