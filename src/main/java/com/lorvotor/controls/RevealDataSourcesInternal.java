/*
 * Converts the given data sources and items into model objects. It also collects, in a separate
 * auxiliary list, the sources that items refer to but the main list lacks. All of this happens in
 * the constructor, and the results are read through the getters afterwards; only the filter can be
 * replaced later.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

import java.util.ArrayList;

public class RevealDataSourcesInternal
{
    /**
     * Null input lists give empty lists. The main list must be built and stored before the item
     * loop, because containsDatasource searches it.
     */
    public RevealDataSourcesInternal(ArrayList dataSources, ArrayList dataSourceItems, DataSourceItemsFilterBlock filter, boolean useDataInDashboard)
    {
        ArrayList dataSrcs = new ArrayList();
        setAuxDataSources(new ArrayList());

        if(dataSources != null)
        {
            for(int i= 0; i<dataSources.size(); i++)
            {
                // Entries that are already BaseDataSource are kept as they are. Anything else is
                // cast to RVDashboardDataSource and converted, so any other type raises
                // ClassCastException.
                if(dataSources.get(i) instanceof BaseDataSource)
                    dataSrcs.add(dataSources.get(i));
                else
                    dataSrcs.add(DataSourceUtility.convertToModelDataSource((RVDashboardDataSource) dataSources.get(i)));
            }
        }

        this.setDataSources(dataSrcs);

        ArrayList dataSourceItms = new ArrayList();

        if(dataSourceItems != null)
        {
            for(int i = 0; i< dataSourceItems.size(); i++){

                // Model items pass through unchanged and add no auxiliary sources; only RV items
                // are converted and inspected.
                if(dataSourceItems.get(i) instanceof BaseDataSourceItem)
                    dataSourceItms.add(dataSourceItems.get(i));
                else
                {
                    RVDataSourceItem dataSrcItem = (RVDataSourceItem) dataSourceItems.get(i);
                    dataSourceItms.add(DataSourceUtility.convertToModelDataSourceItem(dataSrcItem));
                    String sourceId = dataSrcItem.getDataSource().getId();
                    // A source goes into the auxiliary list when it has an id, is not in the main
                    // list and is not a file or in-memory type. Only the main list is checked, so
                    // two items that share such a source add it twice.
                    if(sourceId != null && !this.containsDatasource(sourceId) && !isWellKnownDataSource(dataSrcItem.getDataSource()))
                    {
                        this.getAuxDataSources().add(DataSourceUtility.convertToModelDataSource(dataSrcItem.getDataSource()));
                    }
                    // For resource-based items, the wrapped resource item's source is checked by
                    // the same rule, after null checks on the item, its source and the source id.
                    if(dataSrcItem instanceof RVResourceBasedDataSourceItem)
                    {
                        RVDataSourceItem resourceItem = (RVDataSourceItem) ((RVResourceBasedDataSourceItem) dataSrcItem).getResourceItem();

                        if(resourceItem != null && resourceItem.getDataSource() != null && resourceItem.getDataSource().getId() != null)
                        {
                            String resourceSourceId = resourceItem.getDataSource().getId();
                            if(!this.containsDatasource(resourceSourceId) && !isWellKnownDataSource(resourceItem.getDataSource()))
                            {
                                this.getAuxDataSources().add(DataSourceUtility.convertToModelDataSource(resourceItem.getDataSource()));
                            }
                        }
                    }
                }
            }
        }
        this.setDataSourceItems(dataSourceItms);

        this.setUseDataInDashboard(useDataInDashboard);

        this.setFilter(filter);
    }

    /**
     * Excel, CSV, JSON, local-file and in-memory sources are never added to the auxiliary list.
     */
    private static boolean isWellKnownDataSource(RVDashboardDataSource ds){ return (ds instanceof RVExcelDataSource ) || ( ds instanceof RVCsvDataSource ) || ( ds instanceof RVJsonDataSource ) || (ds instanceof RVLocalFileDataSource) || ( ds instanceof RVInMemoryDataSource );}

    /**
     * Linear search by id over the main list only, comparing with equals.
     */
    private boolean containsDatasource(String dsId)
    {
        for(int i = 0; i < this.getDataSources().size(); i++)
        {
            if(((BaseDataSource)this.getDataSources().get(i)).getId().equals(dsId))
            {
                return true;
            }
        }
        return false;
    }

    private ArrayList _auxDataSources;
    private ArrayList setAuxDataSources(ArrayList value) { _auxDataSources = value; return value; }
    public ArrayList getAuxDataSources() { return _auxDataSources; }

    private ArrayList _dataSources;
    private ArrayList setDataSources(ArrayList value) { _dataSources = value; return value; }
    public ArrayList getDataSources() { return _dataSources; }

    private ArrayList _dataSourceItems;
    private ArrayList setDataSourceItems(ArrayList value) { _dataSourceItems = value; return value; }
    public ArrayList getDataSourceItems() { return _dataSourceItems; }

    private boolean _useDataInDashboard;
    private boolean setUseDataInDashboard(boolean value) { _useDataInDashboard = value; return value; }
    public boolean getUseDataInDashboard() { return _useDataInDashboard; }

    private DataSourceItemsFilterBlock _filter;
    public DataSourceItemsFilterBlock setFilter(DataSourceItemsFilterBlock value) { _filter = value; return value; }
    public DataSourceItemsFilterBlock getFilter() { return _filter; }
}
