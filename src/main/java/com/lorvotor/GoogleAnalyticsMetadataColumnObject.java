/*
 * A plain holder for the metadata of one metric or dimension column, keyed by its ID name. The ID
 * name is set in the constructor and left unchanged by copyFrom. The other fields start as null,
 * or false for the boolean, and are filled through the setters, either one by one or all at once
 * from another instance with copyFrom.
 */
package com.lorvotor;

public class GoogleAnalyticsMetadataColumnObject
{
	/// API version where this metric or dimension was first introduced.
    private String _addedInApiVersion;
    public String setAddedInApiVersion(String value)
    {
        _addedInApiVersion = value;
        return value;
    }
    public String getAddedInApiVersion(){ return _addedInApiVersion; }

    /// True if this metric or dimension can be used in segments.
    private boolean _allowedInSegements;
    public boolean setAllowedInSegements(boolean value)
    {
        _allowedInSegements = value;
        return value;
    }
    public boolean getAllowedInSegements(){ return _allowedInSegements; }

    /// Data type of the metric or dimension.
    private String _columnDataType;
    public String setColumnDataType(String value)
    {
        _columnDataType = value;
        return value;
    }
    public String getColumnDataType(){ return _columnDataType; }

    /// Column type.
    private String _columnType;
    public String setColumnType(String value)
    {
        _columnType = value;
        return value;
    }
    public String getColumnType(){ return _columnType; }

    /// Column description.
    private String _description;
    public String setDescription(String value)
    {
        _description = value;
        return value;
    }
    public String getDescription(){ return _description; }

    /// Hierarchical group in which this column falls.
    private String _group;
    public String setGroup(String value)
    {
        _group = value;
        return value;
    }
    public String getGroup(){ return _group; }

    /// Column ID.
    private String _idName;
    public String setIdName(String value)
    {
        _idName = value;
        return value;
    }
    public String getIdName(){ return _idName; }

    /// IDs of the metrics or dimensions that replace this column.
    private String _replacedBy;
    public String setReplacedBy(String value)
    {
        _replacedBy = value;
        return value;
    }
    public String getReplacedBy(){ return _replacedBy; }

    /// Column status.
    private String _status;
    public String setStatus(String value)
    {
        _status = value;
        return value;
    }
    public String getStatus(){ return _status; }

    /// Column name.
    private String _uiName;
    public String setUiName(String value)
    {
        _uiName = value;
        return value;
    }
    public String getUiName(){ return _uiName; }

    /**
     * Only the ID is set here. Every other field keeps its default until its setter runs.
     */
    public GoogleAnalyticsMetadataColumnObject(String idName)
    {
        setIdName(idName);
    }

    /**
     * Copies the nine descriptive fields of the given column into this one but keeps this column's
     * idName. The source must not be null. Values are assigned as they are, with no merging, so
     * null fields in the source overwrite values already here.
     */
    public void copyFrom(GoogleAnalyticsMetadataColumnObject gaMetaDataColumnObject)
    {
        setAddedInApiVersion(gaMetaDataColumnObject.getAddedInApiVersion());
        setAllowedInSegements(gaMetaDataColumnObject.getAllowedInSegements());
        setColumnDataType(gaMetaDataColumnObject.getColumnDataType());
        setColumnType(gaMetaDataColumnObject.getColumnType());
        setDescription(gaMetaDataColumnObject.getDescription());
        setGroup(gaMetaDataColumnObject.getGroup());
        setReplacedBy(gaMetaDataColumnObject.getReplacedBy());
        setStatus(gaMetaDataColumnObject.getStatus());
        setUiName(gaMetaDataColumnObject.getUiName());
    }
}
