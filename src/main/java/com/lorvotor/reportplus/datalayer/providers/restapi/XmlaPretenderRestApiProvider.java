/*
 * Presents a configured REST API data source as an XMLA-style cube. At construction it groups the
 * configuration's dimension fields by category and sorts the category names as dimension roots. It
 * hands those roots, together with a RestApiConfigurationCubeAdapter, to a helper that answers
 * dimension, hierarchy, level, search and measure requests. Sets and measure groups are answered
 * with empty lists and cube info with a fixed dummy value, all synchronously. Widget requests
 * become a tabular spec through XmlaToTabularDataSpecConverter using the date field name.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.controls.CPPropertySortConverter;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeSortUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.IXmlaDimensionsAndMeasures;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchiesRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchyLevelsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasureGroupsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasuresRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSearchRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSetsRequest;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.XmlaDimensionsAndMeasuresDataServiceAdapter;
import com.lorvotor.reportplus.datalayer.providers.XmlaPretenderDimensionsAndMeasuresHelper;
import com.lorvotor.reportplus.datalayer.providers.XmlaToTabularDataSpecConverter;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlaPretenderRestApiProvider extends RestApiConfigurableProvider implements IXmlaDataServicePretender, IXmlaDimensionsAndMeasures
{
	/**
	 * Maps a category name to an ArrayList of dimension RestApiProviderField entries. It is filled
	 * once by initFields and read by subclasses through the getter.
	 */
	private HashMap _dimensionFieldsByCategory;
	/**
	 * Name of the configured date field. It is passed to the cube adapter and the tabular
	 * converter, and it is looked up in initializeDataSpec.
	 */
	protected String dateFieldName;

	private HashMap setDimensionFieldsByCategory(HashMap value)
	{
		_dimensionFieldsByCategory = value;
		return value;
	}
	protected HashMap getDimensionFieldsByCategory()
	{
		return _dimensionFieldsByCategory;
	}
	/**
	 * Category given to fields that have none; when this is null, such fields are left out of the
	 * dimension map.
	 */
	private String singleRootName;
	/**
	 * Sorted category names of the dimension map, which the helper uses as dimension roots.
	 */
	private ArrayList allDimensionRootsNames;
	private XmlaPretenderDimensionsAndMeasuresHelper dimensionsMeasuresHelper;

	protected XmlaPretenderRestApiProvider(RestApiConfiguration configuration, String singleRootName, String dateFieldName)
	{
		super(configuration);

		this.singleRootName = singleRootName;
		// dateFieldName is set before initFields runs because the cube adapter built there
		// captures it.
		this.dateFieldName = dateFieldName;

		initFields();
	}

	/**
	 * Runs once, from the constructor. It writes singleRootName into the category of uncategorized
	 * configuration fields, so the configuration itself is changed, and the cube adapter later
	 * reads those categories.
	 */
	private void initFields()
	{
		HashMap dimensionsByCategory = new HashMap();

		for (int i = 0; i < getConfiguration().getProviderFields().size(); i++)
		{
			RestApiProviderField restApiField = (RestApiProviderField)getConfiguration().getProviderFields().get(i);

			// fields without a category fall under the single root, or are skipped when there is none
			if (restApiField.getCategory() == null)
			{
				if (singleRootName != null)
					restApiField.setCategory(singleRootName);
				else
					continue;
			}

			String categoryName = restApiField.getCategory();

			// Only dimension fields are grouped, so a category that holds only measures produces
			// no dimension root.
			if (restApiField.getIsDimension())
			{
				ArrayList dimensions = null;
				if (dimensionsByCategory.containsKey(categoryName))
				{
					dimensions = (ArrayList)dimensionsByCategory.get(categoryName);
				}
				else
				{
					dimensions = new ArrayList();
					dimensionsByCategory.put(categoryName, dimensions);
				}

				dimensions.add(restApiField);
			}
		}

		setDimensionFieldsByCategory(dimensionsByCategory);

		// Example: dimension fields a and b in Sales and c in Region give {Sales: [a, b], Region:
		// [c]}, and the roots are Region and Sales after sorting.
		allDimensionRootsNames = NativeDictionaryUtility.getKeys(dimensionsByCategory);
		allDimensionRootsNames = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), allDimensionRootsNames, true);

		RestApiConfigurationCubeAdapter adapter = new RestApiConfigurationCubeAdapter(getConfiguration(), dateFieldName);

		dimensionsMeasuresHelper = new XmlaPretenderDimensionsAndMeasuresHelper(allDimensionRootsNames, adapter);
	}

	public IXmlaDataService xmlaDataServiceAdapter()
	{
		// A new adapter wrapping this provider is created on each call.
		return new XmlaDimensionsAndMeasuresDataServiceAdapter(this);
	}

	public IMetadataProvider getMetadataProvider()
	{
		// Returns null, so callers get no separate metadata provider from this class.
		return null;
	}

	public ArrayList<Field> requiresId(ProviderDataRequest request)
	{
		return null;
	}

	public TaskHandle getCubeInfo(final IDataLayerContext context, final BaseXmlaEditorRequest request, final Action__1<XmlaCubeInfo> successBlock, DataLayerErrorBlock errorBlock)
	{
		// Answers synchronously with the shared dummy cube info; the returned handle is not tied
		// to any work.
		successBlock.invoke(XmlaCubeInfo.dummyCubeInfo);
		return new TaskHandle();
	}

	public TaskHandle getDimensions(final IDataLayerContext context, final BaseXmlaEditorRequest request, final boolean isEditor, final DataLayerXmlaDimensionListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// This and the next three methods forward their arguments unchanged to the helper built in
		// initFields.
		return dimensionsMeasuresHelper.getDimensions(context, request, isEditor, successBlock, errorBlock);
	}

	public TaskHandle getHierarchies(final IDataLayerContext context, final XmlaEditorHierarchiesRequest request, final boolean isEditor, final DataLayerXmlaHierarchyListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return dimensionsMeasuresHelper.getHierarchies(context, request, isEditor, successBlock, errorBlock);
	}

	public TaskHandle getHierarchyLevels(final IDataLayerContext context, final XmlaEditorHierarchyLevelsRequest request, final boolean isEditor, final DataLayerXmlaLevelListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return dimensionsMeasuresHelper.getHierarchyLevels(context, request, isEditor, successBlock, errorBlock);
	}

	public TaskHandle searchDimensionElements(final IDataLayerContext context, final XmlaEditorSearchRequest request, final boolean isEditor, final DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return dimensionsMeasuresHelper.searchDimensionElements(context, request, isEditor, successBlock, errorBlock);
	}

	public TaskHandle getMeasures(final IDataLayerContext context, final XmlaEditorMeasuresRequest request, final boolean isEditor, final DataLayerXmlaMeasureListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		return dimensionsMeasuresHelper.getMeasures(context, request, isEditor, successBlock, errorBlock);
	}

	public TaskHandle getSets(final IDataLayerContext context, final XmlaEditorSetsRequest request, final boolean isEditor, final DataLayerXmlaSetListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Sets are always reported as an empty list, synchronously.
		successBlock.invoke(new ArrayList());
		return new TaskHandle();
	}

	public TaskHandle getMeasureGroups(final IDataLayerContext context, final XmlaEditorMeasureGroupsRequest request, final boolean isEditor, final DataLayerXmlaMeasureGroupListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Measure groups are likewise always reported as an empty list.
		successBlock.invoke(new ArrayList());
		return new TaskHandle();
	}

	public TaskHandle toTabularDataSpec(IDataLayerContext context, final WidgetDataRequest request, final boolean pivotTableSourceDataRequest, final DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// The converter builds the tabular spec from the widget request and the date field name.
		// The callback marks whether the spec feeds a pivot table before passing it on, and errors
		// go straight to errorBlock.
		return new XmlaToTabularDataSpecConverter().getTabularDataSpecForRequest(context, request, dateFieldName, new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object tabularDataSpecObj)
			{
				TabularDataSpec spec = (TabularDataSpec)tabularDataSpecObj;
				// work on a copy of the data source item before flagging the request
				spec.setDataSourceItem(new DataSourceItem(spec.getDataSourceItem().toJson()));
				// Because the item was rebuilt from its JSON, setting the flag here does not alter
				// the item the converter produced.
				spec.getDataSourceItem().getParameters().setBoolValue(EngineConstants.PIVOT_TABLE_SOURCE_DATA_REQUEST, pivotTableSourceDataRequest);
				successBlock.invoke(spec);
			}
		}, errorBlock);
	}

	public FieldAggregationInfo getFieldAggregationInfo(BaseDataSourceItem dataSourceItem, String fieldName)
	{
		// The data source item is ignored; aggregation info depends only on the field name.
		return getFieldAggregationInfo(fieldName);
	}

	/**
	 * Dimensions have none; a configured aggregation expression replaces the field, otherwise the
	 * field's own aggregatable flag holds.
	 */
	public FieldAggregationInfo getFieldAggregationInfo(String fieldName)
	{
		RestApiProviderField field = getConfiguration().field(fieldName);
		if (field.getIsDimension())
			return null;
		// Example: a measure with expression "sum(x)" gives aggregatable false together with that
		// expression. A measure with no expression takes its own getAggregatable() value, for
		// instance true, with a null expression.
		return new FieldAggregationInfo(fieldName, field.getAggregationExpression() == null && field.getAggregatable(), field.getAggregationExpression());
	}

	public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec xmlaSpec, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Adds a LAST_MONTH date filter on the configured date field to the spec's data filters,
		// then signals success synchronously. Each call adds another filter.
		RestApiProviderField field = getConfiguration().field(dateFieldName);
		xmlaSpec.getDataFilters().add(DashboardModelUtils.createXmlaDateFilter(field.getProviderName(), field.getProviderLabel(), DashboardDateRuleType.LAST_MONTH));
		successBlock.invoke();
		return new TaskHandle();
	}
}
