/*
 * Holds one stored file's relative path, version and full path; the setters are private, so the
 * constructor fixes the values and callers can only read them.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public class EMFileStorageItemInfo {
	private String _path;
	
	private String _version;
	
	private String _fullPath;
	
	public EMFileStorageItemInfo(String path, String version, String fullPath) {
		this.setPath(path);
		this.setVersion(version);
		this.setFullPath(fullPath);
	}

	private String setPath(String value) {
		return this._path = value;
	}
	
	public String getPath() {
		return this._path;
	}

	private String setVersion(String value) {
		return this._version = value;
	}

	public String getVersion() {
		return this._version;
	}

	private String setFullPath(String value) {
		return this._fullPath = value;
	}

	public String getFullPath() {
		return this._fullPath;
	}
}
