/*
 * Gives a metadata browser a single display group, keyed by the empty string and shown as "Cubes",
 * and an ordering that contains only that key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigurableMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH {
	public ConfigurableMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ObjectBlock groupChanged,
			ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked) {
		super(column, metadataItem, resourceSource, groupChanged, searchChanged, changeDataSourceClicked);
	}
	
	@Override
	protected HashMap getDisplayGroups()
	{
		HashMap groups = new HashMap();
		
		groups.put("", "Cubes");
		
		return groups;
	}
	
	@Override
	protected ArrayList getOrderedKeys(HashMap allDisplayGroups)
	{
		// The passed groups are not read; the result always holds just the empty key that
		// getDisplayGroups defines.
		ArrayList orderedKeys = new ArrayList();
		
		orderedKeys.add("");
		
		return orderedKeys;
	}
}
