/*
 * Abstract base holding the state that metadata browser controllers share: the current metadata
 * item, a cancel-dialog callback, an item filter block, and a flag for showing a
 * change-data-source option. Each setter returns the value it was given.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public abstract class RPMetadataBrowserViewControllerBase extends RPViewControllerBase 
{



    //metadata Item
    protected MetadataItem _metadataItem;

    protected MetadataItem setMetadataItem(MetadataItem item)
    {
        return _metadataItem = item;
    }

    public MetadataItem getMetadataItem()
    {
        return _metadataItem;
    }

    private ExecutionBlock _cancelDialog;

    public ExecutionBlock setCancelDialog(ExecutionBlock value)
    {
        _cancelDialog = value;
        return value;
    }

    public ExecutionBlock getCancelDialog()
    {
        return _cancelDialog;
    }

    private DataSourceItemsFilterBlock _filter;

    public DataSourceItemsFilterBlock setFilter(DataSourceItemsFilterBlock value)
    {
        _filter = value;
        return value;
    }

    public DataSourceItemsFilterBlock getFilter()
    {
        return _filter;

    }
    
	/**
	 * Settable from outside but with no getter, so subclasses read the field directly.
	 */
	protected boolean _showChangeDataSource;
    
    public void setShowChangeDataSource(boolean value){
    	_showChangeDataSource = value;
    }


}
