/*
 * Shows a metadata browser's items split into named groups. One group is selected, its items form
 * the displayed data, and a section header cell switches groups and offers search. The groups map,
 * the selected group and the header cell are shared state. filterGroup replaces the groups map and
 * passes the mapped list of the selected group to setData, while canGroupFilter reads the groups
 * map and the header's search state to decide whether search is offered. Subclasses supply the
 * display groups, their key order and the setup description through the hook methods.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RPTabbedMetadataBrowserDSH extends MetadataBrowserBaseDSH {
    /**
     * Maps a group name to an ArrayList of MetadataItem; after a non-reset filterGroup it holds
     * only the selected group.
     */
    private HashMap _groups;

    public HashMap setGroups(HashMap value) {
        _groups = value;
        return value;
    }

    public HashMap getGroups() {
        return _groups;
    }

    String _selectedGroup;

    public String setSelectedGroup(String value) {
        // Filtering is re-evaluated only when the group actually changes, and the field is
        // assigned first because canFilter reads it.
        if(!value.equals(_selectedGroup)) {
            _selectedGroup = value;
            this.setEnableFilter(this.canFilter());
        }
        return value;
    }

    public String getSelectedGroup() {
        return _selectedGroup;
    }

    public boolean setIsServerSideAggregationSupportedByGroup(boolean value) {
        // The value is written to both the metadata item and the description cell, but the getter
        // reads it back only from the cell.
        this._metadataItem.setServerSideAggregation(value);
        this._descriptionCell.setIsServerSideAggregationSupportedByGroup(value);
        return value;
    }

    public boolean getIsServerSideAggregationSupportedByGroup() {
        return this._descriptionCell.getIsServerSideAggregationSupportedByGroup();
    }

    public RPTabbedMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ObjectBlock groupChanged, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked) {
        // The group-changed block is kept here instead of being passed up; the search block goes
        // to the base class, and getSectionHeaderCell later reads it as _searchChanged.
        super(column, metadataItem, resourceSource, null, changeDataSourceClicked, searchChanged);
       this._groupChanged = groupChanged;
    }

    RPMetadataTabbedViewSectionHeaderCell _headerCell;
    ObjectBlock _groupChanged;

    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
        // The cell is built once from the subclass's display groups and key order, and later calls
        // reuse it.
        if (_headerCell == null) {
            HashMap groups = getDisplayGroups();
            ArrayList keys = getOrderedKeys(groups);
            _headerCell = new RPMetadataTabbedViewSectionHeaderCell("sectionHeader",
                    groups, keys,
                    this.getSelectedGroup(),
                    this._groupChanged, this._searchChanged);
        }
        // Every call re-syncs the cached cell with the current selection, groups and search
        // availability, since these can change after the cell is created.
        _headerCell.lock = true;
        _headerCell.setSelectedGroup(this.getSelectedGroup());
        _headerCell.setAvailableGroups(this.getGroups());
        _headerCell.setEnableSearch(this.canGroupFilter(this.getSelectedGroup()));
        _headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        return _headerCell;
    }

    protected HashMap getDisplayGroups() {
        // Override in derived class
        return null;
    }

    protected ArrayList getOrderedKeys(HashMap groups) {
        // Override in derived class
        return null;
    }

    public void filterGroup(boolean reset, HashMap itemGroups, String value, ObjectForObjectBlock groupToData)
    {
        // Reset puts back the full groups map, so it is the way to recover the other groups after
        // a filtered call.
        if (reset){
            this.setGroups(itemGroups);
            ArrayList model = (ArrayList)groupToData.invoke(itemGroups.get(this._selectedGroup));
            this.setData(model);
        }else{
            ArrayList items = (ArrayList)itemGroups.get(this._selectedGroup);
            ArrayList filteredItems = new ArrayList();
            HashMap filteredGroups = new HashMap();

            for(int i=0; i<items.size(); i++){
                MetadataItem item = (MetadataItem)items.get(i);
                // Only the display name is lowercased, so value must already be lowercase to
                // match; for example "sal" keeps "Sales" because "sales" contains it, but "Sal"
                // keeps nothing.
                if (NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(item.getDisplayName()), value)) {
                    filteredItems.add(item);
                }
            }
            // The new map holds only the selected group and drops all the others.
            filteredGroups.put(this._selectedGroup, filteredItems);
            this.setGroups(filteredGroups);
            ArrayList model = (ArrayList)groupToData.invoke(filteredGroups.get(this._selectedGroup));
            this.setData(model);
        }
    }

    protected boolean canFilter() {
        return this.canGroupFilter(this._selectedGroup);
     }

    private boolean canGroupFilter(String _selectedGroup) {
        if(_selectedGroup == null) {
            return false;
        }else if( this._headerCell != null && this._headerCell.isSearching()) {
            return true;
        }else {
            // Otherwise a group needs more than five items: six enables search, five does not.
            return this.getGroups() != null && NativeDictionaryUtility.containsKey(this.getGroups(), _selectedGroup) && ((ArrayList)this.getGroups().get(_selectedGroup)).size() > 5;
        } 
    }

    protected String getSetupDescription() {
        // Override in derived class
        return null;
    }

    public MetadataBrowserCellBase getMetadataBrowserCell() {
		// A new cell is created on each call, and the data source's provider is passed for two of
		// the arguments.
		MetadataBrowserCellBase descCell = new MetadataBrowserCellBase(
            "descriptionCell",
            NativeEMLocalizeUtil.localize(this.getSetupDescription()), 
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis), 
            this._metadataItem.getDisplayName(), 
            RPDatasourceHelper.getSubtitleForDataSource(this._resourceSource),
            this._resourceSource.getProvider(),
            this._resourceSource.getProvider(),
            null,
            this._metadataItem,
            this._resourceSource,
            null
        );
		return descCell;
	}

}
