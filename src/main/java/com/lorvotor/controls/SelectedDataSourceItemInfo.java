/*
 * Holds what was picked for a data source item (source, resource source, item, tabular data spec,
 * expiration and flags) and round-trips part of it through a HashMap JSON form. toJson writes six
 * properties under short keys, and fromJson reads back only the keys present. Anything missing
 * keeps its constructor default, so expiration stays at 1440.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedDataSourceItemInfo
{
    private boolean _allowAccess;
    private String _catalogItemMetadataId;
    private BaseDataSource _dataSource;
    private BaseDataSourceItem _dataSourceItem;
    private TabularDataSpec _dataSpec;
    private int _expiration;
    private boolean _hasPreLoadSupport;
    private ArrayList<Field> _newFields;
    private String _providerType;
    private boolean _refreshData;
    private BaseDataSource _resourceSource;
    private boolean _updateWidget;

    public BaseDataSource setDataSource(BaseDataSource value){ return _dataSource = value; }
    public BaseDataSource getDataSource(){ return _dataSource; }

    public BaseDataSource setResourceSource(BaseDataSource value){ return _resourceSource = value; }
    public BaseDataSource getResourceSource(){ return _resourceSource; }

    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value){ return _dataSourceItem = value; }
    public BaseDataSourceItem getDataSourceItem(){ return _dataSourceItem; }

    public TabularDataSpec setDataSpec(TabularDataSpec value){ return _dataSpec = value; }
    public TabularDataSpec getDataSpec(){ return _dataSpec; }

    public int setExpiration(int value){ return _expiration = value; }
    public int getExpiration(){ return _expiration; }

    public boolean setAllowAccess(boolean value){ return _allowAccess = value; }
    public boolean getAllowAccess(){ return _allowAccess; }

    public boolean setHasPreLoadSupport(boolean value){ return _hasPreLoadSupport = value; }
    public boolean getHasPreLoadSupport(){ return _hasPreLoadSupport; }

    public boolean setUpdateWidget(boolean value){ return _updateWidget = value; }
    public boolean getUpdateWidget(){ return _updateWidget; }

    public boolean setRefreshData(boolean value){ return _refreshData = value; }
    public boolean getRefreshData(){ return _refreshData; }

    public ArrayList<Field> setNewFields(ArrayList<Field> value){ return _newFields = value; }
    public ArrayList<Field> getNewFields(){ return _newFields; }

    public String setProviderType(String value){ return _providerType = value; }
    public String getProviderType(){ return _providerType; }

    public String setCatalogItemMetadataId(String value){ return _catalogItemMetadataId = value; }
    public String getCatalogItemMetadataId(){ return _catalogItemMetadataId; }

    public SelectedDataSourceItemInfo()
    {
        // one day, in minutes
        setExpiration(1440);
    }

    /**
     * Only the data source, resource source, item, data spec, expiration and catalog item id are
     * written; the flags, provider type and new fields are not.
     */
    public HashMap toJson()
    {
        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "ds", getDataSource());
        JsonUtility.saveObject(json, "rds", getResourceSource());
        JsonUtility.saveObject(json, "dsi", getDataSourceItem());
        JsonUtility.saveObject(json, "tds", getDataSpec());
        JsonUtility.saveInt(json, "exp", getExpiration());
        JsonUtility.saveObject(json, "imid", getCatalogItemMetadataId());

        return json;
    }

    public static SelectedDataSourceItemInfo fromJson(HashMap json)
    {
        SelectedDataSourceItemInfo result = new SelectedDataSourceItemInfo();

        if (JsonUtility.containsKey(json, "ds"))
            result.setDataSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get("ds"))));

        if (JsonUtility.containsKey(json, "rds"))
            result.setResourceSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get("rds"))));

        if (JsonUtility.containsKey(json, "dsi"))
            result.setDataSourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get("dsi"))));

        // The parsed spec is cast to TabularDataSpec, so a spec of any other kind throws
        // ClassCastException here.
        if (JsonUtility.containsKey(json, "tds"))
            result.setDataSpec((TabularDataSpec)DataSpec.fromJson(NativeDataLayerUtility.getJsonObject(json.get("tds"))));

        if (JsonUtility.containsKey(json, "exp"))
            result.setExpiration(JsonUtility.loadInt(json, "exp"));

        if (JsonUtility.containsKey(json, "imid"))
            result.setCatalogItemMetadataId(JsonUtility.loadString(json, "imid"));

        return result;
    }
}
