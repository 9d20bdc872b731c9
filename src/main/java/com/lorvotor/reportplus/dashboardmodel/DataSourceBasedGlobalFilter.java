/*
 * Abstract global filter that adds to GlobalFilter four boolean flags (IsDynamic,
 * AllowMultipleSelection, AllowEmptySelection, SortByLabel), a list of selected items and a
 * metadata id. Each of the three constructors first runs the matching GlobalFilter constructor and
 * then fills these fields. toJson is left abstract for concrete subclasses.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DataSourceBasedGlobalFilter extends GlobalFilter
{

    private boolean _isDynamic;
    public boolean setIsDynamic(boolean value)
    {
        _isDynamic = value;
        return value;
    }
    public boolean getIsDynamic()
    {
        return _isDynamic;
    }

    private boolean _allowMultipleSelection;
    public boolean setAllowMultipleSelection(boolean value)
    {
        _allowMultipleSelection = value;
        return value;
    }
    public boolean getAllowMultipleSelection()
    {
        return _allowMultipleSelection;
    }

    private boolean _allowEmptySelection;
    public boolean setAllowEmptySelection(boolean value)
    {
        _allowEmptySelection = value;
        return value;
    }
    public boolean getAllowEmptySelection()
    {
        return _allowEmptySelection;
    }

    private boolean _sortByLabel;
    public boolean setSortByLabel(boolean value)
    {
        _sortByLabel = value;
        return value;
    }
    public boolean getSortByLabel()
    {
        return _sortByLabel;
    }

    private ArrayList<GlobalFilterSelectedItem> _selectedItems;
    public ArrayList<GlobalFilterSelectedItem> setSelectedItems(ArrayList<GlobalFilterSelectedItem> value)
    {
        _selectedItems = value;
        return value;
    }
    public ArrayList<GlobalFilterSelectedItem> getSelectedItems()
    {
        return _selectedItems;
    }

    private String _metadataId;
    public String setMetadataId(String value)
    {
        _metadataId = value;
        return value;
    }
    public String getMetadataId()
    {
        return _metadataId;
    }

    /**
     * SortByLabel defaults to true while the other three flags keep Java's false; the
     * selected-items list starts empty and the metadata id null.
     */
    protected DataSourceBasedGlobalFilter()
    {

        this.setSelectedItems(new ArrayList<GlobalFilterSelectedItem>());

        this.setSortByLabel(true);

    }

    protected DataSourceBasedGlobalFilter(final DataSourceBasedGlobalFilter other)
    {
        super(other);

        this.setIsDynamic(other.getIsDynamic());

        this.setAllowMultipleSelection(other.getAllowMultipleSelection());

        this.setAllowEmptySelection(other.getAllowEmptySelection());

        this.setSortByLabel(other.getSortByLabel());

        // Selected items are copied through CloneListUtils into a new ArrayList instead of sharing
        // other's list.
        this.setSelectedItems((ArrayList)CloneListUtils.cloneList(other.getSelectedItems(), new ArrayList<GlobalFilterSelectedItem>()));

        this.setMetadataId(other.getMetadataId());

    }

    /**
     * super(json) lets GlobalFilter read its own keys from the same map before these fields are
     * filled.
     */
    protected DataSourceBasedGlobalFilter(HashMap json){
        super(json);

        this.setIsDynamic(JsonUtility.loadBool(json, "IsDynamic"));

        this.setAllowMultipleSelection(JsonUtility.loadBool(json, "AllowMultipleSelection"));

        this.setAllowEmptySelection(JsonUtility.loadBool(json, "AllowEmptySelection"));

        // Passes true, the same value the no-argument constructor sets, while the other three
        // flags use the two-argument loadBool.
        this.setSortByLabel(JsonUtility.loadBool(json, "SortByLabel", true));

        // The list is created empty before the key check, so a map without SelectedItems gives an
        // empty list, not null. Each array element becomes one GlobalFilterSelectedItem, in array
        // order.
        this.setSelectedItems(new ArrayList<GlobalFilterSelectedItem>());
        if (JsonUtility.containsKey(json, "SelectedItems")) {
            ArrayList jsonArr = NativeDataLayerUtility.getJsonList(json, "SelectedItems");
            int jsonCount = jsonArr.size();
            for (int i = 0; i < jsonCount; i++) {
                this.getSelectedItems().add(new GlobalFilterSelectedItem(NativeDataLayerUtility.getJsonObject(jsonArr.get(i))));
            }
        }

        this.setMetadataId(JsonUtility.loadString(json, "MetadataId"));

    }

    public abstract HashMap toJson();

}
