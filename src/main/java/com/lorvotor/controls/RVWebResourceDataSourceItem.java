/*
 * Builds a resource item from a web resource data source, copying its URL at construction time.
 */
package com.lorvotor.controls;

public class RVWebResourceDataSourceItem extends RVDataSourceItem implements IRVResourceItem {

    public RVWebResourceDataSourceItem(RVWebResourceDataSource rr) {
        super(rr);
        // Copied once here; later changes to the source's URL do not reach this item.
        setUrl(rr.getUrl());
    }
    
    private String _url;
    public String setUrl(String value)
    {
        return _url = value;
    }
    
    public String getUrl()
    {
        return _url;
    }
}
