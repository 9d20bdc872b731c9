/*
 * Holds one choice of document type for search: its title, doc type, optional sub type, filter
 * fields and display state such as expansion and list position. create sets the unique id and
 * starts the section expanded. Filter items, the combined title and supported doc types are set
 * only through their setters. Every setter returns the value it assigns.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFullSearchTypeFilter
{
    public static EMFullSearchTypeFilter create(String title, String docType, String subType, ArrayList filterFields, boolean disabled, int positionInList)
    {
        EMFullSearchTypeFilter result = new EMFullSearchTypeFilter();
        result.setTitle(title);
        result.setDocType(docType);

        // Joins title and doc type with an underscore; for title "Notes" and doc type "note" the
        // id is "Notes_note", so filters with both values equal share an id.
        String typeFilterID = title + "_" + docType;
        result.setUniqueID(typeFilterID);

        result.setFilterFields(filterFields);
        result.setSubType(subType);
        result.setDisabled(disabled);
        // Starts expanded; the results data source reads this through isSectionCollapsed.
        result.setIsSearchSectionExpanded(true);
        result.setPositionInList(positionInList);

        return result;
    }

    // region Fields
    private String _uniqueID;
    public String setUniqueID(String value) { return _uniqueID = value; }
    public String getUniqueID() { return _uniqueID; }

    private String _title;
    public String setTitle(String value) { return _title = value; }
    public String getTitle() { return _title; }

    private String _docType;
    public String setDocType(String value) { return _docType = value; }
    public String getDocType() { return _docType; }

    private ArrayList _filterFields;
    public ArrayList setFilterFields(ArrayList value) { return _filterFields = value; }
    public ArrayList getFilterFields() { return _filterFields; }

    private String _subType;
    public String setSubType(String value) { return _subType = value; }
    public String getSubType() { return _subType; }

    private boolean _disabled;
    public boolean setDisabled(boolean value) { return _disabled = value; }
    /**
     * Disabled filters are listed in the picker with a pill button, cannot be selected and get no
     * tap action.
     */
    public boolean getDisabled() { return _disabled; }

    private ArrayList _filterItems;
    public ArrayList setFilterItems(ArrayList value) { return _filterItems = value; }
    public ArrayList getFilterItems() { return _filterItems; }

    private String _relatedSubTypesCombinedTitle;
    public String setRelatedSubTypesCombinedTitle(String value) { return _relatedSubTypesCombinedTitle = value; }
    /**
     * Shown as the section header text; it stays null unless set.
     */
    public String getRelatedSubTypesCombinedTitle() { return _relatedSubTypesCombinedTitle; }

    private boolean _isSearchSectionExpanded;
    public boolean setIsSearchSectionExpanded(boolean value) { return _isSearchSectionExpanded = value; }
    /**
     * Updated by the results data source when a section is expanded or collapsed.
     */
    public boolean getIsSearchSectionExpanded() { return _isSearchSectionExpanded; }
    
    private int _positionInList;
    public int setPositionInList(int value) { return _positionInList = value; }
    public int getPositionInList() { return _positionInList; }

    private ArrayList _supportedDocTypes;
    public ArrayList setSupportedDocTypes(ArrayList value) { return  _supportedDocTypes = value; }
    public ArrayList getSupportedDocTypes() { return _supportedDocTypes; }

    // endregion


}
