/*
 * Plain holder for a group's id, display name, description and icon, the type
 * IMetadataProvider.getGroupInfo returns. It has no JSON or clone support, and each setter returns
 * the value it stored.
 */
package com.lorvotor.reportplus.datalayer.api;

public class GroupMetadata {

	private String _id;
	public String setId(String value) {
		_id = value;
		return value;
	}
	public String getId() {
		return _id;
	}

	private String _displayName;
	public String setDisplayName(String value) {
		_displayName = value;
		return value;
	}
	public String getDisplayName() {
		return _displayName;
	}

	private String _description;
	public String setDescription(String value) {
		_description = value;
		return value;
	}
	public String getDescription() {
		return _description;
	}

	private MetadataIcon _icon;
	public MetadataIcon setIcon(MetadataIcon value) {
		_icon = value;
		return value;
	}
	public MetadataIcon getIcon() {
		return _icon;
	}

}
