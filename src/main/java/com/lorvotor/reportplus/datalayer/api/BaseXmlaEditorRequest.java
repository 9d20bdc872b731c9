/*
 * Base request for XMLA editor operations: it carries a data source, a data source item, a schema
 * version and its own BaseRequestContext, and converts to and from a JSON map. The JSON
 * constructor and toJson use the same three keys. The data source and item are read only when
 * their key is present and written only when non-null, while the schema version always goes
 * through JsonUtility. Subclasses add fields by calling super and extending the returned map.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.BaseRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLayerDataSourceRequest;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.Calendar;
import java.util.HashMap;

public class BaseXmlaEditorRequest implements IJSONDeserializable, IDataLayerDataSourceRequest
{
    /**
     * The JSON constructor and toJson share these key names; renaming one changes the JSON format
     * both use.
     */
    private static final String ds_key = "dataSource";
    private static final String dsi_key = "dataSourceItem";
    private static final String sv_key = "schemaVersion";
    
    private BaseRequestContext _context;
    private BaseRequestContext setContext(BaseRequestContext context)
    {
        _context = context;
        return context;
    }
    public BaseRequestContext getContext()
    {
        return _context;
    }
    
    private Calendar _schemaVersion;
    public Calendar setSchemaVersion(Calendar schemaVersion)
    {
        _schemaVersion = schemaVersion;
        return schemaVersion;
    }
    public Calendar getSchemaVersion()
    {
        return _schemaVersion;
    }

    private BaseDataSource _dataSource;
    public BaseDataSource setDataSource(BaseDataSource dataSource)
    {
        _dataSource = dataSource;
        return dataSource;
    }
    public BaseDataSource getDataSource()
    {
        return _dataSource;
    }

    private BaseDataSourceItem _dataSourceItem;
    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem mainDataSourceItem)
    {
        _dataSourceItem = mainDataSourceItem;
        return mainDataSourceItem;
    }
    public BaseDataSourceItem getDataSourceItem()
    {
        return _dataSourceItem;
    }

    /**
     * Each public constructor calls this() first, so every instance gets a new BaseRequestContext;
     * the context is never written to JSON.
     */
    private BaseXmlaEditorRequest() {
        this.setContext(new BaseRequestContext());
    }

    public BaseXmlaEditorRequest(BaseDataSource dataSource, BaseDataSourceItem mainDataSourceItem, Calendar schemaVersion)
    {
        this();
        this.setDataSource(dataSource);
        this.setDataSourceItem(mainDataSourceItem);
        this.setSchemaVersion(schemaVersion);
    }

    public BaseXmlaEditorRequest(HashMap json)
    {
        this();
        if (json.containsKey(ds_key)) {
            this.setDataSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get(ds_key))));
        }
        if (json.containsKey(dsi_key)) {
            this.setDataSourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get(dsi_key))));
        }
        // Read without a key check, unlike the other two keys, so a missing key yields whatever
        // loadDateTime returns for it.
        this.setSchemaVersion(JsonUtility.loadDateTime(json, sv_key));
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        if (this.getDataSource() != null) {
            json.put(ds_key, this.getDataSource().toJson());
        }
        if (this.getDataSourceItem() != null) {
            json.put(dsi_key, this.getDataSourceItem().toJson());
        }
        JsonUtility.saveObject(json, sv_key, this.getSchemaVersion());
        return json;
    }

    /**
     * The stored data source serves as both the resource and the main data source here, and it may
     * be null.
     */
    public BaseDataSource getResourceOrMainDataSource()
    {
        return this.getDataSource();
    }

    public BaseRequestContext getBaseRequestContext()
    {
        return this.getContext();
    }
}
