/*
 * Describes one document field as a grid column: keys for its id and sorting, display and header
 * names, analytics label, grouping and sorting flags, icon, width and cell factory. Most values
 * are fixed by the constructor; column direction, visibility in display views, description and
 * header name can be set later.
 */
package com.lorvotor.controls;

class EMDocumentFieldDescriptor
{
    CPColumnWidth _colWidth;
    String _fieldIdKey;
    String _sortPropertyKey;
    String _displayName;
    String _gaLabel;
    String _sortAndGroupPropType;
    boolean _canGroupBy;
    boolean _isSortable;
    PathIcon _icon;
    CreateNewCellWithGuideBlock _cellBlock;

    public EMDocumentFieldDescriptor(String fieldIdKey, String sortPropertyKey, String displayName, String gaLabel, String sortAndGroupPropType, boolean canGroupBy, boolean isSortable, PathIcon icon, CPColumnWidth colWidth, CreateNewCellWithGuideBlock cellBlock)
    {
        _fieldIdKey = fieldIdKey;
        _sortPropertyKey = sortPropertyKey;
        _displayName = displayName;
        _gaLabel = gaLabel;
        _sortAndGroupPropType = sortAndGroupPropType;
        _canGroupBy = canGroupBy;
        _isSortable = isSortable;
        _icon = icon;
        _colWidth = colWidth;
        _cellBlock = cellBlock;
        // Field initializers run before the constructor body, so every instance starts with NONE,
        // not __DEFAULT.
        _colDirection = CPGridViewFixedColumnDirection.NONE;
    }

    CPGridViewFixedColumnDirection _colDirection = CPGridViewFixedColumnDirection.__DEFAULT;
    public CPGridViewFixedColumnDirection setColumnDirection(CPGridViewFixedColumnDirection colDirection)
    {
        _colDirection = colDirection;
        return colDirection;
    }

    public CPGridViewFixedColumnDirection getColumnDirection()
    {
        return _colDirection;
    }

    /**
     * False until set.
     */
    private boolean _canBeVisibleInDisplayViews;
    public boolean setCanBeVisibleInDisplayViews(boolean canBeVisibleInDisplayViews)
    {
        _canBeVisibleInDisplayViews = canBeVisibleInDisplayViews;
        return canBeVisibleInDisplayViews;
    }
    public boolean getCanBeVisibleInDisplayViews()
    {
        return _canBeVisibleInDisplayViews;
    }

    private String _fieldDescription;
    public String setFieldDescription(String fieldDescription)
    {
        _fieldDescription = fieldDescription;
        return fieldDescription;
    }
    public String getFieldDescription()
    {
        return _fieldDescription;
    }

    public String getFieldIdKey()
    {
        // Falls back to the sort key; for example a null id key with sort key "due" returns "due".
        return _fieldIdKey == null ? _sortPropertyKey : _fieldIdKey;
    }

    public String getSortPropertyKey()
    {
        return _sortPropertyKey;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    String _headerName;
    public String setHeaderName(String headerName)
    {
        _headerName = headerName;
        return headerName;
    }
    public String getHeaderName()
    {
        // Without a header name the display name is shown.
        return _headerName == null ? getDisplayName() : _headerName;
    }

    public String getGaLabel()
    {
        return _gaLabel;
    }

    public String getSortAndGroupPropertyType()
    {
        return _sortAndGroupPropType;
    }

    public boolean getCanGroupBy()
    {
        return _canGroupBy;
    }


    public boolean getIsSortable()
    {
        return _isSortable;
    }

    public CPColumnWidth getColumnWidth()
    {
        return _colWidth;
    }

    public PathIcon getHeaderIcon()
    {
        return _icon;
    }
    public CreateNewCellWithGuideBlock getCreateCellBlock()
    {
        return _cellBlock;
    }
}
