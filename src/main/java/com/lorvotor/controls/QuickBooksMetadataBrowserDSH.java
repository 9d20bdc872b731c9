/*
 * Supplies the two display groups of a tabbed metadata browser. getDisplayGroups maps each group's
 * localization key to its localized label, and getOrderedKeys gives those keys a fixed order; the
 * constructor passes every argument to the base browser.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickBooksMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH
{
	public QuickBooksMetadataBrowserDSH (CPGridViewColumnDefinition column, MetadataItem metadataItem, BaseDataSource resourceSource, ObjectBlock groupChanged, ObjectBlock searchChanged, ExecutionBlock searchExecute)
	{
		super(column, metadataItem, resourceSource, groupChanged, searchChanged, searchExecute);
	}

	@Override
	protected HashMap getDisplayGroups ()
	{
		HashMap map = new HashMap();
		map.put(EMLocalizationKeys.quickBooksCommonEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksCommonEntities));
		map.put(EMLocalizationKeys.quickBooksAllEntities, NativeEMLocalizeUtil.localize(EMLocalizationKeys.quickBooksAllEntities));
		return map;
	}
	
	/**
	 * Ignores the map argument and returns the common-entities key before the all-entities key, so
	 * the tab order does not depend on HashMap iteration order.
	 */
	protected ArrayList getOrderedKeys (HashMap map)
	{
		return new Object(){
			public ArrayList invoke()
			{
				ArrayList keys = new ArrayList();
				keys.add(EMLocalizationKeys.quickBooksCommonEntities);
				keys.add(EMLocalizationKeys.quickBooksAllEntities);
				return keys;
			}
		}.invoke();
	}
}
