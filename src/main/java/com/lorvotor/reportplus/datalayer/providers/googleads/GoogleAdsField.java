/*
 * Holds the description of one Google Ads field: its resource, name, data type, whether it is
 * filterable, sortable and repeated, and its display names. Every value is set once by the
 * constructor through private setters, and the class exposes only getters. It also publishes
 * static strings for the data type names and for two property keys.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

public class GoogleAdsField {

    /**
     * These strings are public and static but not final, so any code can reassign them.
     */
    public static String dataType_BOOLEAN = "BOOLEAN";
    public static String dataType_DATE = "DATE";
    public static String dataType_DOUBLE = "DOUBLE";
    public static String dataType_ENUM = "ENUM";
    public static String dataType_FLOAT= "FLOAT";
    public static String dataType_INT32 = "INT32";
    public static String dataType_INT64 = "INT64";
    public static String dataType_MESSAGE = "MESSAGE";
    public static String dataType_RESOURCE_NAME = "RESOURCE_NAME";
    public static String dataType_STRING = "STRING";
    public static String dataType_UINT64 = "UINT64";
    public static String dataType_UNKNOWN = "UNKNOWN";

    /**
     * The last three strings are keys, kept separate from the data type names above.
     */
    public static String dataType_IsArray = "GoogleAdsIsArrayDataType";
    public static String dataTypeProperty = "GoogleAdsFieldDataType";
    public static String parentResourceDisplayNameProperty = "ParentResourceDisplayName";

    /**
     * Each private setter returns the value it assigns, as a Java assignment expression does. Only
     * the constructor calls them.
     */
    private String setResourceName( String value) {
        return _resourceName = value;
    }

    public String getResourceName() {
        return _resourceName;
    }

    private String _resourceName;
    private String setName( String value) {
        return _name = value;
    }

    public String getName() {
        return _name;
    }

    private String _name;
    private String setDataType( String value) {
        return _dataType = value;
    }

    public String getDataType() {
        return _dataType;
    }

    private String _dataType;
    private boolean setFilterable( boolean value) {
        return _filterable = value;
    }

    public boolean getFilterable() {
        return _filterable;
    }

    private boolean _filterable;
    private boolean setSortable( boolean value) {
        return _sortable = value;
    }

    public boolean getSortable() {
        return _sortable;
    }

    private boolean _sortable;
    private boolean setIsRepeated( boolean value) {
        return _isRepeated = value;
    }

    public boolean getIsRepeated() {
        return _isRepeated;
    }

    private boolean _isRepeated;
    private String setDisplayName( String value) {
        return _displayName = value;
    }

    public String getDisplayName() {
        return _displayName;
    }

    private String _displayName;
    private String setParentResourceDisplayName( String value) {
        return _parentResourceDisplayName = value;
    }

    public String getParentResourceDisplayName() {
        return _parentResourceDisplayName;
    }

    private String _parentResourceDisplayName;

    /**
     * Stores each argument unchanged, with no null or value checks, so the getters return exactly
     * what was passed in, including null.
     */
    public GoogleAdsField( String resourceName,  String name,  String dataType,  boolean filterable,  boolean sortable,  boolean isRepeated,  String displayName,  String parentResourceDisplayName) {
        setResourceName(resourceName);
        setName(name);
        setDataType(dataType);
        setFilterable(filterable);
        setSortable(sortable);
        setIsRepeated(isRepeated);
        setDisplayName(displayName);
        setParentResourceDisplayName(parentResourceDisplayName);
    }
}
