/*
 * A data source item that copies the OData source's URL when it is constructed, so later setUrl
 * calls on either object do not affect the other.
 */
package com.lorvotor.controls;

public class RVODataDataSourceItem extends RVDataSourceItem implements
        IRVResourceItem {
    public RVODataDataSourceItem(RVODataDataSource source)
    {
        super(source);
        this.setUrl(source.getUrl());
    }

    private String _url;

    public String setUrl(String value)
    {
        this._url = value;
        return value;
    }

    public String getUrl()
    {
        return this._url;
    }
}
