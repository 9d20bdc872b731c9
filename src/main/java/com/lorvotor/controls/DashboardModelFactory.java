/*
 * Maps dashboard model data sources and items through SDK-level provider, encoder and filter
 * callbacks, then converts the results back into model objects. The data spec path runs
 * processDataSourceItems into changeDataSourceItemInDataSpec, which calls changeDataSourceItem for
 * the spec's item, refills the caller's data source list in place, and then walks a tabular spec's
 * additional tables with that same list. The metadata path (encode, filter, decode) works on a
 * copy of the item and requires the item's metadata provider to be ISdkModelAware, calling
 * prepareForSdkModel before any conversion. Encode and decode also call unprepareForSdkModel on
 * their successful paths before returning the copy. A null callback result or a failed conversion
 * gives null, except in processDataSource, which falls back to its input, and in filter, which
 * accepts the item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ISdkModelAware;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.lorvotor.mobile.controls.Caster;

/**
 * Encodes, filters and maps data sources and data source items in dashboards.
 */
public class DashboardModelFactory {

	private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardModelFactory");

	/**
	 * Builds an SDK item from the model item, its primary data source and, when there is a
	 * resource item, that item's data source, then hands it to the provider and converts the
	 * answer back. Returns null when the item or provider is null, when a needed data source is
	 * not in the list, or when the provider returns null. On success the result lists the sources
	 * resolved for the changed item first, followed by the old ones whose ids they don't reuse.
	 */
	private static DataSourceItemMappingResult changeDataSourceItem(IRVUserContext userContext, ArrayList<BaseDataSource> dataSources, BaseDataSourceItem modelItem, IRVDataSourceProvider dataSourceProvider, String workbookId)
	{
		if (modelItem == null || dataSourceProvider == null)
			return null;
		
		BaseDataSource primaryDataSource = DashboardModelUtils.getDataSource(dataSources, modelItem.getDataSourceId());
		if (primaryDataSource == null)
			return null;
		BaseDataSourceItem resourceItem = modelItem.getResourceItem();
		BaseDataSource resourceDataSource = resourceItem == null ? null : DashboardModelUtils.getDataSource(dataSources, resourceItem.getDataSourceId());
		
		// A resource item whose data source is missing from the list aborts the mapping, while
		// having no resource item at all is fine and passes null as the resource source.
		if (resourceItem != null && resourceDataSource == null)
		{
			logger.debug("The datasource was not found.");
			return null;
		}
		
		RVDataSourceItem sdkModelItem = DataSourceUtility.createSdkDataSourceItem(modelItem, primaryDataSource, resourceDataSource);
		RVDataSourceItem dataSourceItem = dataSourceProvider.changeDataSourceItem(userContext, workbookId, sdkModelItem);
		
		if (dataSourceItem != null)
		{
			HashMap dsIdMap = DataSourceUtility.createDataSourceIdentifiersDictionary(dataSources);
			
			// newDataSources starts empty and is handed to resolveDataSourceItem before merging,
			// so whatever it holds afterwards takes precedence over the existing sources.
			ArrayList<BaseDataSource> newDataSources = new ArrayList<BaseDataSource>();
			BaseDataSourceItem changedModelItem = DataSourceUtility.resolveDataSourceItem(newDataSources, dataSourceItem, modelItem, dsIdMap);
			newDataSources = mergeDataSources(newDataSources, dataSources);
			
			return new DataSourceItemMappingResult(newDataSources, changedModelItem);
		}
			
		return null;
	}

	/**
	 * Single-item entry point with no workbook id; the caller gets null both when the provider
	 * leaves the item unchanged and when a data source lookup fails.
	 */
	public static DataSourceItemMappingResult processDataSourceItem(IRVUserContext userContext, ArrayList<BaseDataSource> dataSources, BaseDataSourceItem modelDataSourceItem, IRVDataSourceProvider dataSourceProvider)
	{
		return changeDataSourceItem(userContext, dataSources, modelDataSourceItem, dataSourceProvider, null);
	}
	
	/**
	 * Mutates both dataSpec and dataSources in place, and does nothing for text box specs or for
	 * specs without a data source item.
	 */
	public static void processDataSourceItems(IRVUserContext userContext, ArrayList<BaseDataSource> dataSources, DataSpec dataSpec, IRVDataSourceProvider dataSourceProvider)
	{
		if (dataSourceProvider == null || dataSpec == null || dataSpec.getDataSourceItem() == null || dataSpec instanceof TextBoxDataSpec)
			return;
		
		HashMap dsIdMap = DataSourceUtility.createDataSourceIdentifiersDictionary(dataSources);
		changeDataSourceItemInDataSpec(userContext, dataSources, dataSpec, null, dataSourceProvider, dsIdMap);
	}

	/**
	 * New sources keep their order and win on id clashes, and each old source is appended only if
	 * its id is not already present. Example: new [B'] with id B and old [A, B, C] gives [B', A,
	 * C].
	 */
	private static ArrayList<BaseDataSource> mergeDataSources(ArrayList<BaseDataSource> newDataSources, ArrayList<BaseDataSource> dataSources)
	{
		ArrayList<BaseDataSource> mergedDataSources = new ArrayList<BaseDataSource>();
		HashSet dsIds = new HashSet();
		
		for (BaseDataSource newDs : newDataSources)
		{
			mergedDataSources.add(newDs);
			dsIds.add(newDs.getId());
		}
		
		for (BaseDataSource oldDs : dataSources)
		{
			if (dsIds.contains(oldDs.getId()) == false)
			{
				mergedDataSources.add(oldDs);
			}
		}
		
		return mergedDataSources;
	}

	/**
	 * When the item changes, the spec receives the mapped item and the caller's list is cleared
	 * and refilled rather than replaced. This way the same list object, seen by callers and by
	 * later additional tables, reflects every change. Additional tables are processed whether or
	 * not the main item changed.
	 */
	private static void changeDataSourceItemInDataSpec(IRVUserContext userContext, ArrayList<BaseDataSource> dataSources, DataSpec dataSpec, String workbookId, IRVDataSourceProvider dataSourceProvider, HashMap dsIdMap)
	{
		DataSourceItemMappingResult result = changeDataSourceItem(userContext, dataSources, dataSpec.getDataSourceItem(), dataSourceProvider, workbookId);
		if (result != null)
		{
			dataSpec.setDataSourceItem(result.getDataSourceItem());

			dataSources.clear();
			dataSources.addAll(result.getDataSources());
		}

		// processAditionalTables does nothing when this cast result is null.
		TabularDataSpec tabularDataSpec = Caster.<TabularDataSpec>dynamicCast(dataSpec, TabularDataSpec.class);
		processAditionalTables(userContext, workbookId, dataSources, tabularDataSpec, dsIdMap, dataSourceProvider);
	}
	
	/**
	 * Processes each additional table's spec in order with the shared list, so a table sees
	 * sources already replaced by earlier tables, and nested tabular specs recurse through
	 * changeDataSourceItemInDataSpec.
	 */
	private static void processAditionalTables(IRVUserContext userContext, String workbookId, ArrayList<BaseDataSource> dataSources, TabularDataSpec tabularDataSpec, HashMap dsIdMap, IRVDataSourceProvider dataSourceProvider)
	{
		if (tabularDataSpec != null && tabularDataSpec.getAdditionalTables() != null)
		{
			for (AdditionalTable additionalTable : tabularDataSpec.getAdditionalTables())
			{
				DataSpec additionalTableDataSpec = additionalTable.getDataSpec();
				changeDataSourceItemInDataSpec(userContext, dataSources, additionalTableDataSpec, workbookId, dataSourceProvider, dsIdMap);
			}
		}
	}
	
	/**
	 * Looks up the metadata provider for the item's data source provider and only prepares the
	 * item when it implements ISdkModelAware. A false result makes encode and decode return null
	 * and makes filter accept the item. It expects the item's data source to be set.
	 */
	private static boolean prepareForSdkModelIfSupported(MetadataItem item, IDataLayerContext context)
	{
		IMetadataProvider metadataProvider = DataLayerService.getMetadataProvider(context, item.getDataSource().getProvider());
		
		if (metadataProvider instanceof ISdkModelAware)
		{
			ISdkModelAware sdkModelAwareMetadataProvider = (ISdkModelAware)metadataProvider;
			sdkModelAwareMetadataProvider.prepareForSdkModel(item);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Mirror of the prepare step, and skipped without notice for providers that are not
	 * ISdkModelAware.
	 */
	private static void unprepareForSdkModelIfSupported(MetadataItem item, IDataLayerContext context)
	{
		IMetadataProvider metadataProvider = DataLayerService.getMetadataProvider(context, item.getDataSource().getProvider());
		
		if (metadataProvider instanceof ISdkModelAware)
		{
			ISdkModelAware sdkModelAwareMetadataProvider = (ISdkModelAware)metadataProvider;
			sdkModelAwareMetadataProvider.unprepareForSdkModel(item);
		}
	}

	/**
	 * Works on a copy made by the MetadataItem copy constructor. When there is a data source item,
	 * it is encoded together with its data source. Returns null for a null encoder, an unsupported
	 * provider, any failed conversion, or when there is neither an item nor a data source.
	 */
	public static MetadataItem encode(IRVObjectEncoder encoder, MetadataItem item, IRVUserContext userContext, IDataLayerContext context)
	{
		if (encoder == null)
			return null;
		
		MetadataItem encodedItem = new MetadataItem(item);

		boolean modelPrepared = prepareForSdkModelIfSupported(encodedItem, context);
		if (!modelPrepared)
			return null;
		
		if (item.getDataSourceItem() != null)
		{
			RVDataSourceItem sdkDataSourceItem = DataSourceUtility.createSdkDataSourceItem(encodedItem.getDataSourceItem(), encodedItem.getDataSource(), null);
			// A null SDK item ends encoding with null instead of trying the data-source-only
			// fallback below.
			if (sdkDataSourceItem == null)
				return null;
			RVDataSourceItem encodedDataSourceItem = encoder.encode(userContext, sdkDataSourceItem);
			if (encodedDataSourceItem != null)
			{
				BaseDataSourceItem modeledDataSourceItem = DataSourceUtility.convertToModelDataSourceItem(encodedDataSourceItem);
				if (modeledDataSourceItem == null)
					return null;
				
				BaseDataSource modeledDataSource = DataSourceUtility.convertToModelDataSource(encodedDataSourceItem.getDataSource());
				if (modeledDataSource == null)
					return null;
				
				// Both fields are replaced from the encoder's result, since the encoded item
				// carries its own data source.
				encodedItem.setDataSourceItem(modeledDataSourceItem);
				encodedItem.setDataSource(modeledDataSource);
				
				unprepareForSdkModelIfSupported(encodedItem, context);
				
				return encodedItem;
			}
		}
		
		// Falls back to encoding the data source alone when the item was not encoded
		if (item.getDataSource() != null)
		{
			RVDashboardDataSource sdkDataSource = DataSourceUtility.createSdkDataSource(encodedItem.getDataSource());
			if (sdkDataSource == null)
				return null;
			RVDashboardDataSource encodedDataSource = encoder.encode(userContext, sdkDataSource);
			if (encodedDataSource == null)
				return null;
			
			BaseDataSource modeledDataSource = DataSourceUtility.convertToModelDataSource(encodedDataSource);
			if (modeledDataSource == null)
				return null;
			
			encodedItem.setDataSource(modeledDataSource);
			
			unprepareForSdkModelIfSupported(encodedItem, context);
			
			return encodedItem;
		}
		
		return null;
	}
	
	/**
	 * Returns the filter's verdict on an SDK form of a prepared copy. The item is accepted (true)
	 * when there is no filter, when it has neither a data source item nor a data source, or when
	 * its provider is not ISdkModelAware. A data source item takes priority, and the data source
	 * alone is judged only when there is no item.
	 */
	public static boolean filter(IRVObjectFilter filter, IRVUserContext userContext, MetadataItem item, IDataLayerContext context)
	{
		if (filter != null)
		{
			MetadataItem transformedItem = new MetadataItem(item);
			if (transformedItem.getDataSourceItem() == null && transformedItem.getDataSource() == null)
				return true;
			
			boolean modelPrepared = prepareForSdkModelIfSupported(transformedItem, context);
			if (!modelPrepared)
				return true;
			
			if (transformedItem.getDataSourceItem() != null)
			{
				RVDataSourceItem sdkDataSourceItem = DataSourceUtility.createSdkDataSourceItem(transformedItem.getDataSourceItem(), transformedItem.getDataSource(), null);
				return filter.filter(userContext, sdkDataSourceItem);
			}
			
			if (transformedItem.getDataSource() != null)
			{
				RVDashboardDataSource sdkDataSource = DataSourceUtility.createSdkDataSource(transformedItem.getDataSource());
				return filter.filter(userContext, sdkDataSource);
			}
		}
		return true;
	}
	
	
	/**
	 * Lets the provider rewrite a clone of the item. Returns null for a null provider or item, a
	 * missing data source, an unsupported provider, or any null from the provider or the
	 * conversions. Otherwise it returns the clone with its data source, and its item when present,
	 * replaced and unprepared.
	 */
	public static MetadataItem decode(IRVDataSourceProvider dataSourceProvider, MetadataItem item, IRVUserContext userContext, IDataLayerContext context)
	{
		if (dataSourceProvider == null || item == null)
			return null;
		
		if (item.getDataSource() == null)
			return null;
		
		MetadataItem clonedItem = (MetadataItem)item.clone();
		
		boolean modelPrepared = prepareForSdkModelIfSupported(clonedItem, context);
		if (!modelPrepared)
			return null;
		
		BaseDataSource dataSource = clonedItem.getDataSource();
		BaseDataSourceItem dataSourceItem = clonedItem.getDataSourceItem();
		
		if (dataSourceItem != null)
		{
			RVDataSourceItem sdkDataSourceItem = DataSourceUtility.createSdkDataSourceItem(dataSourceItem, dataSource, null);
			RVDataSourceItem updatedSdkDataSourceItem = dataSourceProvider.changeDataSourceItem(userContext, null, sdkDataSourceItem);

			if (updatedSdkDataSourceItem == null)
				return null;

			BaseDataSourceItem modelDataSourceItem = DataSourceUtility.convertToModelDataSourceItem(updatedSdkDataSourceItem);
			if (modelDataSourceItem == null)
				return null;
			
			// The data source is taken from the provider's updated item, so the provider can move
			// the item to a different data source.
			RVDashboardDataSource updatedSdkDataSource = updatedSdkDataSourceItem.getDataSource();
			if (updatedSdkDataSource == null)
				return null;
			
			BaseDataSource modelDataSource = DataSourceUtility.convertToModelDataSource(updatedSdkDataSource);
			if (modelDataSource == null)
				return null;
			
			clonedItem.setDataSource(modelDataSource);
			clonedItem.setDataSourceItem(modelDataSourceItem);
		}
		else
		{
			RVDashboardDataSource sdkDataSource = DataSourceUtility.createSdkDataSource(dataSource);
			RVDashboardDataSource updatedSdkDataSource = dataSourceProvider.changeDataSource(userContext, sdkDataSource);
			if (updatedSdkDataSource == null)
				return null;

			BaseDataSource modelDataSource = DataSourceUtility.convertToModelDataSource(updatedSdkDataSource);
			if (modelDataSource == null)
				return null;
			
			clonedItem.setDataSource(modelDataSource);
		}
		
		unprepareForSdkModelIfSupported(clonedItem, context);
		
		return clonedItem;
	}
	
	/**
	 * Unlike decode, never returns null for a non-null input: a null provider, a null provider
	 * result or a failed conversion returns the original data source, and no ISdkModelAware
	 * preparation happens here.
	 */
	public static BaseDataSource processDataSource(IRVUserContext userContext, BaseDataSource dataSource, IRVDataSourceProvider dataSourceProvider)
	{
		if (dataSourceProvider == null || dataSource == null)
			return dataSource;

		RVDashboardDataSource sdkDataSource = DataSourceUtility.createSdkDataSource(dataSource);
		RVDashboardDataSource updatedDataSource = dataSourceProvider.changeDataSource(userContext, sdkDataSource);
		if (updatedDataSource == null)
			return dataSource;
		
		BaseDataSource modelDataSource = DataSourceUtility.convertToModelDataSource(updatedDataSource);
		if (modelDataSource == null)
			return dataSource;
		
		return modelDataSource;
	}
}
