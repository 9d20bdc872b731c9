/*
 * Immutable cloud file entry carrying only a path identifier, a name and a folder flag, all fixed
 * at construction; every other CloudFile property returns null, false or 0.
 */
package com.lorvotor.controls;

public class DTOCloudFile extends CloudFile {
	private String _pathIdentifier;
	private String _name;
	private boolean _isFolder;

	public DTOCloudFile(String pathIdentifier, String name, boolean isFolder) {
		this._pathIdentifier = pathIdentifier;
		this._name = name;
		this._isFolder = isFolder;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getPathIdentifier() {
		return _pathIdentifier;
	}

	@Override
	public boolean getIsFolder() {
		return _isFolder;
	}

	// Unimplemented
	@Override
	public String getAuthor() {
		return null;
	}

	// Unimplemented
	@Override
	public boolean getCopyEnabled() {
		return false;
	}

	// Unimplemented
	@Override
	public boolean getDeleteEnabled() {
		return false;
	}

	// Unimplemented
	@Override
	public String getDownloadUrl() {
		return null;
	}

	// Unimplemented
	@Override
	public String getEmbedUrl() {
		return null;
	}

	// Unimplemented
	@Override
	public boolean getIsInTrash() {
		return false;
	}

	// Unimplemented
	@Override
	public String getMimeType() {
		return null;
	}

	// Unimplemented
	@Override
	public CPDateTime getModifiedDate() {
		return null;
	}

	// Unimplemented
	@Override
	public boolean getMoveEnabled() {
		return false;
	}

	// Unimplemented
	@Override
	public String getOpenUrl() {
		return null;
	}

	// Unimplemented
	@Override
	public String getProviderOwnerEmail() {
		return null;
	}

	// Unimplemented
	@Override
	public String getProviderOwnerGivenName() {
		return null;
	}

	// Unimplemented
	@Override
	public String getProviderOwnerName() {
		return null;
	}

	// Unimplemented
	@Override
	public long getSize() {
		return 0;
	}

	// Unimplemented
	@Override
	public String setName(String value) {
		// The value is returned but not stored, so getName keeps returning the constructor's name.
		return value;
	}
}
