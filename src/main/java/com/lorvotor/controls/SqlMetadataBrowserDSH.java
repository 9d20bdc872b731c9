/*
 * Specializes the tabbed metadata browser for SQL sources by naming and ordering four group kinds:
 * tables, views, stored procedures and functions. getDisplayGroups maps each group key present in
 * getGroups to a localized label. getOrderedKeys returns the keys found in a map in that fixed
 * order, so display order does not depend on map iteration order. Keys outside the four known ids
 * get no label and are left out of the ordering.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH
{
    public SqlMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem item, BaseDataSource datasource, ObjectBlock groupChanged, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked)
    {
        super(column, item, datasource, groupChanged, searchChanged, changeDataSourceClicked);
    }

    /**
     * Passes the metadata straight to the inherited description cell and does nothing else.
     */
    public void setProviderMetadata(ProviderMetadata md)
    {
        _descriptionCell.setProviderMetadata(md);
    }

    @Override
    protected String getSetupDescription()
    {
        return EMLocalizationKeys.setupDatabase;
    }

    /**
     * Builds key-to-label pairs only for keys of getGroups that match one of the four ids; any
     * other key is skipped, so the result may have fewer entries than the groups.
     */
    @Override
    protected HashMap getDisplayGroups()
    {
        HashMap names = new HashMap();
        ArrayList keys = NativeDictionaryUtility.getKeys(this.getGroups());
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            if (key.equals(RPSqlMetadataBrowserViewController.tablesGroupId))
            {
                names.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTables));
            }
            else if (key.equals(RPSqlMetadataBrowserViewController.viewsGroupId))
            {
                names.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViews));
            }
            else if (key.equals(RPSqlMetadataBrowserViewController.procsGroupId))
            {
                names.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlStoredProcs));
            }
            else if (key.equals(RPSqlMetadataBrowserViewController.functionsGroupId))
            {
                names.put(key, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctions));
            }
        }
        return names;
    }

    /**
     * Walks the four ids in fixed order and keeps those present in map; e.g. a map holding
     * functions and tables yields [tables, functions], and an empty map gives an empty list.
     */
    @Override
    protected ArrayList getOrderedKeys(HashMap map)
    {
        ArrayList displayKeys = new ArrayList();
        if (map.containsKey(RPSqlMetadataBrowserViewController.tablesGroupId))
        {
            displayKeys.add(RPSqlMetadataBrowserViewController.tablesGroupId);
        }
        if (map.containsKey(RPSqlMetadataBrowserViewController.viewsGroupId))
        {
            displayKeys.add(RPSqlMetadataBrowserViewController.viewsGroupId);
        }
        if (map.containsKey(RPSqlMetadataBrowserViewController.procsGroupId))
        {
            displayKeys.add(RPSqlMetadataBrowserViewController.procsGroupId);
        }
        if (map.containsKey(RPSqlMetadataBrowserViewController.functionsGroupId))
        {
            displayKeys.add(RPSqlMetadataBrowserViewController.functionsGroupId);
        }
        return displayKeys;
    }

}
