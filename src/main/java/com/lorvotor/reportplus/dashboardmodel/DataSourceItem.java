/*
 * Concrete data source item built on BaseDataSourceItem. It adds clone, a toJson that writes a
 * _type tag plus the base properties through the base getters, and a convenience constructor that
 * fills the id, data source id, tabular flag and label.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class DataSourceItem extends BaseDataSourceItem implements IDashboardModelObject
{

    public DataSourceItem()
    {

    }

    public DataSourceItem(final DataSourceItem other)
    {
        super(other);

    }

    public DataSourceItem(HashMap json){
        super(json);
    }

    public Object clone()
    {

        return new DataSourceItem(this);

    }

    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(json, "Id", this.getId());

        JsonUtility.saveObject(json, "Title", this.getTitle());

        JsonUtility.saveObject(json, "Description", this.getDescription());

        JsonUtility.saveObject(json, "Subtitle", this.getSubtitle());

        JsonUtility.saveObject(json, "DataSourceId", this.getDataSourceId());

        JsonUtility.saveBool(json, "HasTabularData", this.getHasTabularData());

        JsonUtility.saveBool(json, "HasAsset", this.getHasAsset());

        JsonUtility.saveContainer(json, "Properties", this.getProperties());

        JsonUtility.saveContainer(json, "Settings", this.getSettings());

        JsonUtility.saveContainer(json, "Parameters", this.getParameters());

        // ResourceItem is written as a nested object via saveJsonObject, while Properties,
        // Settings and Parameters go through saveContainer.
        JsonUtility.saveJsonObject(json, "ResourceItem", this.getResourceItem());

        return json;

    }

    /**
     * Runs the implicit no-argument BaseDataSourceItem constructor, then sets fields on this
     * through the newItem alias. The label fills both title and subtitle, so a label of Sales
     * makes both read Sales.
     */
    public DataSourceItem(String label, String id, String dataSourceId, boolean hasTabularData, NativeTypedDictionary typedDictionary)
    {

        DataSourceItem newItem = this;

        newItem.setId(id);

        newItem.setDataSourceId(dataSourceId);

        newItem.setHasTabularData(hasTabularData);

        newItem.setSubtitle(label);

        newItem.setTitle(label);

    }

}
