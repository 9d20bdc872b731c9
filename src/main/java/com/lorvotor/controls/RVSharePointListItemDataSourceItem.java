/*
 * Holds the location and identity of a SharePoint list item for a SharePoint data source: web URL,
 * list name, item id and URL, folder flag, content type and folder-relative path. It adds no logic
 * beyond storing these values.
 */
package com.lorvotor.controls;

public class RVSharePointListItemDataSourceItem extends RVBaseSharePointDataSourceItem implements IRVResourceItem
{
	public RVSharePointListItemDataSourceItem(RVSharePointDataSource rvDataSource) {
		super(rvDataSource);
	}

	/**
	 * Each setter returns the value it has just assigned, which comes from Java's assignment
	 * expression, so a call can also serve as an expression.
	 */
	public String setWebUrl(String value) {
		return _webUrl = value;
	}
	public String getWebUrl() {
		return _webUrl;
	}
	public String setListName(String value) {
		return _listName = value;
	}
	public String getListName() {
		return _listName;
	}
	public String setListItemId(String value) {
		return _listItemId = value;
	}
	public String getListItemId() {
		return _listItemId;
	}
	public String setListItemUrl(String value) {
		return _listItemUrl = value;
	}
	public String getListItemUrl() {
		return _listItemUrl;
	}
	public boolean setIsFolder(boolean value) {
		return _isFolder = value;
	}
	public boolean getIsFolder() {
		return _isFolder;
	}
	public String setAssetContentType(String value) {
		return _assetContentType = value;
	}
	public String getAssetContentType() {
		return _assetContentType;
	}
	public String setFolderRelativePath(String value) {
		return _folderRelativePath = value;
	}
	public String getFolderRelativePath() {
		return _folderRelativePath;
	}

	/**
	 * Fields never set stay at their Java defaults: null for the strings and false for _isFolder.
	 */
	private String _webUrl;
	private String _listName;
	private String _listItemId;
	private String _listItemUrl;
	private boolean _isFolder;
	private String _assetContentType;
	private String _folderRelativePath;
}
