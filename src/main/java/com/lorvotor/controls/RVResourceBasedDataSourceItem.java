/*
 * Abstract base for data source items that carry an IRVResourceItem as well as their data source.
 * The constructor hands the data source to the base class and stores the resource item, which can
 * later be replaced.
 */
package com.lorvotor.controls;

public abstract class RVResourceBasedDataSourceItem extends RVDataSourceItem {

    private IRVResourceItem _resourceItem;

    public IRVResourceItem setResourceItem(IRVResourceItem value) {
        _resourceItem = value;
        return value;
    }

    public IRVResourceItem getResourceItem() {
        return _resourceItem;
    }

    public RVResourceBasedDataSourceItem(RVDashboardDataSource dataSource, IRVResourceItem resourceItem) {
        super(dataSource);
        setResourceItem(resourceItem);
    }
}
