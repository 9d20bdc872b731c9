/*
 * Cloud file entry read from a service JSON object: its name, id and size come from JSON keys, and
 * its path identifier joins the owner's user id to the item id. Most capability flags are false
 * and most URLs null. The static extract helpers take that composed identifier apart again.
 */
package com.lorvotor.controls;

public class LorvotorFile extends CloudFile
{
	/**
	 * Set only by the JSON constructor; the no-argument constructor leaves it null.
	 */
	private String _ownerUserId;

	public LorvotorFile()
	{
	}

	@Override
	public String getName() 
	{
		return resolveStringForKey("name");
	}

	/**
	 * Joins owner and item id with a double underscore; for example, owner "u1" and id "f9" give
	 * "u1__f9". It returns null only when the JSON has no id. A null owner still yields
	 * "null__f9".
	 */
	@Override
	public String getPathIdentifier() {
		String internalIdentifier = getInternalPathIdentifier();
		if (internalIdentifier != null) {
			return _ownerUserId + "__" + internalIdentifier;
		}
		
		return null;
	}
	
	public String getInternalPathIdentifier()
	{
		return resolveStringForKey("id");
	}
	
	/**
	 * Asks for component 0 of a composed identifier, which is where getPathIdentifier puts the
	 * owner id.
	 */
	public static String extractOwnerUserId(String itemIdentifier) {
		return extractPathIdentifierComponent(itemIdentifier, 0);
	}
	
	/**
	 * Asks for component 1, which is where getPathIdentifier puts the item id.
	 */
	public static String extractItemId(String itemIdentifier) {
		return extractPathIdentifierComponent(itemIdentifier, 1);
	}	

	@Override
	public long getSize()
	{
		return resolveLongForKey("size");
	}

	@Override
	public String getAuthor() 
	{
		return null;
	}

	/**
	 * Copy, delete, download, move and folder size all report false, so callers offer none of
	 * these actions for this file type.
	 */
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
	public boolean getDownloadEnabled() 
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
	public boolean getIsFolder() 
	{
		return false;
	}

	@Override
	public boolean getIsInTrash() 
	{
		return false;
	}

	@Override
	public String getMimeType() 
	{
		return null;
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
	public boolean getSupportsFolderSize() 
	{
		return false;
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
	
	/**
	 * The owner id is kept apart from the JSON because getPathIdentifier needs it as a prefix.
	 */
	public LorvotorFile(CPJSONObject jsonObject, String ownerUserId, String providerId) {
		super(jsonObject, providerId);
		
		_ownerUserId = ownerUserId;
	}	
	
	/**
	 * The destination file is ignored; the result is always this file's own composed path
	 * identifier.
	 */
	@Override
	public String resolveDestinationPathWithFile(CloudFile destineFile) {
		return getPathIdentifier();
	}
	
	@Override
	public CloudProviderType getProviderType() {
		return CloudProviderType.LORVOTOR;
	}		
}
