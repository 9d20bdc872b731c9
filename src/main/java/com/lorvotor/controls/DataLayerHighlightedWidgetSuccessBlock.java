package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.IDataTableResult;

/** Success callback receiving a data table result and its unfiltered counterpart */
public abstract class DataLayerHighlightedWidgetSuccessBlock
{
    /**
     * Takes the filtered result first and the unfiltered result second.
     */
    public abstract void invoke(IDataTableResult dataTableResult, IDataTableResult unfilteredDataTableResult);
}
