/*
 * Describes one displayed property of a cloud content item: its text value, its content property
 * type and its cloud provider type, plus a progress flag. Only the value and the progress flag can
 * change after construction. The two types are fixed by the constructor.
 */
package com.lorvotor.controls;

public class ContentPropertyData
{
    //region Members

    String _propertyValue;
    ContentPropertyType _contentPropertyType;
    CloudProviderType _propertyType;
    /**
     * Always false after construction; it changes only through setHasProgress.
     */
    boolean _hasProgress;

    //endregion Members


    //region Constructor

    public ContentPropertyData(String propertyValue,
                               ContentPropertyType contentPropertyType,
                               CloudProviderType propertyType)
    {
        this._propertyValue = propertyValue;
        this._contentPropertyType = contentPropertyType;
        this._propertyType = propertyType;
        this._hasProgress = false;
    }

    //endregion Constructor


    //region Properties

    public String setPropertyValue(String value)
    {
        _propertyValue = value;

        return _propertyValue;
    }

    public String getPropertyValue()
    {
        return _propertyValue;
    }

    public ContentPropertyType getContentPropertyType()
    {
        return _contentPropertyType;
    }

    /**
     * Returns the constructor's third argument, stored in _propertyType.
     */
    public CloudProviderType getProviderType()
    {
        return _propertyType;
    }

    public boolean setHasProgress(boolean value)
    {
        _hasProgress = value;

        return _hasProgress;
    }

    public boolean getHasProgress()
    {
        return _hasProgress;
    }

    //endregion Properties
}
