/*
 * Specializes the tabbed metadata browser for OData sources. It supplies the setup description key
 * and maps group ids to localized tab labels, and the base class handles everything else.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ODataMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH
{
	public ODataMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource baseDS,
			ObjectBlock groupChanged,ObjectBlock searchChanged, ExecutionBlock searchExecute)
	{
		super(column, metadataItem, baseDS, groupChanged,searchChanged, searchExecute);
	}

	@Override
	protected String getSetupDescription()
	{
		return EMLocalizationKeys.setupEntity;
	}
	
	@Override
	protected HashMap getDisplayGroups()
	{
		// Only the entities and functions group ids get labels; any other key in getGroups is left
		// out of the returned map. For example, the groups {entitiesGroupId, other} yield a single
		// entry for entity sets.
		ArrayList tabKeys = NativeDictionaryUtility.getKeys(getGroups());
		HashMap displayGroups = new HashMap();
		for (int i = 0; i < tabKeys.size(); i++)
		{
			String tabKey = (String) tabKeys.get(i);
			if (tabKey.equals(RPODataMetadataBrowserViewController.entitiesGroupId))
			{
				displayGroups.put(tabKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.entitySets));
			}
			else if (tabKey.equals(RPODataMetadataBrowserViewController.functionsGroupId))
			{
				displayGroups.put(tabKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.functions));
			}			
		}
		return displayGroups;			
	}	
	
}
