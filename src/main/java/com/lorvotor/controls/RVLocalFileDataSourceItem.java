package com.lorvotor.controls;

/**
 * Represents an item of a dashboard data source based on a file stored locally.
 */
public class RVLocalFileDataSourceItem extends RVDataSourceItem implements IRVResourceItem {
    /**
     * Each item gets its own new RVLocalFileDataSource.
     */
    public RVLocalFileDataSourceItem() {
        super(new RVLocalFileDataSource());
    }

    /**
     * Null until setUri is called.
     */
    private String _uri;
    public String setUri(String value) {
        _uri = value;
        return value;
    }

    public String getUri() {
        return _uri;
    }
}
