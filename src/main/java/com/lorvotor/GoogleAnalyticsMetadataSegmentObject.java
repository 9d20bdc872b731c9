/*
 * A plain holder for the metadata of one segment. The ID name is set at construction; the type,
 * definition, segment ID, self link and UI name are filled through setters.
 */
package com.lorvotor;

public class GoogleAnalyticsMetadataSegmentObject
{
	/// Segment type.
    private String _segmentType;
    public String setSegmentType(String value)
    {
        _segmentType = value;
        return value;
    }
    public String getSegmentType(){ return _segmentType; }

    /// Segment definition.
    private String _definition;
    public String setDefinition(String value)
    {
        _definition = value;
        return value;
    }
    public String getDefinition(){ return _definition; }

    /// Segment ID name.
    private String _idName;
    public String setIdName(String value)
    {
        _idName = value;
        return value;
    }
    public String getIdName(){ return _idName; }
	
    /// Segment ID.
    private String _segmentId;
    public String setSegmentId(String value)
    {
        _segmentId = value;
        return value;
    }
    public String getSegmentId(){ return _segmentId; }

    /// This segment self link.
    private String _selfLink;
    public String setSelfLink(String value)
    {
        _selfLink = value;
        return value;
    }
    public String getSelfLink(){ return _selfLink; }

    /// Segment name.
    private String _uiName;
    public String setUiName(String value)
    {
        _uiName = value;
        return value;
    }
    public String getUiName(){ return _uiName; }

    /**
     * Only idName is set here. The other five fields stay null until their setters run, and this
     * class has no copy method like the column class has.
     */
    public GoogleAnalyticsMetadataSegmentObject(String idName)
    {
        setIdName(idName);
    }
}
