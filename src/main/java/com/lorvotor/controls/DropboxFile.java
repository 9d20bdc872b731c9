/*
 * Wraps one Dropbox metadata JSON object as a CloudFile, reading fields such as .tag, name,
 * path_display, path_lower, size and the modified times through the base key lookups. Several
 * values are derived from paths. The internal path prefers path_display when it matches path_lower
 * ignoring case, the path identifier puts the id and "__" in front of it, and the web open URL is
 * built from the lowercase parent path. Owner details and shared links are written back into the
 * same JSON under extra keys, so their getters read them like any other field. The static helpers
 * accept any CloudFile, not just this class.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @exclude */ 
public class DropboxFile extends CloudFile
{
    /**
     * Cached modified date; _mdateChecked tells "not computed yet" apart from "computed as null",
     * so a failed parse is not repeated.
     */
    CPDateTime _mDate;
    boolean _mdateChecked;
    /**
     * Cached value of the name key, filled on the first getName call; a null result is looked up
     * again on the next call.
     */
    String _name;

    public DropboxFile() {
		super();
	}
    
    public DropboxFile(CPJSONObject metadata, String additionalIdentifier) {
		super(metadata, additionalIdentifier);
	}
    
	@Override 
    public boolean getIsFolder()
    {
		final String tag = resolveStringForKey(".tag");
        // Only a .tag of "folder" counts; a missing tag or any other value means not a folder.
        return tag != null && tag.equals("folder");
    }
 
	@Override 
    public String getName()
    {
        if (_name == null)
        {
			_name = resolveStringForKey("name");
        }
        return _name;
    }
   
	@Override 
	public String getPathIdentifier()
	{
        final String pathIdentifier = getInternalPathIdentifier();
        if (pathIdentifier != null)
        {
			// For example, id "id:abc" and internal path "/Docs/a.txt" give "id:abc__/Docs/a.txt";
			// extractId and extractPath ask for components 0 and 1 of such a string.
			return resolveStringForKey("id") + "__" + pathIdentifier;
        }
        return null;
	}
    
    public String getInternalPathIdentifier()
    {
        final String path_display = getPathDisplay();
        final String path_lower = getPathLower();
        // path_display is used when it is present and either path_lower is absent or the two
        // differ only in case. For example, "/Docs/A.txt" against "/docs/a.txt" keeps the display
        // form; any other mismatch falls back to path_lower.
        if (!CPStringUtility.isNullOrEmpty(path_display)
				&& (path_lower == null
				|| path_display.toLowerCase().equals(path_lower.toLowerCase())))
        {
            return path_display;
        }
        else
        {
            return path_lower;
        }
    }
    
    public static String extractId(String pathIdentifier){
        return extractPathIdentifierComponent(pathIdentifier, 0);
    }
    
    public static String extractPath(String pathIdentifier){
        return extractPathIdentifierComponent(pathIdentifier, 1);
    }
    
    public String getPathLower()
    {
        return resolveStringForKey("path_lower");
    }
    
    public String getPathDisplay()
    {
        return resolveStringForKey("path_display");
    }
	
	@Override 
    public long getSize()
    {
        return resolveIntegerForKey("size");
    }
   
	@Override 
    public CPDateTime getModifiedDate()
    {
        if (!_mdateChecked)
        {
            _mdateChecked = true;
            // client_modified is used when the key exists, otherwise server_modified; both are
            // parsed as UTC strings with the RFC 3339 format.
            _mDate = CPDateTime.createFromUTCTimeString(containsKey("client_modified") ? resolveStringForKey("client_modified") : resolveStringForKey("server_modified"), DateUtility.getRFC3339FormatString());
        }
        return _mDate;
    }

	@Override 
	public boolean getDownloadEnabled()
	{
		return isDownloadEnabled(this);
	}
	
	public static boolean isDownloadEnabled(CloudFile file)
	{
        // Any non-folder counts as downloadable.
        return !(file.getIsFolder());
	}
    
	@Override 
    public String getMimeType()
    {
        return null;
    }
    
	@Override 
    public String getDownloadUrl()
    {
        return null;
    }
      
	@Override 
	public boolean getMoveEnabled()
	{
        return true;
	}
	
	@Override 
	public boolean getCopyEnabled()
	{
        return true;
	}
	@Override 
    public String getEmbedUrl(){
        return null;
    }
	
	@Override 
    public boolean getDeleteEnabled()
    {
        return true;
    }

	@Override 
    public boolean getIsInTrash()
    {
        return false;
    }

	@Override 
    public String getAuthor(){
        return resolveStringForKey("Author");
    }

	@Override 
    public String getProviderOwnerName()
    {
        // The ProviderOwner keys are not part of the metadata itself; setOwnerInfo writes them
        // into this JSON.
        return resolveStringForKey("ProviderOwnerName");
    }

	@Override 
    public String getProviderOwnerGivenName()
    {
        return resolveStringForKey("ProviderOwnerGivenName");
    }

	@Override 
    public String getProviderOwnerEmail()
    {
        return resolveStringForKey("ProviderOwnerEmail");
    }

	@Override 
    public String getOpenUrl(){
        String fileParentPath = NativeStringUtility.removeLastPathComponent(getPathLower());
        if (fileParentPath == null)
		{
			return null;
		}
        
        String _path = uRLEncodePathComponents(fileParentPath);
        String fileName = NativeRequestUtility.utility().uRLEncodeString(getName());
        String path = "https://www.dropbox.com/home" + _path + "?preview=" + fileName;

        return path;
        
    }

	@Override 
    public String resolveFilePath() {
        return getPathLower();
    }

	@Override 
    public CloudProviderType getProviderType(){
        return CloudProviderType.DROPBOX;
    }

    private String uRLEncodePathComponents(String path)
    {
        // Each segment is encoded separately, so the / separators stay literal while spaces or
        // other reserved characters inside a folder name are escaped.
        String[] list = NativeStringUtility.split(path, "/");

        for (int i = 0; i < list.length; i++)
        {
            list[i] = NativeRequestUtility.utility().uRLEncodeString(list[i]);
        }

        return ArrayUtility.joinArray(list, "/");
    }
    
    public String getSharedFolderId()
    {
        return resolveStringForKeyPath(new Object() { public ArrayList invoke() { ArrayList keyPath = new ArrayList(); keyPath.add("sharing_info"); keyPath.add("shared_folder_id"); return keyPath; } }.invoke());
    }
    
    public String getParentPathIdentifier()
    {
        // Cuts the path identifier at its last slash; for example, "id:abc__/Docs/a.txt" gives
        // "id:abc__/Docs", which keeps the child's id prefix. An index of 0 or below returns null.
        String path = getPathIdentifier();
        int parentPathEndIndex = NativeStringUtility.lastIndexOf(path, "/");
        if (parentPathEndIndex > 0)
        {
            return NativeStringUtility.substring(path, 0, parentPathEndIndex);
        }
        return null;
    }
    
	@Override 
    public String getOpenInAppUrl()
    {
        return encodeInAppUrl(this);
    }
    
    // no in-app URL is provided for Dropbox files
    public static String encodeInAppUrl(CloudFile file)
    {
        return null;
    }
	@Override 
	public void setCloudFileOwnerInfo(CPJSONObject userData)
	{
		setOwnerInfo(this, userData);
	}
	
	public static void setOwnerInfo(CloudFile file, CPJSONObject userData)
	{
        // Copies name.display_name, name.given_name and email from the account JSON into this
        // file's own JSON under the ProviderOwner keys that the getters above read.
        file.setValueForKey("ProviderOwnerName", userData.resolveStringForKeyPath(new Object() { public ArrayList invoke() { ArrayList keyPath = new ArrayList(); keyPath.add("name"); keyPath.add("display_name"); return keyPath; } }.invoke()));
        file.setValueForKey("ProviderOwnerGivenName", userData.resolveStringForKeyPath(new Object() { public ArrayList invoke() { ArrayList keyPath = new ArrayList(); keyPath.add("name"); keyPath.add("given_name"); return keyPath; } }.invoke()));
        file.setValueForKey("ProviderOwnerEmail", userData.resolveStringForKey("email"));
	}

	// share functionality
	@Override 
	public String setSharedEditLink(String value)
	{
	    // Shared links are stored in the metadata JSON under sharedEditLink and sharedViewLink and
	    // read back by the matching getters.
	    setValueForKey("sharedEditLink", value);
	    return value;
	}
	@Override 
	public String getSharedEditLink()
	{
	    return resolveStringForKey("sharedEditLink");
	}

	@Override
	public String setSharedViewLink(String value)
	{
	    setValueForKey("sharedViewLink", value);
	    return value;
	}

	@Override
	public String getSharedViewLink()
	{
	    return resolveStringForKey("sharedViewLink");
	}
	
	//prepare view info implementation
	@Override
	public ContentProperties getViewProperties()
	{
	    return getViewProperties(this);
	}
	
	public static ContentProperties getViewProperties(CloudFile file)
	{
		// Fills owner, content type, location text and location path from the file's fields and
		// localized labels.
		ContentProperties m = new ContentProperties();
	    
	    if (!CPStringUtility.isNullOrEmpty(file.getAuthor()))
	    {
	        m.setOwner(file.getAuthor());
	    }
	    
	    if (file.getIsFolder())
	    {
	        m.setContentType(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.folder));
	    }
	    else
	    {
	        m.setContentType(file.getType());
	    }
	    
	    String userName = file.getProviderOwnerName();
	    String userEmail = file.getProviderOwnerEmail();
	    
	    // Location text is the localized Dropbox label followed by the owner name and the email,
	    // each on its own line; an empty value is replaced by a single space.
	    m.setContentLocation(NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.dropbox)
				+ (CPStringUtility.isNullOrEmpty(userName) ? " " : "\n" + userName)
				+ (CPStringUtility.isNullOrEmpty(userEmail) ? " " : "\n" + userEmail));
	    
	    
	    String filePath = file.resolveStringForKey("path_display");
	    String locationPath = "";
	    if (!CPStringUtility.isNullOrEmpty(filePath))
	    {
	        // Finds where the name starts in path_display and keeps everything before the slash
	        // ahead of it. For example, "/Docs/a.txt" with name "a.txt" gives index 5, so the
	        // location becomes "/Docs".
	        int fileNameStart = NativeStringUtility.indexOf(filePath, file.getName()) - 1;
	        if (fileNameStart >= 0)
	        {
	            locationPath = NativeStringUtility.substring(filePath, 0, fileNameStart);
	        }
	    }
	    
	    // remove "/" at the beginning of filePath if it starts with it
	    if (!CPStringUtility.isNullOrEmpty(locationPath) && NativeStringUtility.substring(locationPath, 0, 1).equals("/"))
	    {
	        int length = locationPath.length();
	        locationPath = NativeStringUtility.substring(locationPath, 1, length - 1);
	    }
	    
	    // The final form is the given name followed by "'s " when known, then the localized
	    // account label, a slash and the location; for example, given name G and location Docs
	    // give "G's <label>/Docs".
	    locationPath = (!CPStringUtility.isNullOrEmpty(file.getProviderOwnerGivenName()) ? file.getProviderOwnerGivenName() + "'s " : "")
				+ NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.dropboxAccount) + "/" + locationPath;
	    
	    m.setLocationPath(locationPath);

	    return m;
	}


}
