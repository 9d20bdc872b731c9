/*
 * Configures a tabbed metadata browser for Dynamics CRM with two entity groups: common (preset)
 * entities and all entities. The base browser asks for display names through getDisplayGroups and
 * for tab order through getOrderedKeys. Both methods use the same two group ids from the view
 * controller, so names and order stay matched.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicsCrmMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH
{
	public DynamicsCrmMetadataBrowserDSH(CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ObjectBlock groupChanged, ObjectBlock searchChanged, ExecutionBlock changeDataSourceClicked)
	{
		super(column, metadataItem, resourceSource, groupChanged, searchChanged, changeDataSourceClicked);
	}
	
    @Override
	protected HashMap getDisplayGroups()
    {
        // Maps each group id to its localized tab title; a new map is built on every call.
        HashMap displayGroups = new HashMap();
        
        displayGroups.put(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId, 
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmCommonEntities));
        
        displayGroups.put(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId,
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCrmAllEntities));
        
        return displayGroups;
    }
    
    @Override
	protected ArrayList getOrderedKeys(HashMap groups)
    {
        // Ignores the passed groups and always returns presets first, then all entities, so the
        // presets group sits at index 0.
        ArrayList orderedKeys = new ArrayList();
        
        orderedKeys.add(RPDynamicsCrmMetadataBrowserViewController.dynamicsPresetsGroupId);
        orderedKeys.add(RPDynamicsCrmMetadataBrowserViewController.dynamicsAllEntitiesGroupId);
        
        return orderedKeys;
    }
    
    @Override
	protected String getSetupDescription()
    {
        // Returns the localization key itself, not localized text.
        return EMLocalizationKeys.setupCrm;
    }
    
    @Override
	public boolean displayHeaderForSection(CPGridView gridView, int index)
    {
        // Only section 1 gets a header; section 0 and any other index get none.
        return index == 1;
    }
}
