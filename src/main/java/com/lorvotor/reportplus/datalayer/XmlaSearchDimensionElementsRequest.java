/*
 * Adds a search term and two flags, showLevels and showSets, to the shared XMLA request, all read
 * from the same JSON map after the base class has read the data source keys.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class XmlaSearchDimensionElementsRequest extends XmlaRequestBase {

	private String _searchTerm;
	public String setSearchTerm(String value) {
		return _searchTerm = value;
    }
	public String getSearchTerm() {
		return _searchTerm;
	}

	private boolean _showLevels;
	public boolean setShowLevels(boolean value) {
		return _showLevels = value;
    }
	public boolean getShowLevels() {
		return _showLevels;
	}

	private boolean _showSets;
	public boolean setShowSets(boolean value) {
		return _showSets = value;
    }
	public boolean getShowSets() {
		return _showSets;
	}

	public XmlaSearchDimensionElementsRequest(HashMap json) {
		super(json);

		this.setSearchTerm(JsonUtility.loadString(json, "searchTerm"));
		// The flags are stored exactly as loaded; this class does not act on them itself.
		this.setShowLevels(JsonUtility.loadBool(json, "showLevels"));
		this.setShowSets(JsonUtility.loadBool(json, "showSets"));
	}
}
