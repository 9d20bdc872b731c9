/*
 * Serves XMLA-style editor metadata (dimensions, hierarchies, hierarchy levels and measures) for a
 * source that is not XMLA, building it from an MDM cube. Top-level dimensions come from the root
 * names passed in, with no cube lookup. Every other request fetches the cube through the metadata
 * provider, using a service locator built from the request context, then maps its Dimension and
 * Measure attributes into XMLA model objects. Search chains a hierarchy lookup and a level lookup
 * and merges every matching name into one set-like map. All results are handed to success blocks,
 * not returned.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchiesRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchyLevelsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasuresRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSearchRequest;
import com.lorvotor.reveal.core.mdm.Attribute;
import com.lorvotor.reveal.core.mdm.Cube;
import com.lorvotor.reveal.core.mdm.Dimension;
import com.lorvotor.reveal.core.mdm.IMdmMetadataProvider;
import com.lorvotor.reveal.core.mdm.Measure;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlaPretenderDimensionsAndMeasuresHelper 
{
	/**
	 * Names turned into the top-level dimensions; may be null, which yields an empty list.
	 */
	private ArrayList allDimensionRootsNames;
	private IMdmMetadataProvider mdmMetadataProvider;

	public XmlaPretenderDimensionsAndMeasuresHelper(ArrayList allDimensionRootsNames, IMdmMetadataProvider mdmMetadataProvider)
	{
		this.allDimensionRootsNames = allDimensionRootsNames;
		this.mdmMetadataProvider = mdmMetadataProvider;
	}

	/**
	 * Runs on the context's task executor, so the list arrives later through successBlock; each
	 * root name becomes both caption and unique name of a regular dimension.
	 */
	public TaskHandle getDimensions(IDataLayerContext context, BaseXmlaEditorRequest request, boolean isTopLevel, DataLayerXmlaDimensionListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() { public void invoke() 
				{
					ArrayList<XmlaDimension> xmlaElements = new ArrayList<XmlaDimension>();
					if (allDimensionRootsNames != null)
					{
						for (int i = 0; i < allDimensionRootsNames.size(); i++)
						{
							String aggregationFieldName = (String)allDimensionRootsNames.get(i);
							XmlaDimension dimension = new XmlaDimension();
							dimension.setCaption(aggregationFieldName);
							dimension.setUniqueName(aggregationFieldName);
	
							dimension.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
	
							dimension.setNotQueryable(true);
							xmlaElements.add(dimension);
						}
					}
					// Even with no root names, the success block receives an empty list.
					successBlock.invoke(xmlaElements);
		}}, errorBlock);

		// The handle is created here after only scheduling the work, so it is not linked to the
		// async block above.
		return new TaskHandle();
	}

	public TaskHandle getHierarchies(IDataLayerContext context, XmlaEditorHierarchiesRequest request, boolean isTopLevel, DataLayerXmlaHierarchyListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Delegates with no search term, so only the dimension filter applies.
		return getHierarchiesInternal(context, request.getContext(), request.getDataSource(), request.getDataSourceItem(), request.getDimensionUniqueName(), null, successBlock, errorBlock);
	}

	/**
	 * Shared by getHierarchies and searchDimensionElements; a null dimensionUniqueName or
	 * searchTerm disables that filter.
	 */
	private TaskHandle getHierarchiesInternal(final IDataLayerContext context, IDataLayerRequestContext requestContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, final String dimensionUniqueName, final String searchTerm,
		final DataLayerXmlaHierarchyListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// The cube arrives asynchronously from the provider; it is cast to Cube and filtered
		// before successBlock sees it.
		return mdmMetadataProvider.getCube(context.getServiceLocatorFactory().create(context, requestContext), dataSource, dataSourceItem, new ObjectBlock() { public void invoke(Object result) {
			successBlock.invoke(XmlaPretenderDimensionsAndMeasuresHelper.getXmlaHierarchies((Cube)result, dimensionUniqueName, searchTerm));
		}}, errorBlock);
	}

	/**
	 * Keeps only Dimension attributes of the cube, in cube order; the dimension filter compares
	 * against the attribute's category, not its id.
	 */
	private static ArrayList<XmlaHierarchy> getXmlaHierarchies(Cube mdmMetadata, String dimensionUniqueName, String searchTerm)	
	{
		ArrayList<XmlaHierarchy> elements = new ArrayList<XmlaHierarchy>();

		ArrayList<Attribute> attributes = mdmMetadata.getAttributes();
		String loweredSearch = searchTerm != null ? com.lorvotor.controls.StringHelper.toLowerCaseInvariant(searchTerm) : null;
		for (int i = 0; i < attributes.size(); ++i)
		{
			Attribute attribute = attributes.get(i);
			if (attribute instanceof Dimension)
			{
				Dimension dimension = (Dimension)attribute;
				if (dimensionUniqueName != null && !dimension.getCategory().equals(dimensionUniqueName)) continue;
				// Case-insensitive match: both sides are lowered invariantly, so search term "Reg"
				// keeps a dimension shown as "Sales Region", because "sales region" contains
				// "reg".
				if (searchTerm != null && !NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(dimension.getDisplayName()), loweredSearch)) continue;

				//Create XmlaHierarchy.
				XmlaHierarchy hierarchy = XmlaPretenderDimensionsAndMeasuresHelper.createXmlaHierarchy(dimension);
				elements.add(hierarchy);
			}
		}
		return elements;
	}

	/**
	 * Maps a Dimension attribute to a hierarchy whose unique name is the attribute id and whose
	 * parent dimension is its category.
	 */
	private static XmlaHierarchy createXmlaHierarchy(Dimension mdmMetadata)
	{
		XmlaHierarchy hierarchy = new XmlaHierarchy();
		hierarchy.setCaption(mdmMetadata.getDisplayName());
		hierarchy.setUniqueName(mdmMetadata.getId());
		hierarchy.setDimensionType(mdmMetadata.getDimensionType());
		// formatAsDate is nullable: null leaves the date aggregation unset, true gives DAY and
		// false gives MINUTE.
		if (!com.lorvotor.controls.NativeNullableUtility.isNull(mdmMetadata.getFormatAsDate()))
		{
			if (com.lorvotor.controls.NativeNullableUtility.unwrapBool(mdmMetadata.getFormatAsDate()))
			{
				hierarchy.setDateAggregationType(DashboardDateAggregationType.DAY);
			}
			else
			{
				hierarchy.setDateAggregationType(DashboardDateAggregationType.MINUTE);
			}
		}
		hierarchy.setDimensionUniqueName(mdmMetadata.getCategory());
		// Origin is set to 1 only for dimensions reporting a hierarchy; otherwise it keeps the
		// model's default.
		if (mdmMetadata.getHasHierarchy())
			hierarchy.setOrigin(1);
		hierarchy.setDescription(mdmMetadata.getDescription());
		return hierarchy;
	}

	public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaEditorHierarchyLevelsRequest request, boolean isTopLevel, DataLayerXmlaLevelListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return getHierarchyLevelsInternal(context, request.getContext(), request.getDataSource(), request.getDataSourceItem(), request.getHierarchyUniqueName(), null, successBlock, errorBlock);
	}

	private TaskHandle getHierarchyLevelsInternal(final IDataLayerContext context, IDataLayerRequestContext requestContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, final String hierarchyUniqueName, final String searchTerm, final DataLayerXmlaLevelListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return mdmMetadataProvider.getCube(context.getServiceLocatorFactory().create(context, requestContext), dataSource, dataSourceItem, new ObjectBlock() { public void invoke(Object result) {
			successBlock.invoke(XmlaPretenderDimensionsAndMeasuresHelper.this.getXmlaHierarchyLevels((Cube)result, hierarchyUniqueName, searchTerm, dataSourceItem));
		}}, errorBlock);		
	}

	/**
	 * Flattens the levels of every hierarchical Dimension. The hierarchy filter matches the
	 * dimension id, which is the unique name createXmlaHierarchy gives the hierarchy, so names
	 * from getHierarchies can be passed back in.
	 */
	private ArrayList<XmlaHierarchyLevel> getXmlaHierarchyLevels(Cube mdmMetadata, String hierarchyUniqueName, String searchTerm, BaseDataSourceItem item) 
	{
		ArrayList<XmlaHierarchyLevel> elements = new ArrayList<XmlaHierarchyLevel>();

		ArrayList<Attribute> attributes = mdmMetadata.getAttributes();
		String loweredSearch = searchTerm != null ? com.lorvotor.controls.StringHelper.toLowerCaseInvariant(searchTerm) : null;
		for (Attribute attribute : attributes)
		{
			if (attribute instanceof Dimension)
			{
				Dimension dimension = (Dimension)attribute;
				if (dimension.getHasHierarchy() == false) continue;
				if (hierarchyUniqueName != null && !dimension.getId().equals(hierarchyUniqueName)) continue;
				ArrayList<Dimension> hierarchyLevels = dimension.getHierarchyLevels();
				for (int i = 0; i < hierarchyLevels.size(); ++i)
				{
					Dimension hierarchyLevel = hierarchyLevels.get(i);
					// The search term is tested per level, so one hierarchy can contribute only
					// some of its levels.
					if (searchTerm != null && !NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(hierarchyLevel.getDisplayName()), loweredSearch)) continue;

					//Create element.
					XmlaHierarchyLevel hierarchyLevelMetadata = createXmlaHierarchyLevel(hierarchyLevel, dimension.getId());
					elements.add(hierarchyLevelMetadata);
				}
			}
		}
		return elements;
	}

	/**
	 * Each level records the id of its owning hierarchical dimension, passed in as
	 * hierarchyUniqueName.
	 */
	private XmlaHierarchyLevel createXmlaHierarchyLevel(Dimension mdmMetadata, String hierarchyUniqueName)
	{
		XmlaHierarchyLevel hierarchyLevelMetadata = new XmlaHierarchyLevel();
		hierarchyLevelMetadata.setCaption(mdmMetadata.getDisplayName());
		hierarchyLevelMetadata.setUniqueName(mdmMetadata.getId());
		hierarchyLevelMetadata.setHierarchyUniqueName(hierarchyUniqueName);
		hierarchyLevelMetadata.setDimensionType(mdmMetadata.getDimensionType());
		// The date aggregation is derived from both the hierarchy name, converted to an
		// aggregation, and the level's own id.
		DashboardDateAggregationType dateAggregationType = XmlaPretenderUtils.dateAggregation(XmlaPretenderUtils.fieldNameToAggregation(hierarchyUniqueName), mdmMetadata.getId());
		hierarchyLevelMetadata.setDateAggregationType(dateAggregationType);
		hierarchyLevelMetadata.setDimensionUniqueName(mdmMetadata.getCategory());
		hierarchyLevelMetadata.setNotFilterable(true);
		return hierarchyLevelMetadata;
	}

	/**
	 * Two-stage search within one request: first hierarchies whose display name matches, then
	 * levels whose display name matches, each stage fetching the cube again; the merged names
	 * reach successBlock.
	 */
	public TaskHandle searchDimensionElements(final IDataLayerContext context, final XmlaEditorSearchRequest request, boolean isTopLevel, final DataLayerObjectSuccessBlock successBlock, final DataLayerErrorBlock errorBlock)
	{
		return getHierarchiesInternal(context, request.getContext(), request.getDataSource(), request.getDataSourceItem(), null, request.getSearchTerm(), new DataLayerXmlaHierarchyListSuccessBlock() { public void invoke(ArrayList<XmlaHierarchy> result) {
			processSearchDimensionElementsResult(context, request.getContext(), request.getDataSource(), request.getDataSourceItem(), request.getSearchTerm(), successBlock, errorBlock, result);
		}}, errorBlock);
	}

	private void processSearchDimensionElementsResult(final IDataLayerContext context, IDataLayerRequestContext requestContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, final String searchTerm, final DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock, ArrayList<XmlaHierarchy> result)
	{
		// Used as a set: keys are unique names and every value is an empty string, so a name
		// matched twice appears once. For example, a matching hierarchy adds both its own name and
		// its dimension's category.
		final HashMap matchingElements = new HashMap();
		for (XmlaHierarchy element : result)
		{
			matchingElements.put(element.getUniqueName(), "");
			matchingElements.put(element.getDimensionUniqueName(), "");
		}

		// Levels are searched across all hierarchies (null hierarchy name); each match also adds
		// its hierarchy and dimension names, so the ancestors of a matching level are included
		// even if their own names don't match.
		getHierarchyLevelsInternal(context, requestContext, dataSource, dataSourceItem, null, searchTerm, new DataLayerXmlaLevelListSuccessBlock() { public void invoke(ArrayList<XmlaHierarchyLevel> result) {
			for (int i = 0; i < result.size(); ++i)
			{
				XmlaHierarchyLevel element = result.get(i);
				matchingElements.put(element.getUniqueName(), "");
				matchingElements.put(element.getHierarchyUniqueName(), "");
				matchingElements.put(element.getDimensionUniqueName(), "");
			}
			// Reached only once the level lookup succeeds; a failure there goes to errorBlock, and
			// the hierarchy matches are dropped.
			successBlock.invoke(matchingElements);
		}}, errorBlock);
	}

	/**
	 * Fetches the cube and reports each of its Measure attributes, in cube order.
	 */
	public TaskHandle getMeasures(final IDataLayerContext context, XmlaEditorMeasuresRequest request, boolean isTopLevel, final DataLayerXmlaMeasureListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return mdmMetadataProvider.getCube(context.getServiceLocatorFactory().create(context, request.getContext()), request.getDataSource(), request.getDataSourceItem(), new ObjectBlock() { public void invoke(Object result) {
			successBlock.invoke(XmlaPretenderDimensionsAndMeasuresHelper.createXmlaMeasures((Cube)result));
		}}, errorBlock);		
	}

	private static ArrayList<XmlaMeasure> createXmlaMeasures(Cube mdmMetadata)
	{
		ArrayList<XmlaMeasure> elements = new ArrayList<XmlaMeasure>();

		ArrayList<Attribute> attributes = mdmMetadata.getAttributes();
		for (int i = 0; i < attributes.size(); ++i)
		{
			Attribute attribute = attributes.get(i);
			// Non-measure attributes, such as dimensions, are skipped.
			if (!(attribute instanceof Measure)) continue;

			//Create XmlaMeasure.
			XmlaMeasure measure = new XmlaMeasure();
			measure.setUniqueName(attribute.getId());
			measure.setCaption(attribute.getDisplayName());
			// The attribute's category becomes the measure group name, so measures are grouped by
			// category.
			measure.setMeasureGroupName(attribute.getCategory());
			measure.setDescription(attribute.getDescription());
			elements.add(measure);
		}
		return elements;
	}
}
