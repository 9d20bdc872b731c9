/*
 * Describes a request to load XMLA metadata for a data source and item, adding a cache-skip flag
 * and lists of the dimension elements and measures to include. The three extra values are fixed at
 * construction because their setters are private. Unlike the other editor requests, it takes no
 * schema version from the caller.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;

import java.util.ArrayList;

public class XmlaLoadMetadataRequest extends BaseXmlaEditorRequest
{
    private boolean _skipCache;

    private boolean setSkipCache(boolean value)
    {
        _skipCache = value;
        return value;
    }

    public boolean getSkipCache()
    {
        return _skipCache;
    }

    private ArrayList<String> _requiredDimensionElements;
    private ArrayList<String> setRequiredDimensionElements(ArrayList<String> value)
    {
        _requiredDimensionElements = value;
        return value;
    }
    public ArrayList<String> getRequiredDimensionElements()
    {
        return _requiredDimensionElements;
    }

    private ArrayList<String> _requiredMeasures;
    private ArrayList<String> setRequiredMeasures(ArrayList<String> value)
    {
        _requiredMeasures = value;
        return value;
    }
    public ArrayList<String> getRequiredMeasures()
    {
        return _requiredMeasures;
    }

    public XmlaLoadMetadataRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     boolean skipCache,
                                     ArrayList<String> requiredDimensionElements,
                                     ArrayList<String> requiredMeasures)
    {
        // The schema version is the last schema update of the shared dummy cube info, which is
        // null unless that static field has been replaced.
        super(dataSource, mainDataSourceItem, XmlaCubeInfo.dummyCubeInfo.getLastSchemaUpdate());
        this.setSkipCache(skipCache);
        this.setRequiredDimensionElements(requiredDimensionElements);
        this.setRequiredMeasures(requiredMeasures);
    }
}
