/*
 * Abstract base for data specifications: a source item, an integer expiration and optional
 * bindings, plus five capability queries (tabular, XMLA, data filters, date and numeric
 * aggregation) that each subclass answers. The static fromJson reads the map's _type and builds
 * one of four subclasses, handing each the whole map. The protected constructors here fill the
 * shared fields for copying and loading.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public abstract class DataSpec implements IJSONSerializable
{

    private BaseDataSourceItem _dataSourceItem;
    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
    {
        _dataSourceItem = value;
        return value;
    }
    public BaseDataSourceItem getDataSourceItem()
    {
        return _dataSourceItem;
    }

    private int _expiration;
    public int setExpiration(int value)
    {
        _expiration = value;
        return value;
    }
    public int getExpiration()
    {
        return _expiration;
    }

    private DataSpecBindings _bindings;
    public DataSpecBindings setBindings(DataSpecBindings value)
    {
        _bindings = value;
        return value;
    }
    public DataSpecBindings getBindings()
    {
        return _bindings;
    }

    public abstract boolean getIsTabular();

    public abstract boolean getIsXmla();

    public abstract boolean getSupportsDataFilters();

    public abstract boolean getSupportsDateAggregation();

    public abstract boolean getSupportsNumericAggregation();

    /**
     * Sets the expiration to 1440, the same value passed to loadInt in the map constructor; the
     * source item and bindings stay null.
     */
    protected DataSpec()
    {

        this.setExpiration(1440);

    }

    /**
     * The source item and bindings go through CloneUtils.cloneObject instead of being shared with
     * other.
     */
    protected DataSpec(final DataSpec other)
    {

        this.setDataSourceItem((BaseDataSourceItem)CloneUtils.cloneObject(other.getDataSourceItem()));

        this.setExpiration(other.getExpiration());

        this.setBindings((DataSpecBindings)CloneUtils.cloneObject(other.getBindings()));

    }

    protected DataSpec(HashMap json){

        // BaseDataSourceItem.fromJson builds the source item and the DataSpecBindings map
        // constructor builds the bindings, each only when its key exists, so either can remain
        // null.
        if (JsonUtility.containsKey(json, "DataSourceItem")) {
            this.setDataSourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataSourceItem"))));
        }

        this.setExpiration(JsonUtility.loadInt(json, "Expiration", 1440));

        if (JsonUtility.containsKey(json, "Bindings")) {
            this.setBindings(new DataSpecBindings(NativeDataLayerUtility.getJsonObject(json.get("Bindings"))));
        }

    }

    public abstract HashMap toJson();

    /**
     * Requires a String _type entry. For example, TabularDataSpecType yields a TabularDataSpec,
     * and any name outside the four listed returns null.
     */
    public static DataSpec fromJson(HashMap json){

        String type = (String)json.get("_type");

        if (type.equals("ResourceDataSpecType")) {
            return new ResourceDataSpec(json);
        }

        if (type.equals("TabularDataSpecType")) {
            return new TabularDataSpec(json);
        }

        if (type.equals("TextBoxDataSpecType")) {
            return new TextBoxDataSpec(json);
        }

        if (type.equals("XmlaDataSpecType")) {
            return new XmlaDataSpec(json);
        }

        return null;

    }

}
