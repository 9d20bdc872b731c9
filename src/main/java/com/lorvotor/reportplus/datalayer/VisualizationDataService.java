/*
 * Turns a widget's visualization data spec into plain data-layer requests, runs them through the
 * data layer service and shapes the results. getWidgetData dispatches on the spec's type on the
 * context's task executor. Grid and asset specs reorder and hide fields of the tabular spec,
 * pivot-like specs become a SummarizationSpec (tabular) or a newly built XmlaDataSpec, indicator
 * specs become one or two date-filtered requests whose results are merged, and indicator target
 * specs become a single request. Every request handed to the data layer service carries a cloned
 * widget whose visualization spec is null. Results reach the caller's handler directly, after
 * scatter-map column tagging, or after the indicator merge; a failed building step reports through
 * errorHandler and returns an empty TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorTargetDateFilterType;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorVisualizationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/// <summary>
/// Used to load visualization data from data spec
/// </summary>
public class VisualizationDataService
{
	/// <summary>
	/// Data layer service, used to run the resolved widget requests
	/// </summary>
	
	private IDataLayerService service;
	
	/// <summary>
	/// Xmla service
	/// </summary>
	
	private IXmlaDataService xmlaService;
	
	/**
	 * Stores both collaborators. service runs every rewritten widget request; xmlaService is used
	 * only to fetch hierarchy levels for last-periods XMLA indicators whose date element is a
	 * dimension with a default hierarchy.
	 */
	public VisualizationDataService(IDataLayerService service, IXmlaDataService xmlaService)
	{
		this.service = service;
		this.xmlaService = xmlaService;
	}
	
	/**
	 * Returns a TaskHandle at once and does the dispatch later on the context's task executor, so
	 * the caller's handler and errorHandler are called asynchronously. Once a path is chosen, the
	 * handle is linked to that path's inner task through setInternalTask. errorHandler is passed
	 * to executeAsync as well as used inside the block.
	 */
	public TaskHandle getWidgetData(final IDataLayerContext context, final WidgetDataRequest request, final DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() { public void invoke() {
			VisualizationDataSpec visualizationDataSpec = request.getWidget().getVisualizationDataSpec();
			// A widget with no visualization spec is reported as an error; the success handler is
			// not called.
			if (visualizationDataSpec == null)
			{
				errorHandler.invoke(new ReportPlusError("VisualizationDataSpec expected"));
				return;
			}
			
			// An empty spec runs no request: the handler gets a table with no columns and no rows
			// for the same widget id, with a null max-cells value.
			if (visualizationDataSpec.getIsEmpty())
			{
				handler.invoke(new DataTableResult(request.getWidgetId(), VisualizationDataService.createEmptyDataTable(context), null));
				return;
			}
			
			// The checks run in this order and the first match wins, so a spec matching an earlier
			// test never reaches the pivot-like group or the plain fallback below.
			if (visualizationDataSpec instanceof IndicatorVisualizationDataSpec)
			{
				task.setInternalTask(getIndicatorData(context, request, handler, errorHandler));
			}
			    
			    
			else if (visualizationDataSpec instanceof IndicatorTargetVisualizationDataSpec)
			{
				task.setInternalTask(getIndicatorTargetData(context, request, handler, errorHandler));
			}
			
			    
			else if (visualizationDataSpec instanceof GridVisualizationDataSpec)
			{
				task.setInternalTask(getGridData(context, request, handler, errorHandler));
			
			}
			
			else if (visualizationDataSpec instanceof AssetVisualizationDataSpec)
			{
				task.setInternalTask(getAssetData(context, request, handler, errorHandler));
			}
			
			   
			else if(visualizationDataSpec instanceof PivotVisualizationDataSpec ||
			        visualizationDataSpec instanceof CategoryVisualizationDataSpec ||
			        visualizationDataSpec instanceof SingleValueCategoryVisualizationDataSpec ||
			        visualizationDataSpec instanceof SingleGaugeVisualizationDataSpec ||
			        visualizationDataSpec instanceof SingleValueLabelsVisualizationDataSpec ||
			        visualizationDataSpec instanceof SingleValueVisualizationDataSpec ||
			        visualizationDataSpec instanceof ScatterVisualizationDataSpec ||
			        visualizationDataSpec instanceof LinearGaugeVisualizationDataSpec ||
			        visualizationDataSpec instanceof FinancialVisualizationDataSpec ||
			        visualizationDataSpec instanceof CompositeChartVisualizationDataSpec ||
			        visualizationDataSpec instanceof ChoroplethMapVisualizationDataSpec ||
			        visualizationDataSpec instanceof ScatterMapVisualizationDataSpec ||
			        visualizationDataSpec instanceof TreeMapVisualizationDataSpec
			    	)
			{
				// The pivot-like group shares one path: getPivotData rewrites the request, and the
				// wrapped handler sends every result through postProcessResult before the caller
				// sees it.
				task.setInternalTask(getPivotData(context, request, new DataLayerWidgetSuccessBlock() { public void invoke(IDataTableResult result) {
					VisualizationDataService.postProcessResult(context, request, result, handler, errorHandler);
				}}, errorHandler));
			}
			
			else
			{
				// Other specs run as plain data requests. The visualization spec is cleared on a
				// clone of the request's widget.
				Widget plainWidget = (Widget)request.getWidget().clone();
				plainWidget.setVisualizationDataSpec(null);
				task.setInternalTask(service.getWidgetData(context, request.copyWithWidget(plainWidget), handler, errorHandler));
			
			}
		}}, errorHandler);
		
		// Returned before the async block has run, so at this point it has no inner task yet.
		return task;
	}
	/**
	 * Only scatter-map specs get their result columns tagged; every other result goes to the
	 * handler unchanged. The spec is read from the request's own widget, not from the clone that
	 * getPivotData sent to the service.
	 */
	private static void postProcessResult(IDataLayerContext context, WidgetDataRequest request, IDataTableResult result, final DataLayerWidgetSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
			handler.invoke((request.getWidget().getVisualizationDataSpec() instanceof ScatterMapVisualizationDataSpec)
		? VisualizationDataService.postProcessScatterMapResult((ScatterMapVisualizationDataSpec)request.getWidget().getVisualizationDataSpec(), result)
		: result);
	}
	
	/**
	 * Tags result columns by position with scatter-map features, in the order getSummarizationSpec
	 * and getXmlaSpec add the fields: location, longitude, label, colour value or colour category,
	 * radius. The index advances only for fields present, so later features shift left. Example:
	 * single location field, a label, colour by value with one visible measure and a radius gives
	 * location at 0, label at 1, colour at 2 and radius at 3.
	 */
	private static IDataTableResult postProcessScatterMapResult(ScatterMapVisualizationDataSpec scatterMapSpec, IDataTableResult result)
	{
		// With a single location field the longitude slot is not counted, matching the builders,
		// which skip the longitude then.
		DimensionColumnSpec location = scatterMapSpec.getLocation(), longitude = scatterMapSpec.getIsSingleLocationField() ? null : scatterMapSpec.getLongitude();;
		final Boolean isColorByValue = scatterMapSpec.getIsColorByValue();
		// isColorByValue decides which colour source is read: the category dimension when false,
		// the colour measures when true; the other stays null and is not counted.
		final DimensionColumnSpec label = scatterMapSpec.getLabel(),mapColorCategory = !isColorByValue ? scatterMapSpec.getMapColorCategory() : null;
		ArrayList<MeasureColumnSpec> mapColor = isColorByValue ? scatterMapSpec.getMapColor() : null;
		// The radius counts as the first visible measure, matching addSummarizationValue and
		// addXmlaMeasure, which keep only the first visible column of a list.
		MeasureColumnSpec radius = VisualizationDataService.getFirstVisibleMeasure(scatterMapSpec.getRadius());
		ArrayList<TableColumn> columns = result.getTable().getColumns();
		// Without a location nothing is tagged and the result is returned as it came.
		if (location == null)
		{
			return result;
		}
		// The location always takes column 0.
		VisualizationDataService.setFeatureInColumn(columns, 0, DataLayerResultFeatures.columnFeatureScatterMapLocation);
		int columnIndex = 1;
		if (longitude != null)
		{
			VisualizationDataService.setFeatureInColumn(columns, columnIndex, DataLayerResultFeatures.columnFeatureScatterMapLongitude);
			columnIndex++;
		}
		if (label != null)
		{
			VisualizationDataService.setFeatureInColumn(columns, columnIndex, DataLayerResultFeatures.columnFeatureScatterMapLabel);
			columnIndex++;
		}
		// The colour column is counted only when at least one colour measure is visible; an
		// all-hidden list adds no slot.
		if (hasVisibleMeasure(mapColor))
		{
			VisualizationDataService.setFeatureInColumn(columns, columnIndex, DataLayerResultFeatures.columnFeatureScatterMapColor);
			columnIndex++;
		}
		if (mapColorCategory != null)
		{
			VisualizationDataService.setFeatureInColumn(columns, columnIndex, DataLayerResultFeatures.columnFeatureScatterMapCategoryColor);
			columnIndex++;
		}
		// Radius is the last feature, so the index is not advanced after it.
		if (radius != null)
		{
			VisualizationDataService.setFeatureInColumn(columns, columnIndex, DataLayerResultFeatures.columnFeatureScatterMapRadius);
		}
		return result;
	}
	
	/**
	 * Returns true at the first measure that is not hidden; a null list, an empty list or an
	 * all-hidden list gives false.
	 */
	private static boolean hasVisibleMeasure(ArrayList<MeasureColumnSpec> measures)
	{
		if (measures == null)
		{
			return false;
		}
		for (MeasureColumnSpec measure : measures)
		{
			if (!measure.getIsHidden())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An index past the end of the column list is ignored, so a result with fewer columns than
	 * features is tagged only as far as it reaches.
	 */
	private static void setFeatureInColumn(ArrayList<TableColumn> columns, int index, String feature)
	{
		if (columns.size() <= index)
		{
			return;
		}
		TableColumn column = columns.get(index);
		column.addFeature(feature);
	}
	
	/**
	 * Returns the first measure that is not hidden, or null for a null, empty or all-hidden list.
	 */
	private static MeasureColumnSpec getFirstVisibleMeasure(ArrayList<MeasureColumnSpec> measures)
	{
		if (measures == null)
		{
			return null;
		}
		for (MeasureColumnSpec measure : measures)
		{
			if (!measure.getIsHidden())
			{
				return measure;
			}
		}
		return null;
	}
	
	/**
	 * Builds the table used for empty visualization specs: no columns, no data and a row count of
	 * zero.
	 */
	private static DataTable createEmptyDataTable(IDataLayerContext context)
	{
		return new DataTable(context, new ArrayList<TableColumn>(), new ArrayList(), 0, false);
	}
	
	/**
	 * Clones the widget, detaches the visualization spec and turns it into a query on the data
	 * spec: a SummarizationSpec set on the tabular spec, or a new XmlaDataSpec that replaces the
	 * XMLA spec. When a builder returns null the error was already reported and an empty
	 * TaskHandle is returned, so the handler is never called.
	 */
	private TaskHandle getPivotData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		Widget widget = (Widget)request.getWidget().clone();
		VisualizationDataSpec visualizationDataSpec = widget.getVisualizationDataSpec();
		widget.setVisualizationDataSpec(null);
		
		// Specs other than pivots lose all expanded items on their dimension columns; pivot specs
		// keep their expanded state.
		if (!(visualizationDataSpec instanceof PivotVisualizationDataSpec))
		{
			this.removeExpandedElements(visualizationDataSpec);
		}
		
		if (widget.getDataSpec() instanceof TabularDataSpec)
		{
			// Null means a missing field was reported through errorHandler.
			SummarizationSpec summarization = VisualizationDataService.getSummarizationSpec((TabularDataSpec)widget.getDataSpec(), visualizationDataSpec, widget.getVisualizationSettings(), errorHandler);
			if (summarization == null)
			{
				return new TaskHandle();
			}
			((TabularDataSpec)widget.getDataSpec()).setSummarizationSpec(summarization);
			
			// Grid settings on the cloned widget are dropped here when the spec is not a grid
			// spec; this step runs only on the tabular path.
			this.fixVisualizationSettings(widget, visualizationDataSpec);
		
		}
		
		else if (widget.getDataSpec() instanceof XmlaDataSpec)
		{
			// The XMLA spec is built from scratch, so the old spec's data source item, bindings,
			// expiration and data filters are copied over explicitly below.
			XmlaDataSpec xmlaSpec = VisualizationDataService.getXmlaSpec(visualizationDataSpec, widget.getVisualizationSettings(), errorHandler);
			if (xmlaSpec == null)
			{
				return new TaskHandle();
			}
			xmlaSpec.setDataSourceItem(widget.getDataSpec().getDataSourceItem());
			xmlaSpec.setBindings(widget.getDataSpec().getBindings());
			xmlaSpec.setExpiration(widget.getDataSpec().getExpiration());
			// Keeps the new spec's filters and appends each old filter whose unique name is not
			// already present.
			VisualizationDataService.addMissingXmlaElements(xmlaSpec.getFilters(), ((XmlaDataSpec)widget.getDataSpec()).getFilters());
			xmlaSpec.setDataFilters(((XmlaDataSpec)widget.getDataSpec()).getDataFilters());
			
			// The rebuilt spec replaces the old one on the clone only.
			widget.setDataSpec(xmlaSpec);
		
		}
		
		else
		{
			errorHandler.invoke(new ReportPlusError("Unsupported data spec"));
			return new TaskHandle();
		}
		
		WidgetDataRequest newRequest = request.copyWithWidget(widget);
		// The rewritten request goes to the data layer service, and its task becomes the handle
		// returned to the dispatcher.
		return this.service.getWidgetData(context, newRequest, handler, errorHandler);
	}
	
	/**
	 * Drops grid settings when the visualization spec is not a grid spec, so a spec of another
	 * type is not sent with grid settings; every other combination is left as it is.
	 */
	private void fixVisualizationSettings(Widget widget, VisualizationDataSpec visualizationDataSpec)
	{
		if (widget.getVisualizationSettings() instanceof GridVisualizationSettings && !(visualizationDataSpec instanceof GridVisualizationDataSpec))
		{
			widget.setVisualizationSettings(null);
		}
	}
	
	/**
	 * Replaces the expanded-items list with a new empty list on every dimension column: on its
	 * summarization field when it has one, otherwise on its XMLA element. Measure columns and
	 * dimensions with neither are skipped.
	 */
	private void removeExpandedElements(VisualizationDataSpec visualizationDataSpec)
	{
		ArrayList<BaseColumnSpec> baseColumns = visualizationDataSpec.getAllColumns();
		BaseColumnSpec baseColumn;
		DimensionColumnSpec dimensionColumn;
		for (int i = 0, ic = baseColumns.size(); i < ic; i++)
	{
			baseColumn = baseColumns.get(i);
			if (!(baseColumn instanceof DimensionColumnSpec))
			{
				continue;
			}
			dimensionColumn = (DimensionColumnSpec)baseColumn;
			if (dimensionColumn.getSummarizationField() != null)
			{
				dimensionColumn.getSummarizationField().setExpandedItems(new ArrayList<String>());
			
			}
			
			else if (dimensionColumn.getXmlaElement() != null)
			{
				dimensionColumn.getXmlaElement().setExpandedItems(new ArrayList<String>());
			
			}
		
		}
	}
	/**
	 * Turns a grid spec into a plain field list on the tabular spec: the grid's columns come first
	 * in grid order, each matched field is made visible and given the column's label and user
	 * caption, and every other field is appended hidden. Example: fields A, B, C with grid columns
	 * C, A give C and A visible, then B hidden. The summarization is cleared first, so the request
	 * is not summarized.
	 */
	private TaskHandle getGridData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		Widget widget = (Widget)request.getWidget().clone();
		
		GridVisualizationDataSpec gridViz = (GridVisualizationDataSpec)widget.getVisualizationDataSpec();
		widget.setVisualizationDataSpec(null);
		
		if (widget.getDataSpec() instanceof TabularDataSpec)
		{
			TabularDataSpec ds = (TabularDataSpec)widget.getDataSpec();
			ds.setSummarizationSpec(null);
			
			HashSet<String> fields = new HashSet<String>();
			
			ArrayList<Field> visibleFields = new ArrayList<Field>();
			ArrayList<Field> allFields;
			
			// Transposed specs keep their fields in a separate list; the same list is read here
			// and written back below.
			if (ds.getIsTransposed())
			{
				allFields = ds.getTransposedFields();
			
			}
			
			else
			{
				allFields = ds.getFields();
			
			}
			
			for (TabularColumnSpec column : gridViz.getColumns())
			{
				// Grid columns without a field name are skipped; names are matched exactly and
				// only the first matching field is taken.
				if (column.getFieldName() == null)
				{
					continue;
				}
				for (Field f : allFields)
				{
					if (f.getFieldName().equals(column.getFieldName()))
					{
						f.setIsHidden(false);
						f.setFieldLabel(column.getLabel());
						f.setUserCaption(column.getUserCaption());
						visibleFields.add(f);
						fields.add(f.getFieldName());
						break;
					}
				}
			}
			// Fields not named by any grid column stay in the list but hidden, so no field is
			// dropped from the spec.
			for (Field f : allFields)
			{
				if (!fields.contains(f.getFieldName()))
				{
					f.setIsHidden(true);
					visibleFields.add(f);
				}
			}
			if (ds.getIsTransposed())
			{
				ds.setTransposedFields(visibleFields);
			}
			else
			{
				ds.setFields(visibleFields);
			}
			
			WidgetDataRequest newRequest = request.copyWithWidget(widget);
			return this.service.getWidgetData(context, newRequest, handler, errorHandler);
		
		}
		
		else
		{
			// Only tabular specs can take a grid; the error is reported and an empty handle is
			// returned.
			errorHandler.invoke(new ReportPlusError("Only tabular data spec can be used with Grid Viz, use Pivot instead"));
			return new TaskHandle();
		}
	}
	
	/**
	 * Same rewrite as the grid path, but only the URL column's field is shown. Example: fields A,
	 * B, C with URL field B give B visible, then A and C hidden. With no URL column every field is
	 * hidden.
	 */
	private TaskHandle getAssetData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		Widget widget = (Widget)request.getWidget().clone();
		
		AssetVisualizationDataSpec assetViz = (AssetVisualizationDataSpec)widget.getVisualizationDataSpec();
		widget.setVisualizationDataSpec(null);
		
		if (widget.getDataSpec() instanceof TabularDataSpec)
		{
			TabularDataSpec ds = (TabularDataSpec)widget.getDataSpec();
			ds.setSummarizationSpec(null);
			
			HashSet<String> fields = new HashSet<String>();
			
			ArrayList<Field> visibleFields = new ArrayList<Field>();
			ArrayList<Field> allFields;
			
			if (ds.getIsTransposed())
			{
				allFields = ds.getTransposedFields();
			
			}
			
			else
			{
				allFields = ds.getFields();
			
			}
			
			String urlVarName = null;
			
			if (assetViz.getUrlColumn() != null)
			{
				urlVarName = assetViz.getUrlColumn().getFieldName();
			
			}
			// The URL field is matched by exact name; only the first match is made visible.
			if (urlVarName != null)
			{
				for (Field f : allFields)
				{
					if (f.getFieldName().equals(urlVarName))
					{
						f.setIsHidden(false);
						visibleFields.add(f);
						fields.add(f.getFieldName());
						break;
					}
				}
			}
			// Every remaining field is appended hidden, after the URL field.
			for (Field f : allFields)
			{
				if (!fields.contains(f.getFieldName()))
				{
					f.setIsHidden(true);
					visibleFields.add(f);
				}
			}
			if (ds.getIsTransposed())
			{
				ds.setTransposedFields(visibleFields);
			}
			else
			{
				ds.setFields(visibleFields);
			}
			
			WidgetDataRequest newRequest = request.copyWithWidget(widget);
			return this.service.getWidgetData(context, newRequest, handler, errorHandler);
		
		}
		
		else
		{
			// Only tabular specs can take an asset visualization; the error is reported and an
			// empty handle is returned.
			errorHandler.invoke(new ReportPlusError("Only tabular data spec can be used with Asset Viz"));
			return new TaskHandle();
		}
	}
	
	/// <summary>
	/// Builds the summarization spec for the visualization, returns null when a required field is missing
	/// </summary>
	private static SummarizationSpec getSummarizationSpec(TabularDataSpec ds, VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings, DataLayerErrorBlock errorHandler)
	{
		// Three flags record which part failed; most branches only set them, and the single check
		// at the end turns any of them into a null result. Each flag is set only after a helper
		// returned false, and the helpers report through errorHandler before returning false, so a
		// null result always follows a reported error.
		SummarizationSpec spec = new SummarizationSpec();
		boolean rowsMissing = false;
		boolean columnsMissing = false;
		boolean valuesMissing = false;
		// Hierarchy specs other than tree maps contribute their rows before the type-specific
		// columns and values; tree maps choose their own row levels below. A row without a
		// summarization field stops at once.
		if (visualizationDataSpec instanceof HierarchyVisualizationDataSpec && !(visualizationDataSpec instanceof TreeMapVisualizationDataSpec))
		{
			HierarchyVisualizationDataSpec hierarchyDataSpec = (HierarchyVisualizationDataSpec)visualizationDataSpec;
			spec.setAdHocFields(hierarchyDataSpec.getAdHocFields());
			spec.setAdHocExpandedElements(hierarchyDataSpec.getAdHocExpandedElements());
			if (!VisualizationDataService.addAllSummarizationFields(spec.getRows(), hierarchyDataSpec.getRows(), errorHandler))
			{
				return null;
			}
		}
		// Pivot columns are added first; the values are tried only when all columns succeeded,
		// because of the else-if. One flag, showGrandTotals, drives both the row and column grand
		// totals.
		if (visualizationDataSpec instanceof PivotVisualizationDataSpec)
		{
			PivotVisualizationDataSpec pivotSpec = (PivotVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addAllSummarizationFields(spec.getColumns(), pivotSpec.getColumns(), errorHandler))
			{
				columnsMissing = true;
			}
			else if (!VisualizationDataService.addAllSummarizationValues(spec.getValues(), pivotSpec.getValues(), errorHandler))
			{
				valuesMissing = true;
			}
			
			boolean hideGrandTotals = !pivotSpec.getShowGrandTotals();
			
			spec.setHideGrandTotalCol(hideGrandTotals);
			spec.setHideGrandTotalRow(hideGrandTotals);
		
		}
		
		else if (visualizationDataSpec instanceof CategoryVisualizationDataSpec)
		{
			CategoryVisualizationDataSpec categorySpec = (CategoryVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addSummarizationField(spec.getColumns(), categorySpec.getCategory(), errorHandler))
			{
				columnsMissing = true;
			}
			else if (!VisualizationDataService.addAllSummarizationValues(spec.getValues(), categorySpec.getValues(), errorHandler))
			{
				valuesMissing = true;
			}
			
			if (visualizationSettings instanceof ChartVisualizationSettings)
			{
				spec.setHideGrandTotalCol(false);
				spec.setHideGrandTotalRow(false);
				spec.setOptionalTotals(true);
			}
		}
		
		else if (visualizationDataSpec instanceof SingleValueCategoryVisualizationDataSpec)
		{
			SingleValueCategoryVisualizationDataSpec categorySpec = (SingleValueCategoryVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addSummarizationField(spec.getColumns(), categorySpec.getCategory(), errorHandler))
			{
				columnsMissing = true;
			}
			
			else if (!VisualizationDataService.addSummarizationValue(spec.getValues(), categorySpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
		}
		
		else if (visualizationDataSpec instanceof TreeMapVisualizationDataSpec)
		{
			TreeMapVisualizationDataSpec treeMapSpec = (TreeMapVisualizationDataSpec)visualizationDataSpec;
			
			Boolean isDateBasedTreeMap = DashboardModelUtils.isDateBasedTreeMap(treeMapSpec);
			
			Boolean triggeredDateBreakdown = false;
			
			int hierarchyDepth = VisualizationDataService.getTreeMapHierarchyDepth(treeMapSpec.getLabels());
			
			int labelCount = treeMapSpec.getLabels().size();
			
			// When every label but the last is a row level and the label at the deepest row level
			// is drilled down, the last label also becomes a row and no drill-down filter is
			// applied. Example: labels Region and Country with Region drilled into give depth 1,
			// which equals labelCount - 1, so depth becomes 2. With no labels, depth is 0 and the
			// test compares with -1, so index -1 is never read.
			if (hierarchyDepth == labelCount - 1 && !isDateBasedTreeMap && DashboardModelUtils.isDrilledDown(treeMapSpec.getLabels().get(hierarchyDepth - 1)))
			{
				triggeredDateBreakdown = true;
				hierarchyDepth++;
			}
			
			// The ad hoc field count equals the number of row levels.
			spec.setAdHocFields(hierarchyDepth);
			
			for (int i = 0; i < hierarchyDepth; i++)
			{
				// After the first failure no further rows are added; the loop still runs to the
				// end.
				if (!rowsMissing && !VisualizationDataService.addSummarizationField(spec.getRows(), treeMapSpec.getLabels().get(i), errorHandler))
				{
					rowsMissing = true;
				}
			}
			
			// The deepest row's first drill-down element becomes a filter on its field, so the
			// tree map shows the inside of that element.
			if (hierarchyDepth > 0 && !isDateBasedTreeMap && !triggeredDateBreakdown)
			{
				VisualizationDataService.applyDrillDownElement(ds, treeMapSpec.getLabels().get(hierarchyDepth - 1), spec.getRows().get(hierarchyDepth - 1));
			
			}
			
			if (isDateBasedTreeMap)
			{
				VisualizationDataService.addDateTreeMapDetails(ds, spec.getColumns(), treeMapSpec.getLabels().get(0));
			
			}
			
			else if (labelCount > hierarchyDepth)
			{
				if (!rowsMissing && !VisualizationDataService.addSummarizationField(spec.getColumns(), treeMapSpec.getLabels().get(hierarchyDepth), errorHandler))
				{
					columnsMissing = true;
				}
			}
			// The value is added only when rows and columns were complete; otherwise the spec is
			// marked failed without trying the value.
			if (rowsMissing || columnsMissing || !VisualizationDataService.addSummarizationValue(spec.getValues(), treeMapSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
			
			if (!valuesMissing)
			{
				// The first added value is sorted descending.
				spec.getValues().get(0).setSorting(DashboardSortingType.DESC);
			}
			
			spec.setHideGrandTotalCol(false);
			spec.setHideGrandTotalRow(false);
		
		}
		
		else if (visualizationDataSpec instanceof ChoroplethMapVisualizationDataSpec)
		{
			ChoroplethMapVisualizationDataSpec mapSpec = (ChoroplethMapVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), mapSpec.getValue(), errorHandler) ||
					!VisualizationDataService.addSummarizationField(spec.getColumns(), mapSpec.getMapColor(), errorHandler))
			{
				columnsMissing = true;
			}
			spec.setHideGrandTotalRow(true);
			spec.setHideGrandTotalCol(mapSpec.getMapColor() == null);
		}
		
		else if (visualizationDataSpec instanceof ScatterMapVisualizationDataSpec)
		{
			ScatterMapVisualizationDataSpec scatterMapSpec = (ScatterMapVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addSummarizationField(spec.getRows(), scatterMapSpec.getLocation(), errorHandler))
			{
				rowsMissing = true;
			}
			
			// Each later row is tried only while earlier rows succeeded, and longitude is skipped
			// for a single location field.
			if (!rowsMissing && !scatterMapSpec.getIsSingleLocationField() && !VisualizationDataService.addSummarizationField(spec.getRows(), scatterMapSpec.getLongitude(), errorHandler))
			{
				rowsMissing = true;
			}
			if (!rowsMissing && !VisualizationDataService.addSummarizationField(spec.getRows(), scatterMapSpec.getLabel(), errorHandler))
			{
				rowsMissing = true;
			}
			if (rowsMissing ||
					(!scatterMapSpec.getIsColorByValue() && !VisualizationDataService.addSummarizationField(spec.getRows(), scatterMapSpec.getMapColorCategory(), errorHandler)) ||
					(scatterMapSpec.getIsColorByValue() && !VisualizationDataService.addSummarizationValue(spec.getValues(), scatterMapSpec.getMapColor(), errorHandler)) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), scatterMapSpec.getRadius(), errorHandler))
			{
				valuesMissing = true;
			}
			
			// Scatter maps hide both grand totals.
			spec.setHideGrandTotalRow(true);
			spec.setHideGrandTotalCol(true);
		
		}
		
		else if (visualizationDataSpec instanceof SingleValueLabelsVisualizationDataSpec)
		{
			SingleValueLabelsVisualizationDataSpec singleValueLabelsSpec = (SingleValueLabelsVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), singleValueLabelsSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
			
			// Runs after the value is added, so funnel sorting sees the hierarchy rows and the
			// value set above.
			VisualizationDataService.forceFunnelSorting(singleValueLabelsSpec, visualizationSettings, ds, spec);
		
		}
		
		else if (visualizationDataSpec instanceof SingleGaugeVisualizationDataSpec)
		{
			SingleGaugeVisualizationDataSpec singleGaugeSpec = (SingleGaugeVisualizationDataSpec)visualizationDataSpec;
			// The value is added before the optional label row; a failure of either marks values
			// missing.
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), singleGaugeSpec.getValue(), errorHandler) ||
					!VisualizationDataService.addSummarizationField(spec.getRows(), singleGaugeSpec.getLabel(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof SingleValueVisualizationDataSpec)
		{
			SingleValueVisualizationDataSpec singleSpec = (SingleValueVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), singleSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof ScatterVisualizationDataSpec)
		{
			ScatterVisualizationDataSpec scatterSpec = (ScatterVisualizationDataSpec)visualizationDataSpec;
			
			// Category, X and Y are tried in that order and stop at the first failure.
			if (!VisualizationDataService.addSummarizationField(spec.getColumns(), scatterSpec.getCategory(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), scatterSpec.getXAxis(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), scatterSpec.getYAxis(), errorHandler))
			{
				valuesMissing = true;
			}
			
			if (scatterSpec instanceof BubbleVisualizationDataSpec)
			{
				BubbleVisualizationDataSpec bubbleSpec = (BubbleVisualizationDataSpec)scatterSpec;
				// A bubble's radius is added only when category, X and Y all succeeded.
				if (!valuesMissing && !VisualizationDataService.addSummarizationValue(spec.getValues(), bubbleSpec.getRadius(), errorHandler))
				{
					valuesMissing = true;
				}
			}
		
		}
		
		else if (visualizationDataSpec instanceof CompositeChartVisualizationDataSpec)
		{
			CompositeChartVisualizationDataSpec compSpec = (CompositeChartVisualizationDataSpec)visualizationDataSpec;
			
			// All values of the first chart come before those of the second; the second is not
			// tried when the first fails.
			if (!VisualizationDataService.addAllSummarizationValues(spec.getValues(), compSpec.getChart1(), errorHandler) ||
					!VisualizationDataService.addAllSummarizationValues(spec.getValues(), compSpec.getChart2(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof FinancialVisualizationDataSpec)
		{
			FinancialVisualizationDataSpec finSpec = (FinancialVisualizationDataSpec)visualizationDataSpec;
			
			// Open, high, low and close are added in that fixed order and stop at the first
			// failure.
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), finSpec.getOpen(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), finSpec.getHigh(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), finSpec.getLow(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), finSpec.getClose(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof LinearGaugeVisualizationDataSpec)
		{
			LinearGaugeVisualizationDataSpec linSpec = (LinearGaugeVisualizationDataSpec)visualizationDataSpec;
			// The value comes before the target.
			if (!VisualizationDataService.addSummarizationValue(spec.getValues(), linSpec.getValue(), errorHandler) ||
					!VisualizationDataService.addSummarizationValue(spec.getValues(), linSpec.getTarget(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else
		{
			// Any other spec type is reported and yields null immediately, without reaching the
			// flag check.
			errorHandler.invoke(new ReportPlusError("Visualization not supported"));
			return null;
		}
		
		if (rowsMissing || columnsMissing || valuesMissing)
		{
			return null;
		}
		
		return spec;
	}
	
	/**
	 * Adds a column one date level finer than the label's current drill level, using a calculated
	 * copy of the date field named "_rv_treemap_date" whose expression is the original field name
	 * in brackets. The label's aggregation is advanced once per drill-down element to find the
	 * current level; when that level is already the finest one, nothing is added.
	 */
	private static void addDateTreeMapDetails(TabularDataSpec ds, ArrayList<SummarizationDimensionField> columns, DimensionColumnSpec label)
	{
		ArrayList<Field> visibleFields = DashboardModelUtils.getActiveFields(ds);
		
		// The label's summarization field is cast to a date field; this method is called only for
		// date-based tree maps.
		SummarizationDateField labelField = (SummarizationDateField)label.getSummarizationField();
		
		Field field = DashboardModelUtils.getField(visibleFields, labelField.getFieldName());
		
		// When the date field is not among the active fields, no column is added and the spec
		// still goes out.
		if (field == null)
		{
			return;
		}
		
		DashboardDateAggregationType dateAggregation = labelField.getDateAggregationType();
		
		if (labelField.getDrillDownElements() != null)
		{
			for (int i = 0; i < labelField.getDrillDownElements().size(); i++)
	{
				// Each drill-down element moves the aggregation one level finer, so two elements
				// advance it twice from the label's own level.
				dateAggregation = DashboardModelUtils.getNextDateAggregation(field.getFieldType(), dateAggregation);
			
			}
		
		}
		
		// When the level after the drill-downs is already the finest one, there is nothing finer
		// to break down into.
		if (VisualizationDataService.isLastDateAggregation(field.getFieldType(), dateAggregation))
		{
			return;
		}
		
		Field newField = new Field(field);
		newField.setIsCalculated(true);
		newField.setFieldName("_rv_treemap_date");
		newField.setExpression("[" + field.getFieldName() + "]");
		
		// The new field is appended to whichever list, transposed or plain, the spec uses.
		if (ds.getIsTransposed())
		{
			ds.getTransposedFields().add(newField);
		
		}
		
		else
		{
			ds.getFields().add(newField);
		
		}
		
		// The column copies the label's settings but points at the new field, aggregates one level
		// finer than the current level and has no drill-down elements.
		SummarizationDateField summarizationField = new SummarizationDateField(labelField);
		summarizationField.setFieldName(newField.getFieldName());
		summarizationField.setDateAggregationType(DashboardModelUtils.getNextDateAggregation(field.getFieldType(), dateAggregation));
		summarizationField.setDrillDownElements(new ArrayList<String>());
		
		columns.add(summarizationField);
	}
	
	/**
	 * MINUTE is the finest level for date-time and time fields; DAY is the finest for every other
	 * type.
	 */
	private static boolean isLastDateAggregation(DashboardDataType dataType, DashboardDateAggregationType dateAggregationType)
	{
		switch (dataType)
	{
			case DATE_TIME:
			case TIME:
				return dateAggregationType == DashboardDateAggregationType.MINUTE;
			default:
				return dateAggregationType == DashboardDateAggregationType.DAY;
		
		}
	}
	
	/**
	 * Counts the leading labels that are drilled into (drill-down elements on the summarization
	 * field, or drill-down members on the XMLA element) and stops at the first that is not. The
	 * result is that count plus one, capped at labelsCount - 1 and never below 1; only an empty
	 * list gives 0. Example with 3 labels: none drilled gives 1, two drilled gives 2, all three
	 * drilled gives 2. A single label always gives 1.
	 */
	private static int getTreeMapHierarchyDepth(ArrayList<DimensionColumnSpec> labels)
	{
		int labelsCount = labels.size();
		if (labelsCount == 0)
		{
			return 0;
		}
		int depth = 0;
		boolean isCrossTab = false;
		DimensionColumnSpec label;
		for (int i = 0; i < labelsCount; i++)
	{
			label = labels.get(i);
			// The summarization field is checked first; the XMLA element is consulted only when
			// there is no summarization field.
			isCrossTab = label.getSummarizationField() != null ? (label.getSummarizationField().getDrillDownElements() != null && label.getSummarizationField().getDrillDownElements().size() > 0) : label.getXmlaElement() != null && label.getXmlaElement().getDrillDownMembers() != null && label.getXmlaElement().getDrillDownMembers().size() > 0;
			if (!isCrossTab)
			{
				break;
			}
			else
			{
				depth++;
			}
		
		}
		return depth <= 0 ? 1 : Math.max(1, Math.min(labelsCount - 1, depth + 1));
	}
	
	/**
	 * Turns the label's first drill-down element into a SELECTED_VALUES filter on the matching
	 * active field, using the element as both value and name. It does nothing when there are no
	 * drill-down elements or the field is not active.
	 */
	private static void applyDrillDownElement(TabularDataSpec ds, DimensionColumnSpec label, SummarizationDimensionField field)
	{
		ArrayList<String> drillDownElements = label.getSummarizationField().getDrillDownElements();
		
		if (drillDownElements == null || drillDownElements.size() == 0)
		{
			return;
		}
		
		ArrayList<Field> visibleFields = DashboardModelUtils.getActiveFields(ds);
		
		Field visibleField = DashboardModelUtils.getField(visibleFields, field.getFieldName());
		
		if (visibleField == null)
		{
			return;
		}
		
		Filter filter = DashboardModelUtils.createDefaultFilter(visibleField);
		filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
		
		String topDrillDownElement = drillDownElements.get(0);
		FilterValue selectedValue = new FilterValue();
		selectedValue.setValue(topDrillDownElement);
		selectedValue.setName(topDrillDownElement);
		filter.getSelectedValues().add(selectedValue);
		visibleField.setFilter(filter);
		
		// The used element is removed from the label's own list, so a later call works with the
		// next one.
		label.getSummarizationField().getDrillDownElements().remove(0);
	}
	
	/**
	 * XMLA form of the drill-down filter: the first drill-down member's unique name becomes the
	 * selected value and its caption the name. The element, carrying the new filter, is appended
	 * to the spec's filters; the member list is left as it is.
	 */
	private static void applyXmlaDrillDownElement(XmlaDataSpec xmlaSpec, DimensionColumnSpec label)
	{
		ArrayList<XmlaMember> drillDownMembers = label.getXmlaElement().getDrillDownMembers();
		
		if (drillDownMembers == null || drillDownMembers.size() == 0)
		{
			return;
		}
		
		XmlaDimensionElement visibleField = label.getXmlaElement();
		
		// Set the filter
		XmlaFilter xmlaFilter = DashboardModelUtils.createDefaultXmlaFilter(visibleField);
		Filter filter = xmlaFilter.getFilter();
		filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
		
		XmlaMember topDrillDownMember = drillDownMembers.get(0);
		FilterValue selectedValue = new FilterValue();
		selectedValue.setValue(topDrillDownMember.getUniqueName());
		selectedValue.setName(topDrillDownMember.getCaption());
		filter.getSelectedValues().add(selectedValue);
		visibleField.setXmlaFilter(xmlaFilter);
		
		xmlaSpec.getFilters().add(visibleField);
	}
	
	/**
	 * Applies only to funnel charts: sorting is cleared on every field used as a row grouping, and
	 * the first visible value is sorted descending, so the funnel is ordered by the value rather
	 * than by the groups.
	 */
	private static void forceFunnelSorting(SingleValueLabelsVisualizationDataSpec labelsSpec, VisualizationSettings visualizationSettings, TabularDataSpec ds, SummarizationSpec spec)
	{
		if (visualizationSettings instanceof ChartVisualizationSettings)
		{
			ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)visualizationSettings;
			if (chartSettings.getChartType() == DashboardChartType.FUNNEL)
			{
				// Fields are looked up in whichever list the spec uses, transposed or plain.
				ArrayList<Field> allFields = ds.getIsTransposed() ? ds.getTransposedFields() : ds.getFields();
				
				Field field;
				
				// Clear current sorting in grouping fields
				for (SummarizationDimensionField groupingField : spec.getRows())
				{
					field = DashboardModelUtils.getField(allFields, groupingField.getFieldName());
					if (field != null)
					{
						field.setSorting(DashboardSortingType.NONE);
					}
				}
				
				// Sort the first visible measure
				ArrayList<SummarizationValueField> visibleValues = DashboardModelUtils.getVisibleValues(spec.getValues());
				
				if (visibleValues.size() > 0)
				{
					visibleValues.get(0).setSorting(DashboardSortingType.DESC);
				}
			}
		}
	}
	
	/**
	 * XMLA counterpart of getSummarizationSpec, building rows, columns and measures on a new
	 * XmlaDataSpec with a single show-grand-totals flag. Unlike the tabular path, a tree map uses
	 * just its first label as row and its second as column, with no drill-down depth handling.
	 * Returns null after a reported error, in the same way.
	 */
	private static XmlaDataSpec getXmlaSpec(VisualizationDataSpec visualizationDataSpec, VisualizationSettings visualizationSettings, DataLayerErrorBlock errorHandler)
	{
		XmlaDataSpec xmlaSpec = new XmlaDataSpec();
		boolean rowsMissing = false;
		boolean columnsMissing = false;
		boolean valuesMissing = false;
		// Hierarchy rows other than tree maps are added first; a missing XMLA element stops at
		// once with null.
		if (visualizationDataSpec instanceof HierarchyVisualizationDataSpec && !(visualizationDataSpec instanceof TreeMapVisualizationDataSpec))
		{
			HierarchyVisualizationDataSpec hierarchyDataSpec = (HierarchyVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addAllXmlaDimensionElements(xmlaSpec.getRows(), hierarchyDataSpec.getRows(), errorHandler))
			{
				return null;
			}
		}
		
		// Columns first; measures are tried only when all columns succeeded.
		if (visualizationDataSpec instanceof PivotVisualizationDataSpec)
		{
			PivotVisualizationDataSpec pivotSpec = (PivotVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addAllXmlaDimensionElements(xmlaSpec.getColumns(), pivotSpec.getColumns(), errorHandler))
			{
				columnsMissing = true;
			}
			else if (!VisualizationDataService.addAllXmlaMeasures(xmlaSpec.getMeasures(), pivotSpec.getValues(), errorHandler))
			{
				valuesMissing = true;
			}
			
			xmlaSpec.setShowGrandTotals(pivotSpec.getShowGrandTotals());
		}
		
		else if (visualizationDataSpec instanceof CategoryVisualizationDataSpec)
		{
			CategoryVisualizationDataSpec categorySpec = (CategoryVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getColumns(), categorySpec.getCategory(), errorHandler))
			{
				columnsMissing = true;
			}
			else if (!VisualizationDataService.addAllXmlaMeasures(xmlaSpec.getMeasures(), categorySpec.getValues(), errorHandler))
			{
				valuesMissing = true;
			}
			
			// Category specs always show totals and mark them optional, whatever the settings are.
			xmlaSpec.setShowGrandTotals(true);
			xmlaSpec.setOptionalTotals(true);
		
		}
		
		else if (visualizationDataSpec instanceof SingleValueCategoryVisualizationDataSpec)
		{
			SingleValueCategoryVisualizationDataSpec categorySpec = (SingleValueCategoryVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getColumns(), categorySpec.getCategory(), errorHandler))
			{
				columnsMissing = true;
			}
			else if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), categorySpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof TreeMapVisualizationDataSpec)
		{
			// Only the first two labels are used: the first as row, the second as column; any
			// further labels are ignored.
			TreeMapVisualizationDataSpec treeMapSpec = (TreeMapVisualizationDataSpec)visualizationDataSpec;
			
			int labelCount = treeMapSpec.getLabels().size();
			
			if (labelCount > 0)
			{
				if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), treeMapSpec.getLabels().get(0), errorHandler))
				{
					rowsMissing = true;
				}
			}
			
			if (labelCount > 1)
			{
				if (!rowsMissing && !VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getColumns(), treeMapSpec.getLabels().get(1), errorHandler))
				{
					columnsMissing = true;
				}
			}
			
			if (rowsMissing || columnsMissing || !VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), treeMapSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
			
			xmlaSpec.setShowGrandTotals(true);
		}
		
		else if (visualizationDataSpec instanceof ChoroplethMapVisualizationDataSpec)
		{
			ChoroplethMapVisualizationDataSpec mapSpec = (ChoroplethMapVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getColumns(), mapSpec.getMapColor(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), mapSpec.getValue(), errorHandler))
			{
				columnsMissing = true;
			}
			// Grand totals are shown only when there is a colour dimension.
			xmlaSpec.setShowGrandTotals(mapSpec.getMapColor() != null);
		}
		
		else if (visualizationDataSpec instanceof ScatterMapVisualizationDataSpec)
		{
			ScatterMapVisualizationDataSpec scatterMapSpec = (ScatterMapVisualizationDataSpec)visualizationDataSpec;
			
			// Location, longitude, label and colour category are added as rows in the same order
			// as the tabular path, so the column tagging lines up with both.
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), scatterMapSpec.getLocation(), errorHandler))
			{
				rowsMissing = true;
			}
			
			if (!rowsMissing && !scatterMapSpec.getIsSingleLocationField() && !VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), scatterMapSpec.getLongitude(), errorHandler))
			{
				rowsMissing = true;
			}
			if (!rowsMissing && !VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), scatterMapSpec.getLabel(), errorHandler))
			{
				rowsMissing = true;
			}
			if (rowsMissing ||
					(!scatterMapSpec.getIsColorByValue() && !VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), scatterMapSpec.getMapColorCategory(), errorHandler)) ||
					(scatterMapSpec.getIsColorByValue() && !VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), scatterMapSpec.getMapColor(), errorHandler)) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), scatterMapSpec.getRadius(), errorHandler))
			{
				valuesMissing = true;
			}
			
			// Scatter maps show no grand totals.
			xmlaSpec.setShowGrandTotals(false);
		
		}
		
		else if (visualizationDataSpec instanceof SingleValueLabelsVisualizationDataSpec)
		{
			SingleValueLabelsVisualizationDataSpec singleValueLabelsSpec = (SingleValueLabelsVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), singleValueLabelsSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
			
			// Funnel sorting on XMLA sorts the first row element, after the measure has been
			// added.
			VisualizationDataService.forceXmlaFunnelSorting(singleValueLabelsSpec, visualizationSettings, xmlaSpec);
		
		}
		
		else if (visualizationDataSpec instanceof SingleGaugeVisualizationDataSpec)
		{
			SingleGaugeVisualizationDataSpec singleGaugeSpec = (SingleGaugeVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getRows(), singleGaugeSpec.getLabel(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), singleGaugeSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof SingleValueVisualizationDataSpec)
		{
			SingleValueVisualizationDataSpec singleSpec = (SingleValueVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), singleSpec.getValue(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof ScatterVisualizationDataSpec)
		{
			ScatterVisualizationDataSpec scatterSpec = (ScatterVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addXmlaDimensionElement(xmlaSpec.getColumns(), scatterSpec.getCategory(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), scatterSpec.getXAxis(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), scatterSpec.getYAxis(), errorHandler))
			{
				valuesMissing = true;
			}
			
			if (scatterSpec instanceof BubbleVisualizationDataSpec)
			{
				BubbleVisualizationDataSpec bubbleSpec = (BubbleVisualizationDataSpec)scatterSpec;
				if (!valuesMissing && !VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), bubbleSpec.getRadius(), errorHandler))
				{
					valuesMissing = true;
				}
			}
		
		}
		
		else if (visualizationDataSpec instanceof CompositeChartVisualizationDataSpec)
		{
			CompositeChartVisualizationDataSpec compSpec = (CompositeChartVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addAllXmlaMeasures(xmlaSpec.getMeasures(), compSpec.getChart1(), errorHandler) ||
					!VisualizationDataService.addAllXmlaMeasures(xmlaSpec.getMeasures(), compSpec.getChart2(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof FinancialVisualizationDataSpec)
		{
			FinancialVisualizationDataSpec finSpec = (FinancialVisualizationDataSpec)visualizationDataSpec;
			
			if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), finSpec.getOpen(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), finSpec.getHigh(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), finSpec.getLow(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), finSpec.getClose(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else if (visualizationDataSpec instanceof LinearGaugeVisualizationDataSpec)
		{
			LinearGaugeVisualizationDataSpec linSpec = (LinearGaugeVisualizationDataSpec)visualizationDataSpec;
			if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), linSpec.getValue(), errorHandler) ||
					!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), linSpec.getTarget(), errorHandler))
			{
				valuesMissing = true;
			}
		
		}
		
		else
		{
			// Any other spec type is reported and yields null immediately.
			errorHandler.invoke(new ReportPlusError("Visualization not supported"));
			return null;
		}
		
		if (rowsMissing || columnsMissing || valuesMissing)
		{
			return null;
		}
		
		return xmlaSpec;
	}
	
	/**
	 * For funnel charts only, the first row element is sorted descending and set not to sort by
	 * label, so it is ordered by value; an empty row list leaves the spec unchanged.
	 */
	private static void forceXmlaFunnelSorting(SingleValueLabelsVisualizationDataSpec labelsSpec, VisualizationSettings visualizationSettings, XmlaDataSpec spec)
	{
		if (visualizationSettings instanceof ChartVisualizationSettings)
		{
			ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)visualizationSettings;
			if (chartSettings.getChartType() == DashboardChartType.FUNNEL)
			{
				if (spec.getRows().size() > 0)
				{
					// Sort the first row
					XmlaDimensionElement rowItem = spec.getRows().get(0);
					rowItem.setSorting(DashboardSortingType.DESC);
					rowItem.setFieldSortingByLabel(false);
				}
			}
		}
	}
	
	/**
	 * Adds every column's summarization field in order. At the first column without one it reports
	 * and returns false, leaving the fields already added in the list. An empty list returns true.
	 */
	private static boolean addAllSummarizationFields(ArrayList<SummarizationDimensionField> fields, ArrayList<DimensionColumnSpec> columns, DataLayerErrorBlock errorHandler)
	{
		SummarizationDimensionField summarizationField;
		
		for (DimensionColumnSpec column : columns)
		{
			summarizationField = column.getSummarizationField();
			
			if (summarizationField == null)
			{
				errorHandler.invoke(new ReportPlusError("Summarization Field expected"));
				return false;
			}
			fields.add(summarizationField);
		}
		
		return true;
	}
	
	/**
	 * A null column counts as an optional slot left empty: true is returned and nothing is added.
	 * A column without a summarization field is reported.
	 */
	private static boolean addSummarizationField(ArrayList<SummarizationDimensionField> fields, DimensionColumnSpec column, DataLayerErrorBlock errorHandler)
	{
		if (column == null)
		{
			return true;
		}
		
		SummarizationDimensionField summarizationField;
		
		summarizationField = column.getSummarizationField();
		
		if (summarizationField == null)
		{
			errorHandler.invoke(new ReportPlusError("Summarization Field expected"));
			return false;
		}
		fields.add(summarizationField);
		return true;
	}
	
	/**
	 * Adds every measure's summarization value; at the first one without a value it reports and
	 * returns false, leaving the earlier ones added.
	 */
	private static boolean addAllSummarizationValues(ArrayList<SummarizationValueField> values, ArrayList<MeasureColumnSpec> columns, DataLayerErrorBlock errorHandler)
	{
		SummarizationValueField summarizationField;
		
		for (MeasureColumnSpec column : columns)
		{
			summarizationField = column.getSummarizationField();
			
			if (summarizationField == null)
			{
				errorHandler.invoke(new ReportPlusError("Summarization Value expected"));
				return false;
			}
			values.add(summarizationField);
		}
		
		return true;
	}
	
	private static boolean addSummarizationValue(ArrayList<SummarizationValueField> values, ArrayList<MeasureColumnSpec> columns, DataLayerErrorBlock errorHandler)
	{
		// A null or empty list is treated as optional and succeeds without adding anything.
		if (columns == null || columns.size() == 0)
		{
			return true;
		}
		
		SummarizationValueField summarizationField;
		MeasureColumnSpec column;
		int firstVisibleColumnIndex = -1;
		
		// Hidden columns are always added, of the visible ones only the first
		for (int i = 0, ic = columns.size(); i < ic; i++)
	{
			column = columns.get(i);
			if (!column.getIsHidden())
			{
				if (firstVisibleColumnIndex != -1)
				{
					continue;
				}
				firstVisibleColumnIndex = i;
			}
			
			summarizationField = column.getSummarizationField();
			
			if (summarizationField == null)
			{
				errorHandler.invoke(new ReportPlusError("Summarization Value expected"));
				return false;
			}
			values.add(summarizationField);
		}
		
		return true;
	}
	
	/**
	 * Adds every column's XMLA element in order; at the first column without one it reports and
	 * returns false, leaving the earlier ones added.
	 */
	private static boolean addAllXmlaDimensionElements(ArrayList<XmlaDimensionElement> elements, ArrayList<DimensionColumnSpec> specs, DataLayerErrorBlock errorHandler)
	{
		XmlaDimensionElement field;
		
		for (DimensionColumnSpec spec : specs)
		{
			field = spec.getXmlaElement();
			
			if (field == null)
			{
				errorHandler.invoke(new ReportPlusError("XmlaDimensionElement expected"));
				return false;
			}
			
			elements.add(field);
		}
		
		return true;
	}
	
	/**
	 * A null spec is optional and succeeds without adding anything; a spec without an XMLA element
	 * is reported.
	 */
	private static boolean addXmlaDimensionElement(ArrayList<XmlaDimensionElement> elements, DimensionColumnSpec spec, DataLayerErrorBlock errorHandler)
	{
		if (spec == null)
		{
			return true;
		}
		
		XmlaDimensionElement field;
		
		field = spec.getXmlaElement();
		
		if (field == null)
		{
			errorHandler.invoke(new ReportPlusError("XmlaDimensionElement expected"));
			return false;
		}
		
		elements.add(field);
		return true;
	}
	
	/**
	 * Appends each element whose unique name is not yet in the list, in the order given. Because
	 * the list grows during the loop, a second element with the same unique name is skipped as
	 * well.
	 */
	private static void addMissingXmlaElements(ArrayList<XmlaDimensionElement> elements, ArrayList<XmlaDimensionElement> allElements)
	{
		for (XmlaDimensionElement element : allElements)
		{
			if (DashboardModelUtils.getXmlaElement(elements, element.getUniqueName()) == null)
			{
				elements.add(element);
			}
		}
	}
	
	/**
	 * Adds every column's XMLA measure; at the first one without a measure it reports and returns
	 * false, leaving the earlier ones added.
	 */
	private static boolean addAllXmlaMeasures(ArrayList<XmlaMeasure> measures, ArrayList<MeasureColumnSpec> columns, DataLayerErrorBlock errorHandler)
	{
		XmlaMeasure measure;
		
		for (MeasureColumnSpec column : columns)
		{
			measure = column.getXmlaMeasure();
			
			if (measure == null)
			{
				errorHandler.invoke(new ReportPlusError("XmlaMeasure expected"));
				return false;
			}
			
			measures.add(measure);
		}

		return true;
	}
	
	private static boolean addXmlaMeasure(ArrayList<XmlaMeasure> measures, ArrayList<MeasureColumnSpec> columns, DataLayerErrorBlock errorHandler)
	{
		// A null or empty list is optional and succeeds without adding anything; the loop below
		// keeps hidden measures and only the first visible one.
		if (columns == null || columns.size() == 0)
		{
			return true;
		}
		
		XmlaMeasure measure;
		MeasureColumnSpec column;
		int firstVisibleColumnIndex = -1;
		
		// Hidden columns are always added, of the visible ones only the first
		for (int i = 0, ic = columns.size(); i < ic; i++)
		{
			column = columns.get(i);
			if (!column.getIsHidden())
			{
				if (firstVisibleColumnIndex != -1)
				{
					continue;
				}
				firstVisibleColumnIndex = i;
			}
			
			measure = column.getXmlaMeasure();
			
			if (measure == null)
			{
				errorHandler.invoke(new ReportPlusError("XmlaMeasure expected"));
				return false;
			}
			
			measures.add(measure);
		}
		
		return true;
	}
	
	/**
	 * Builds the indicator's requests, runs them one after another and merges their results.
	 * Tabular requests are built synchronously. XMLA requests may need a hierarchy-level lookup
	 * first, so they arrive through a callback and are run from there.
	 */
	private TaskHandle getIndicatorData(IDataLayerContext context, WidgetDataRequest request, final DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		final IndicatorVisualizationDataSpec vizSpec = (IndicatorVisualizationDataSpec)request.getWidget().getVisualizationDataSpec();
		VisualizationSettings visualizationSettings = request.getWidget().getVisualizationSettings();
		
		if (request.getWidget().getDataSpec() instanceof TabularDataSpec)
		{
			ArrayList requests = this.getIndicatorTabularRequests(context, request, vizSpec, visualizationSettings, errorHandler);
			// Null means the error was already reported; an empty handle is returned and the
			// handler is never called.
			if (requests == null)
			{
				return new TaskHandle();
			}
			else
			{
				TaskHandle task = this.runAllRequests(context, requests, vizSpec, handler, errorHandler);
				return task;
			}
		
		}
		
		else if (request.getWidget().getDataSpec() instanceof XmlaDataSpec)
		{
			final TaskHandle task = new TaskHandle();
			// The outer handle collects both the request-building task and, once the requests
			// exist, the task that runs them.
			task.addInternalTask(this.getIndicatorXmlaRequests(context, request, vizSpec, visualizationSettings, new DataLayerListSuccessBlock() { public void invoke(ArrayList requests) {
					task.addInternalTask(VisualizationDataService.this.runAllRequests(context, requests, vizSpec, handler, errorHandler));
				}}, errorHandler));
			return task;
		}
		
		else
		{
			errorHandler.invoke(new ReportPlusError("Unsupported data spec"));
			return new TaskHandle();
		}
	}
	
	/**
	 * Builds one request holding the target and value measures over a date filter, and returns the
	 * data layer service's task for it. includeToday comes from indicator settings and defaults to
	 * true for other settings.
	 */
	private TaskHandle getIndicatorTargetData(IDataLayerContext context, WidgetDataRequest request, DataLayerWidgetSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		IndicatorTargetVisualizationDataSpec vizSpec = (IndicatorTargetVisualizationDataSpec)request.getWidget().getVisualizationDataSpec();
		boolean includeToday = VisualizationDataService.getIncludeToday(request.getWidget().getVisualizationSettings());
		
		if (request.getWidget().getDataSpec() instanceof TabularDataSpec)
		{
			WidgetDataRequest newRequest = this.getIndicatorTargetTabularRequest(context, request, vizSpec, includeToday, errorHandler);
			if (newRequest == null)
			{
				// Null means the error was already reported, so an empty handle is returned.
				return new TaskHandle();
			}
			
			return this.service.getWidgetData(context, newRequest, handler, errorHandler);
		
		}
		
		else if (request.getWidget().getDataSpec() instanceof XmlaDataSpec)
		{
			TaskHandle task = new TaskHandle();
			WidgetDataRequest newRequest = this.getIndicatorTargetXmlaRequest(context, request, vizSpec, includeToday, errorHandler);
			if (newRequest == null)
			{
				return new TaskHandle();
			}
			
			return this.service.getWidgetData(context, newRequest, handler, errorHandler);
		}
		
		else
		{
			errorHandler.invoke(new ReportPlusError("Unsupported data spec"));
			return new TaskHandle();
		}
	}
	
	// Run async for each request
	private TaskHandle runAllRequests(final IDataLayerContext context, ArrayList requests, final IndicatorVisualizationDataSpec vizSpec, final DataLayerWidgetSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		return VisualizationDataService.runAllRequests(context, new DataLayerAsyncRequestBlock() { public void invoke(Object requestObject, final DataLayerObjectSuccessBlock completionBlock, DataLayerErrorBlock requestErrorHandler) {
			VisualizationDataService.this.service.getWidgetData(context, (WidgetDataRequest)requestObject, new DataLayerWidgetSuccessBlock() { public void invoke(IDataTableResult result) {
				completionBlock.invoke(result);
			}}, errorHandler);
				}}, requests, new DataLayerListSuccessBlock() { public void invoke(ArrayList results) {
			// When we have all the results here, determine what should be returned
			
			Number maxCells = ((WidgetDataRequest)requests.get(0)).getMaxCells();
			
			handler.invoke(VisualizationDataService.this.mergeIndicatorResults(context, vizSpec, results, maxCells));
		}}, errorHandler);
	}
	
	/**
	 * A last-periods indicator has a single request, so its result is returned unchanged.
	 * Otherwise results[0] is the previous period and results[1] the current one, the order in
	 * which both request builders list them. The output holds the two periods side by side with
	 * labels prefixed "Previous " and "Current ".
	 */
	private IDataTableResult mergeIndicatorResults(IDataLayerContext context, IndicatorVisualizationDataSpec vizSpec, ArrayList results, Number maxCells)
	{
		if (VisualizationDataService.isLastPeriodsType(vizSpec.getIndicatorType()))
		{
			return (IDataTableResult)results.get(0);
		
		}
		
		else
		{
			IDataTableResult result0 = (IDataTableResult)results.get(0);
			IDataTableResult result1 = (IDataTableResult)results.get(1);
			int rowCount = result0.getTable().getRowCount();
			
			ArrayList<TableColumn> tableColumns = new ArrayList<TableColumn>();
			ArrayList dataColumns = new ArrayList();
			TableColumn tempColumn = null;
			
			// A current result with no columns leaves nothing to merge, so the previous result is
			// returned as it is.
			if (result1.getTable().getColumnCount() == 0)
			{
				return result0;
			}
			
			boolean isXmla = result1.getTable().getColumn(0) instanceof XmlaHierarchyColumn;
			boolean hasRow = vizSpec.getRows().size() > 0;
			
			// The value column sits at index 1 when a grouping row or an XMLA hierarchy column
			// comes first; otherwise it is at index 0.
			int dateColumnIndex = hasRow || isXmla ? 1 : 0;
			
			if (hasRow)
			{
				// mix the 2 columns
				tableColumns.add(result1.getTable().getColumn(0));
				// With a grouping row the two tables are joined on their first column; the output
				// keeps the current table's grouping column followed by both periods' values.
				dataColumns = this.mergeDataColumns(result0.getTable(), result1.getTable());
				
				// The joined row count can exceed either input, since rows found in only one
				// period are kept.
				rowCount = ((DataColumn)dataColumns.get(1)).values.length;
			
			}
			
			else // no grouping row, take the value columns as they are
{
			
				// Without a grouping row each table holds one summary row, so the value columns
				// are used as they are.
				dataColumns.add(result0.getTable().getDataColumn(dateColumnIndex));
				dataColumns.add(result1.getTable().getDataColumn(dateColumnIndex));
			
			}
			
			tempColumn = result0.getTable().getColumn(dateColumnIndex);
			// The column objects taken from the inputs are relabelled in place; a value labelled
			// "Sales" becomes "Previous Sales" and "Current Sales".
			tempColumn.setLabel("Previous " + result0.getTable().getDataColumn(dateColumnIndex).label);
			tableColumns.add(tempColumn);
			
			tempColumn = result1.getTable().getColumn(dateColumnIndex);
			tempColumn.setLabel("Current " + result1.getTable().getDataColumn(dateColumnIndex).label);
			tableColumns.add(tempColumn);
			
			
			DataTable table = new DataTable(context, tableColumns, dataColumns, rowCount, false);
			
			// The merged table counts as truncated when either input was, then it is cut to the
			// request's max cells, where null max cells is taken as 0.
			table.setTruncated(result0.getTable().getTruncated() || result1.getTable().getTruncated());
			table.truncateIfNeeded(NativeDataLayerUtility.unwrapInt(maxCells, 0));
			
			return new DataTableResult(result0.getWidgetId(), table, maxCells);
		
		}
	}
	
	/**
	 * Merge-joins two tables on their first column, which must be sorted ascending in the order
	 * EngineUtility.compareObjects uses. Each key appears once in the output, in sorted order,
	 * with the previous measures first and the current measures after; NaN marks a period with no
	 * row for that key. Example: previous keys A, C and current keys B, C give rows A (current
	 * NaN), B (previous NaN) and C (both values).
	 */
	private ArrayList mergeDataColumns(IDataTable previousTable, IDataTable currentTable)
	{
		DataColumn previousDataColumn = previousTable.getDataColumn(0);
		DataColumn currentDataColumn = currentTable.getDataColumn(0);

		int previousRowsCount = previousTable.getRowCount();
		int currentRowsCount = currentTable.getRowCount();
		TableCell previousTableCell;
		TableCell currentTableCell;
		int currentIndex = 0;
		// Numeric join keys are stored as doubles; any other type is stored as objects through
		// wrapNull.
		boolean isNumber = previousDataColumn.type == DashboardDataType.NUMBER;
		
		DoubleArrayBackedList dateValues = isNumber ? new DoubleArrayBackedList() : null;
		ObjectArrayBackedList objectDateValues = isNumber ? null : new ObjectArrayBackedList();
		
		ObjectArrayBackedList dateCells = new ObjectArrayBackedList();
		
		// Every column after the join column counts as a measure, and the current table is read
		// with the same layout.
		int measuresLength = previousTable.getColumnCount() - 1, p, i;
		
		ArrayList p_values = new ArrayList();

		// p_values holds one list per measure for the previous values, then one per measure for
		// the current values.
		for (i = 0; i < measuresLength; i++)
		{
			// each measure has a p and a c value
			p_values.add(new DoubleArrayBackedList());
			p_values.add(new DoubleArrayBackedList());
		}

		int currentDateValueIndex;
		
		Object previousJoinValue;
		Object currentJoinValue;
		
		int compareResult;
		
		// Walks the previous rows in order while currentIndex moves forward through the current
		// rows and never goes back, so each current row is used once.
		for (currentDateValueIndex = 0; currentDateValueIndex < previousRowsCount; currentDateValueIndex++)
		{
			previousJoinValue = previousDataColumn.getObjectValue(currentDateValueIndex);

			previousTableCell = previousTable.getCell(currentDateValueIndex, 0);

			// stays non-zero when no current row matches
			compareResult = -1;
			
			// Current keys smaller than the previous key are emitted first as current-only rows;
			// the loop stops at the first current key that is equal or larger.
			while (currentIndex < currentRowsCount)
			{
				currentJoinValue = currentDataColumn.getObjectValue(currentIndex);
				currentTableCell = currentTable.getCell(currentIndex, 0);

				compareResult = EngineUtility.compareObjects(previousJoinValue, currentJoinValue, previousDataColumn.type);
				
				if (compareResult <= 0)
				{
					break;
				}
				
				if (isNumber)
				{
					dateValues.add(NativeDataLayerUtility.toDouble(currentJoinValue));
				
				}
				
				else
				{
					objectDateValues.add(NativeDataLayerUtility.wrapNull(currentJoinValue));
				
				}
				
				dateCells.add(currentTableCell);
				
				for (p = 0; p < measuresLength; p++)
				{
					// add NaNs for the p value, because we didn't have the previous date
					((DoubleArrayBackedList)p_values.get(p)).add(Double.NaN);
				}
				for (p = 0; p < measuresLength; p++)
				{
					((DoubleArrayBackedList)p_values.get(p + measuresLength)).add(currentTable.getDataColumn(p + 1).values[currentIndex]); // add the current value
				}
				
				currentIndex++;
			}
			
			if (isNumber)
			{
				dateValues.add(NativeDataLayerUtility.toDouble(previousJoinValue));
			
			}
			
			else
			{
				objectDateValues.add(NativeDataLayerUtility.wrapNull(previousJoinValue));
			
			}
			
			dateCells.add(previousTableCell);
			
			for (p = 0; p < measuresLength; p++)
			{
				// add the previous value
				((DoubleArrayBackedList)p_values.get(p)).add(previousTable.getDataColumn(p + 1).values[currentDateValueIndex]);
			}
			// On an equal key the current row shares the previous row's output row, and
			// currentIndex moves past it.
			if (compareResult == 0)
			{
				// add the current value
				for (p = 0; p < measuresLength; p++)
				{
					((DoubleArrayBackedList)p_values.get(p + measuresLength)).add(currentTable.getDataColumn(p + 1).values[currentIndex]);
				}
				
				// increase current index
				currentIndex++;
			}
			
			else
			{
				// add NaNs for the c value, because we didn't have the current date
				for (p = 0; p < measuresLength; p++)
				{
					((DoubleArrayBackedList)p_values.get(p + measuresLength)).add(Double.NaN);
				}
			}
		}
		
		// Current keys larger than the last previous key remain; each becomes a current-only row.
		while (currentIndex < currentRowsCount)
		{
			currentJoinValue = currentDataColumn.getObjectValue(currentIndex);
			currentTableCell = currentTable.getCell(currentIndex, 0);
			if (isNumber)
			{
				dateValues.add(NativeDataLayerUtility.toDouble(currentJoinValue));
			}
			else
			{
				objectDateValues.add(NativeDataLayerUtility.wrapNull(currentJoinValue));
			}
			dateCells.add(currentTableCell);
			
			for (p = 0; p < measuresLength; p++)
			{
				// add NaNs for the p value, because we didn't have the previous date
				((DoubleArrayBackedList)p_values.get(p)).add(Double.NaN);
			}
			for (p = 0; p < measuresLength; p++)
			{
				// add the current value
				((DoubleArrayBackedList)p_values.get(p + measuresLength)).add(currentTable.getDataColumn(p + 1).values[currentIndex]);
			}
			
			currentIndex++;
		}
		
		ArrayList mixedDataColumns = new ArrayList();
		
		if (isNumber)
		{
			// The join column keeps the previous table's name, label and type, and its cells are
			// carried over below.
			mixedDataColumns.add(new DataColumn(new TableSchemaColumn(previousDataColumn.name, previousDataColumn.label, previousDataColumn.type), dateValues.getBackingArray()));
		}
		else
		{
			mixedDataColumns.add(new DataColumn(new TableSchemaColumn(previousDataColumn.name, previousDataColumn.label, previousDataColumn.type), objectDateValues.getBackingArray()));
		}
		
		((DataColumn)mixedDataColumns.get(0)).cells = dateCells.getBackingArray();
		
		DataColumn dataColumn;
		
		// Each output value column takes its name, label and type from the previous table's column
		// at p / 2 + 1.
		for (p = 0, i = p_values.size(); p < i; p++)
		{
			dataColumn = previousTable.getDataColumn((p / 2) + 1);
			mixedDataColumns.add(new DataColumn(new TableSchemaColumn(dataColumn.name, dataColumn.label, dataColumn.type), ((DoubleArrayBackedList)p_values.get(p)).getBackingArray()));
		}
		return mixedDataColumns;
	}
	
	
	/**
	 * Builds the single target request: a summarization with the target measures followed by the
	 * value measures, optional grouping rows, and a date filter on a cloned data spec. Both grand
	 * totals are hidden. The date field only filters; it is not added as a row or column.
	 */
	private WidgetDataRequest getIndicatorTargetTabularRequest(final IDataLayerContext context, WidgetDataRequest request, IndicatorTargetVisualizationDataSpec vizSpec, boolean includeToday, DataLayerErrorBlock errorHandler)
	{
		SummarizationSpec summarizationSpec = new SummarizationSpec();
		summarizationSpec.setHideGrandTotalCol(true);
		summarizationSpec.setHideGrandTotalRow(true);
		
		// Target and value lists are both required; addSummarizationValue alone would accept an
		// empty list.
		if (vizSpec.getTarget() == null || vizSpec.getTarget().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No target specified"));
			return null;
		}
		if (!VisualizationDataService.addSummarizationValue(summarizationSpec.getValues(), vizSpec.getTarget(), errorHandler))
		{
			return null;
		}
		if (vizSpec.getValue() == null || vizSpec.getValue().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No values specified"));
			return null;
		}
		if (!VisualizationDataService.addSummarizationValue(summarizationSpec.getValues(), vizSpec.getValue(), errorHandler))
		{
			return null;
		}
		
		// With rows, the first row groups the result and up to adHocFields - 1 more rows follow.
		// Example: three rows with adHocFields 2 give i from 1 to min(3, 2) = 2, so one extra row
		// and two in total. Rows without a summarization field are skipped.
		boolean isIndicatorList = vizSpec.getRows().size() > 0;
		SummarizationDimensionField groupByField = null;
		if (isIndicatorList)
		{
			groupByField = vizSpec.getRows().get(0).getSummarizationField();
			if (groupByField == null)
			{
				errorHandler.invoke(new ReportPlusError("No SummarizationField specified"));
				return null;
			}
			summarizationSpec.getRows().add(groupByField);
			if (!NativeDataLayerUtility.isNullInt(vizSpec.getAdHocFields()))
			{
				summarizationSpec.setAdHocFields(vizSpec.getAdHocFields());
				summarizationSpec.setAdHocExpandedElements(vizSpec.getAdHocExpandedElements());
				for (int i = 1, ic = Math.min(vizSpec.getRows().size(), NativeDataLayerUtility.unwrapInt(vizSpec.getAdHocFields())); i < ic; i++)
				{
					DimensionColumnSpec column = vizSpec.getRows().get(i);
					SummarizationDimensionField field = column.getSummarizationField();
					if (field == null)
					{
						continue;
					}
					summarizationSpec.getRows().add(field);
				}
			}
		
		}
		
		if (vizSpec.getDate() == null)
		{
			errorHandler.invoke(new ReportPlusError("No date field specified"));
			return null;
		}
		SummarizationDimensionField dimensionField = vizSpec.getDate().getSummarizationField();
		// The date column must be a date summarization field, because the filter applied below is
		// a date-time filter.
		if (!(dimensionField instanceof SummarizationDateField))
		{
			errorHandler.invoke(new ReportPlusError("SummarizationDateField expected"));
			return null;
		}
		
		SummarizationDateField dateField = (SummarizationDateField)dimensionField;
		
		TabularDataSpec ds = (TabularDataSpec)request.getWidget().getDataSpec();
		// The filter is set on a clone, so the widget's own data spec keeps its field filters.
		ds = (TabularDataSpec)ds.clone();
		Field fld = DashboardModelUtils.getField(ds.getFields(), dateField.getFieldName());
		if (fld == null)
		{
			errorHandler.invoke(new ReportPlusError("Field not found: " + dateField.getFieldName()));
			return null;
		}
		
		ds.setSummarizationSpec(summarizationSpec);
		
		// The date field's existing filter is replaced by the indicator's date filter.
		DateTimeFilter customFilter = this.createIndicatorTargetFilter(vizSpec, includeToday);
		Field field = DashboardModelUtils.getField(ds.getFields(), fld.getFieldName());
		field.setFilter(customFilter);
		
		WidgetDataRequest newRequest = VisualizationDataService.createNewRequest(request, ds);
		return newRequest;

	}
	
	/**
	 * ALL_TIME gives an ALL_VALUES filter; every other choice filters by the mapped date rule,
	 * using the spec's custom range and the includeToday setting.
	 */
	private DateTimeFilter createIndicatorTargetFilter(IndicatorTargetVisualizationDataSpec vizSpec, boolean includeToday)
	{
		DateTimeFilter customFilter = new DateTimeFilter();
		customFilter.setFilterType(vizSpec.getDateFilterType() == DashboardIndicatorTargetDateFilterType.ALL_TIME ? DashboardFilterEnumType.ALL_VALUES : DashboardFilterEnumType.FILTER_BY_RULE);
		customFilter.setRuleType(this.getDateRuleTypeFromTargetFilter(vizSpec.getDateFilterType()));
		customFilter.setCustomDateRange(vizSpec.getCustomDateRange());
		customFilter.setIncludeToday(includeToday);
		return customFilter;
	}
	
	/**
	 * Maps each target period choice to the date rule of the same name; any value not listed falls
	 * back to ALL_TIME.
	 */
	private DashboardDateRuleType getDateRuleTypeFromTargetFilter(DashboardIndicatorTargetDateFilterType dateFilter)
	{
		switch (dateFilter)
	{
			case YEAR_TO_DATE:
				return DashboardDateRuleType.YEAR_TO_DATE;
			case QUARTER_TO_DATE:
				return DashboardDateRuleType.QUARTER_TO_DATE;
			case MONTH_TO_DATE:
				return DashboardDateRuleType.MONTH_TO_DATE;
			case PREVIOUS_YEAR:
				return DashboardDateRuleType.PREVIOUS_YEAR;
			case PREVIOUS_QUARTER:
				return DashboardDateRuleType.PREVIOUS_QUARTER;
			case PREVIOUS_MONTH:
				return DashboardDateRuleType.PREVIOUS_MONTH;
			case CUSTOM_RANGE:
				return DashboardDateRuleType.CUSTOM_RANGE;
			case ALL_TIME:
			default:
				return DashboardDateRuleType.ALL_TIME;
		
		}
	}
	
	/**
	 * Returns one request for last-periods indicators: the date is a column aggregated to the
	 * period, filtered to the last N periods, with N from a sparkline spec and 2 otherwise. Any
	 * other indicator type yields two requests, previous period first and current period second,
	 * which differ only in the date filter. Null means an error was reported.
	 */
	private ArrayList getIndicatorTabularRequests(IDataLayerContext context, WidgetDataRequest request, IndicatorVisualizationDataSpec vizSpec, VisualizationSettings visualizationSettings, DataLayerErrorBlock errorHandler)
	{

	    SummarizationSpec summarizationSpec = new SummarizationSpec();
		summarizationSpec.setHideGrandTotalCol(true);
		summarizationSpec.setHideGrandTotalRow(true);

		if (vizSpec.getValue() == null || vizSpec.getValue().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No values specified"));
			return null;
		}
		if (!VisualizationDataService.addSummarizationValue(summarizationSpec.getValues(), vizSpec.getValue(), errorHandler))
		{
			return null;
		}
		boolean includeToday = VisualizationDataService.getIncludeToday(visualizationSettings);
		
		// Rows, when present, group the result; a sparkline spec without rows is rejected.
		boolean isSparkLine = vizSpec.getRows().size() > 0;
		SummarizationDimensionField groupByField = null;
		if (isSparkLine)
		{
			groupByField = vizSpec.getRows().get(0).getSummarizationField();
			if (groupByField == null)
			{
				errorHandler.invoke(new ReportPlusError("No SummarizationField specified"));
				return null;
			}
			summarizationSpec.getRows().add(groupByField);
			if (!NativeDataLayerUtility.isNullInt(vizSpec.getAdHocFields()))
			{
				summarizationSpec.setAdHocFields(vizSpec.getAdHocFields());
				summarizationSpec.setAdHocExpandedElements(vizSpec.getAdHocExpandedElements());
				for (int i = 1, ic = Math.min(vizSpec.getRows().size(), NativeDataLayerUtility.unwrapInt(vizSpec.getAdHocFields())); i < ic; i++)
				{
					DimensionColumnSpec column = vizSpec.getRows().get(i);
					SummarizationDimensionField field = column.getSummarizationField();
					if (field == null)
					{
						continue;
					}
					summarizationSpec.getRows().add(field);
				}
			}
		}
		
			else if (vizSpec instanceof SparklineVisualizationDataSpec)
		{
			errorHandler.invoke(new ReportPlusError("Label field required for sparklines"));
			return null;
		
		}
		
		if (vizSpec.getDate() == null)
		{
			errorHandler.invoke(new ReportPlusError("No date field specified"));
			return null;
		}
		SummarizationDimensionField dimensionField = vizSpec.getDate().getSummarizationField();
		if (!(dimensionField instanceof SummarizationDateField))
		{
			errorHandler.invoke(new ReportPlusError("SummarizationDateField expected"));
			return null;
		}

		SummarizationDateField dateField = (SummarizationDateField)dimensionField;
		TabularDataSpec ds = (TabularDataSpec)request.getWidget().getDataSpec();
		ds = (TabularDataSpec)ds.clone();
		Field fld = DashboardModelUtils.getField(ds.getFields(), dateField.getFieldName());
		if (fld == null)
		{
			errorHandler.invoke(new ReportPlusError("Field not found: " + dateField.getFieldName()));
			return null;
		}
		TabularDataSpec ds0, ds1;
		if (VisualizationDataService.isLastPeriodsType(vizSpec.getIndicatorType()))
		{
			ds.setSummarizationSpec(summarizationSpec);
			summarizationSpec.getColumns().add(dateField);
			// The date aggregation follows the indicator type; for example LAST_QUARTERS
			// aggregates by MONTH.
			dateField.setDateAggregationType(VisualizationDataService.getDateAggregationType(vizSpec.getIndicatorType()));
			
			int sparklinePeriods = (vizSpec instanceof SparklineVisualizationDataSpec) ? ((SparklineVisualizationDataSpec)vizSpec).getNumberOfPeriods() : 2;
			
			DateTimeFilter customDateFilter = this.createLastPeriodsFilter(context, vizSpec.getIndicatorType(), sparklinePeriods);
			Field field = DashboardModelUtils.getField(ds.getFields(), fld.getFieldName());
			field.setFilter(customDateFilter);
			
			// The last-periods request reuses the widget with its visualization spec cleared and
			// the filtered clone as data spec.
			Widget lastPeriodsWidget = (Widget)request.getWidget().clone();
			lastPeriodsWidget.setVisualizationDataSpec(null);
			lastPeriodsWidget.setDataSpec(ds);
			
			WidgetDataRequest newRequest = request.copyWithWidget(lastPeriodsWidget);

			ArrayList lastPeriodsRequest = new ArrayList();
			lastPeriodsRequest.add(newRequest);
			return lastPeriodsRequest;
		
		}
		
		else
		{
			ds0 = (TabularDataSpec)request.getWidget().getDataSpec();
			ds1 = (TabularDataSpec)request.getWidget().getDataSpec();
			
			ds0 = (TabularDataSpec)ds0.clone();
			ds1 = (TabularDataSpec)ds1.clone();
			
			// Both clones share one summarization spec object; only the date field filter differs
			// between them.
			ds0.setSummarizationSpec(summarizationSpec);
			ds1.setSummarizationSpec(summarizationSpec);
			
			DateTimeFilter customFilter0 = createCurrentValueFilter(vizSpec, includeToday);
			DateTimeFilter customFilter1 = createPreviousValueFilter(context, vizSpec, includeToday);
			
			Field field = DashboardModelUtils.getField(ds0.getFields(), fld.getFieldName());
			field.setFilter(customFilter0);
			
			field = DashboardModelUtils.getField(ds1.getFields(), fld.getFieldName());
			field.setFilter(customFilter1);
			
			ArrayList list = new ArrayList();
			// Previous before current: mergeIndicatorResults reads index 0 as previous and index 1
			// as current.
			list.add(VisualizationDataService.createNewRequest(request, ds1));
			list.add(VisualizationDataService.createNewRequest(request, ds0));
			
			return list;
		}
	}
	
// #region Xmla
	
	private TaskHandle getIndicatorXmlaRequests(final IDataLayerContext context, final WidgetDataRequest request, final IndicatorVisualizationDataSpec vizSpec, final VisualizationSettings visualizationSettings, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final TaskHandle task = new TaskHandle();
		
			final BaseDataSourceItem dataSourceItem = request.getWidget().getDataSpec().getDataSourceItem();
		final BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, request.getContext());
		
		if (VisualizationDataService.isLastPeriodsType(vizSpec.getIndicatorType()) && vizSpec.getDate() != null && vizSpec.getDate().getXmlaElement() != null)
		{
			XmlaDimensionElement dateElement = vizSpec.getDate().getXmlaElement();
			if (dateElement instanceof XmlaDimension)
			{
				XmlaDimension dimension = (XmlaDimension)dateElement;
				String hierarchyUniqueName = dimension.getDefaultHierarchy();
				// Without a default hierarchy there is nothing to look up, and the requests are
				// built directly below.
				if (hierarchyUniqueName == null)
				{
					// pass through
			
				}
				
				else
				{
					XmlaDataServiceSchemaRequest metaRequest = new XmlaDataServiceSchemaRequest(request.getContext().getUserContext(), dataSource, dataSourceItem, false);
					// The returned handle carries the level lookup; the requests are built and
					// handed on only when the levels arrive.
					task.addInternalTask(this.xmlaService.getHierarchyLevels(context, metaRequest, hierarchyUniqueName, new DataLayerXmlaLevelListSuccessBlock() { public void invoke(ArrayList<XmlaHierarchyLevel> levels) {
						final IndicatorVisualizationDataSpec vizSpec2 = VisualizationDataService.this.adjustDateLevel(vizSpec, levels);
						
						final ArrayList finalRequests = VisualizationDataService.this.createIndicatorXmlaRequests(context, request, vizSpec2, visualizationSettings, errorHandler);
						if (finalRequests == null)
						{
							return;
						}
						
						handler.invoke(finalRequests);
					}}, errorHandler));
					return task;
			
				}
		
			}
			
			else if (dataSource.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey))
			{
				XmlaDimensionElement dateElement2 = dateElement;
				dateElement2.setDateAggregationType(VisualizationDataService.getDateAggregationType(vizSpec.getIndicatorType()));
			}
		}
		ArrayList finalRequests = this.createIndicatorXmlaRequests(context, request, vizSpec, visualizationSettings, errorHandler);
		if (finalRequests == null)
		{
			// Null means the error was already reported; a fresh empty handle is returned.
			return new TaskHandle();
		}
		
		handler.invoke(finalRequests);
		
		return task;
	}
	
	/**
	 * XMLA form of the target request: the target measures followed by the value measures, the
	 * date element placed first in the filters with the old spec's filters after it, and the first
	 * row as optional grouping. The date filter goes on the clone's first filter, which is the
	 * date element.
	 */
	private WidgetDataRequest getIndicatorTargetXmlaRequest(final IDataLayerContext context, WidgetDataRequest request, final IndicatorTargetVisualizationDataSpec vizSpec, boolean includeToday, DataLayerErrorBlock errorHandler)
	{
		TaskHandle task = new TaskHandle();
		
		BaseDataSourceItem dataSourceItem = request.getWidget().getDataSpec().getDataSourceItem();
		BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, request.getContext());
		
		XmlaDataSpec oldSpec = (XmlaDataSpec)request.getWidget().getDataSpec();
		
		if (vizSpec.getTarget() == null || vizSpec.getTarget().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No target measure requested"));
			return null;
		}
		if (vizSpec.getValue() == null || vizSpec.getValue().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No measure requested"));
			return null;
		}
		
		// Prepare xmla defs
		if (vizSpec.getDate() == null)
		{
			errorHandler.invoke(new ReportPlusError("No date dimension specified"));
			return null;
		}
		
		XmlaDimensionElement dateElement = vizSpec.getDate().getXmlaElement();
		
		if (dateElement == null)
		{
			errorHandler.invoke(new ReportPlusError("Date element not specified"));
			return null;
		}
		
		XmlaDataSpec xmlaSpec = new XmlaDataSpec();
		
		xmlaSpec.setDataSourceItem(request.getWidget().getDataSpec().getDataSourceItem());
		

		if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), vizSpec.getTarget(), errorHandler))
		{
			return null;
		}
		
		if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), vizSpec.getValue(), errorHandler))
		{
			return null;
		}
		
		// The date element must stay at index 0; the filter is set on index 0 of the clone below.
		xmlaSpec.getFilters().add(dateElement);
		
		if (oldSpec.getFilters() != null)
		{
			for (XmlaDimensionElement filter : oldSpec.getFilters())
			{
				xmlaSpec.getFilters().add(filter);
			}
		}
		
		xmlaSpec.setBindings(oldSpec.getBindings());
		xmlaSpec.setExpiration(oldSpec.getExpiration());
		
		xmlaSpec.setDataFilters(oldSpec.getDataFilters());
		
		// Only the first row is used for grouping; its XMLA element is required.
		boolean isSparkLine = vizSpec.getRows().size() > 0;
		
		if (isSparkLine)
		{
			XmlaDimensionElement rowElement = vizSpec.getRows().get(0).getXmlaElement();
			
			if (rowElement == null)
			{
				errorHandler.invoke(new ReportPlusError("Dimension element not specified"));
				return null;
			}
			
			xmlaSpec.getRows().add(rowElement);
		}
		
		XmlaDataSpec currentSpec = (XmlaDataSpec)xmlaSpec.clone();
		
		currentSpec.getFilters().get(0).setXmlaFilter(VisualizationDataService.createXmlaDateFilter(this.createIndicatorTargetFilter(vizSpec, includeToday)));
		
		return VisualizationDataService.createNewRequest(request, currentSpec);
	}
	
	/**
	 * Picks the hierarchy level whose caption contains "month", "quarter" or "day" to match a
	 * LAST_MONTHS, LAST_QUARTERS or LAST_DAYS indicator. Other types, or no matching level, return
	 * the spec unchanged. A match is set on a clone of the spec as its date element, with the
	 * level's dimension type set to DATE.
	 */
	private IndicatorVisualizationDataSpec adjustDateLevel(IndicatorVisualizationDataSpec vizSpec, ArrayList<XmlaHierarchyLevel> levels)
	{
		XmlaHierarchyLevel level = null;
		if (vizSpec.getIndicatorType() == DashboardIndicatorVisualizationType.LAST_MONTHS)
		{
			level = VisualizationDataService.getLevelContaining("month", levels);
		
		}
		
		else if (vizSpec.getIndicatorType() == DashboardIndicatorVisualizationType.LAST_QUARTERS)
		{
			level = VisualizationDataService.getLevelContaining("quarter", levels);
		
		}
		
		else if (vizSpec.getIndicatorType() == DashboardIndicatorVisualizationType.LAST_DAYS)
		{
			level = VisualizationDataService.getLevelContaining("day", levels);
		
		}
		
		if (level != null)
		{
			vizSpec = (IndicatorVisualizationDataSpec)vizSpec.clone();
			vizSpec.getDate().setXmlaElement(level);
			level.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
		}
		
		return vizSpec;
	}
	
	/**
	 * Returns the first level whose lower-cased caption contains the word. Example: captions
	 * "Year", "Month", "Day of Month" with "month" return "Month", and with "day" return "Day of
	 * Month".
	 */
	private static XmlaHierarchyLevel getLevelContaining(String containedWord, ArrayList<XmlaHierarchyLevel> levels)
	{
		for (XmlaHierarchyLevel level : levels)
		{
			if (StringHelper.toLowerCaseInvariant(level.getCaption()).contains(containedWord))
			{
				return level;
			}
		}
		return null;
	}
	
	/**
	 * Builds the XMLA indicator requests: value measures, the date element first in the filters
	 * followed by the old spec's filters, and the first row as optional grouping. A last-periods
	 * type gives one request with the date also as column; any other type gives a previous request
	 * and then a current one. Null means an error was reported.
	 */
	private ArrayList createIndicatorXmlaRequests(final IDataLayerContext context, final WidgetDataRequest request, final IndicatorVisualizationDataSpec vizSpec, VisualizationSettings visualizationSettings, DataLayerErrorBlock errorHandler)
	{
		XmlaDataSpec oldSpec = (XmlaDataSpec)request.getWidget().getDataSpec();
		
		if (vizSpec.getValue() == null || vizSpec.getValue().size() == 0)
		{
			errorHandler.invoke(new ReportPlusError("No measure requested"));
			return null;
		}
				// Prepare xmla defs
		if (vizSpec.getDate() == null)
		{
			errorHandler.invoke(new ReportPlusError("No date dimension specified"));
			return null;
		}
		
		XmlaDimensionElement dateElement = vizSpec.getDate().getXmlaElement();
		
		if (dateElement == null)
		{
			errorHandler.invoke(new ReportPlusError("Date element not specified"));
			return null;
		}
		
		XmlaDataSpec xmlaSpec = new XmlaDataSpec();
		
		xmlaSpec.setDataSourceItem(request.getWidget().getDataSpec().getDataSourceItem());
		

		if (!VisualizationDataService.addXmlaMeasure(xmlaSpec.getMeasures(), vizSpec.getValue(), errorHandler))
		{
			return null;
		}
		
		// The date element is placed at index 0; the period filters below are set on index 0 of
		// each clone.
		xmlaSpec.getFilters().add(dateElement);
		
		if (oldSpec.getFilters() != null)
		{
			for (XmlaDimensionElement filter : oldSpec.getFilters())
			{
				xmlaSpec.getFilters().add(filter);
			}
		}
		
		xmlaSpec.setBindings(oldSpec.getBindings());
		xmlaSpec.setExpiration(oldSpec.getExpiration());
		
		xmlaSpec.setDataFilters(oldSpec.getDataFilters());
		
		boolean isSparkLine = vizSpec.getRows().size() > 0;
		
		if (isSparkLine)
		{
			XmlaDimensionElement rowElement = vizSpec.getRows().get(0).getXmlaElement();
			
			if (rowElement == null)
			{
				errorHandler.invoke(new ReportPlusError("Dimension element not specified"));
				return null;
			}
			
			xmlaSpec.getRows().add(rowElement);
		}
		
			else if (vizSpec instanceof SparklineVisualizationDataSpec)
		{
			errorHandler.invoke(new ReportPlusError("Label field required for sparklines"));
			return null;
		
		}
		
		boolean includeToday = VisualizationDataService.getIncludeToday(visualizationSettings);
		
		if (VisualizationDataService.isLastPeriodsType(vizSpec.getIndicatorType()))
		{
			// Set the filter
			int sparklinePeriods = (vizSpec instanceof SparklineVisualizationDataSpec) ? ((SparklineVisualizationDataSpec)vizSpec).getNumberOfPeriods() : 2;
			
			XmlaFilter customDateFilter = this.createLastPeriodsXmlaFilter(context, vizSpec.getIndicatorType(), sparklinePeriods);
			// The last-periods filter is set on the date element object itself, which is then also
			// used as the column.
			dateElement.setXmlaFilter(customDateFilter);
			
			xmlaSpec.getColumns().add(dateElement);
			
			ArrayList lastPeriodsRequest = new ArrayList();
			lastPeriodsRequest.add(VisualizationDataService.createNewRequest(request, xmlaSpec));
			return lastPeriodsRequest;
		
		}
		
		else
		{
			// Two clones of the same spec, differing only in the date filter; previous is listed
			// first for the merge.
			XmlaDataSpec previousSpec = (XmlaDataSpec)xmlaSpec.clone();
			XmlaDataSpec currentSpec = (XmlaDataSpec)xmlaSpec.clone();
			
			previousSpec.getFilters().get(0).setXmlaFilter(VisualizationDataService.createXmlaDateFilter(this.createPreviousValueFilter(context, vizSpec, includeToday)));
			currentSpec.getFilters().get(0).setXmlaFilter(VisualizationDataService.createXmlaDateFilter(this.createCurrentValueFilter(vizSpec, includeToday)));
			
			ArrayList list = new ArrayList();
			list.add(VisualizationDataService.createNewRequest(request, previousSpec));
			list.add(VisualizationDataService.createNewRequest(request, currentSpec));
			
			return list;
		}
	}
	
	/**
	 * Indicator settings decide whether today is included; any other settings, or none, include
	 * it.
	 */
	private static boolean getIncludeToday(VisualizationSettings visualizationSettings)
	{
		if (visualizationSettings instanceof IndicatorVisualizationSettings)
		{
			IndicatorVisualizationSettings indicatorSettings = (IndicatorVisualizationSettings)visualizationSettings;
			return indicatorSettings.getIncludeToday();
		}
		return true;
	}
	
	/**
	 * Clones the original widget, clears its visualization spec and sets the given data spec, then
	 * copies the request with that widget.
	 */
	private static WidgetDataRequest createNewRequest(WidgetDataRequest origRequest, DataSpec newSpec)
	{
		Widget w = (Widget)origRequest.getWidget().clone();
		w.setVisualizationDataSpec(null);
		w.setDataSpec(newSpec);
		
		WidgetDataRequest wdr = origRequest.copyWithWidget(w);
		
		return wdr;
	}
	
	/**
	 * Looks the id up as a dimension, then a hierarchy, then a level, then a set, and returns the
	 * first match or null.
	 */
	private XmlaDimensionElement getDimensionElement(XmlaMetadata meta, String id)
	{
		XmlaDimensionElement element = meta.getDimension(id);
		
		if (element == null)
		{
			element = meta.getHierarchy(id);
		}
		if (element == null)
		{
			element = meta.getLevel(id);
		}
		if (element == null)
		{
			element = meta.getSet(id);
		}
		
		return element;
	}
	
	/**
	 * Packs each row's values from columns 1 onward into one double array stored in a "Sparkline"
	 * column. Column 0 is kept first; with at least three columns the last two are kept after the
	 * sparkline. Example: columns Label, P1, P2, P3 give Label, Sparkline, P2, P3, and each row's
	 * array holds the P1, P2 and P3 values.
	 */
	private IDataTableResult createSparklineResult(IDataLayerContext context, SparklineVisualizationDataSpec vizSpec, IDataTableResult oldResult)
	{
		IDataTable oldTable = oldResult.getTable();
		
		int rowCount = oldTable.getRowCount();
		
		ObjectArrayBackedList rows = new ObjectArrayBackedList(rowCount);
		
		int columnCount = oldTable.getColumnCount();
		
		for (int i = 0; i < rowCount; i++)
	{
			DoubleArrayBackedList rowData = new DoubleArrayBackedList(columnCount);
			
			for (int j = 1; j < columnCount; j++)
	{
				rowData.add(NativeDataLayerUtility.toDouble(oldTable.getValue(i, j)));
			
			}
			
			rows.add(rowData.getBackingArray());
		}
		
		TableSchemaColumn newColumnSchema = new TableSchemaColumn("Sparkline", "Sparkline", DashboardDataType.STRING1);
		DataColumn newColumnDataColumn = new DataColumn(newColumnSchema, rows.getBackingArray());
		TableColumn newColumn = new TableColumn();
		newColumn.setName(newColumnSchema.getName());
		newColumn.setLabel(newColumnSchema.getLabel());
		
		ArrayList<TableColumn> newColumns = new ArrayList<TableColumn>();
		newColumns.add(oldTable.getColumn(0));
		newColumns.add(newColumn);
		if (columnCount >= 3)
		{
			newColumns.add(oldTable.getColumn(columnCount - 2));
			newColumns.add(oldTable.getColumn(columnCount - 1));
		}
		
		ArrayList dataColumns = new ArrayList();
		dataColumns.add(oldTable.getDataColumn(0));
		dataColumns.add(newColumnDataColumn);
		if (columnCount >= 3)
		{
			dataColumns.add(oldTable.getDataColumn(columnCount - 2));
			dataColumns.add(oldTable.getDataColumn(columnCount - 1));
		}
		
		DataTable newTable = new DataTable(context, newColumns, dataColumns, rowCount, false);
		
		DataTableResult sparklineResult = new DataTableResult(oldResult.getWidgetId(), newTable, oldResult.getMaxCells());
		
		return sparklineResult;
	}
	
	/**
	 * The six LAST_ types use a single request over recent periods; every other type compares a
	 * previous range with a current one.
	 */
	private static boolean isLastPeriodsType(DashboardIndicatorVisualizationType indicatorType)
	{
		switch (indicatorType)
	{
			case LAST_MINUTES:
			case LAST_HOURS:
			case LAST_DAYS:
			case LAST_MONTHS:
			case LAST_QUARTERS:
			case LAST_YEARS:
				return true;
			default:
				return false;
		
		}
	}
	
	/**
	 * Quarters are aggregated by MONTH, and any type not listed also falls back to MONTH.
	 */
	private static DashboardDateAggregationType getDateAggregationType(DashboardIndicatorVisualizationType indicatorType)
	{
		switch (indicatorType)
	{
			case LAST_MINUTES:
				return DashboardDateAggregationType.MINUTE;
			case LAST_HOURS:
				return DashboardDateAggregationType.HOUR;
			case LAST_DAYS:
				return DashboardDateAggregationType.DAY;
			case LAST_MONTHS:
				return DashboardDateAggregationType.MONTH;
			case LAST_QUARTERS:
				return DashboardDateAggregationType.MONTH;
			case LAST_YEARS:
				return DashboardDateAggregationType.YEAR;
			default:
				return DashboardDateAggregationType.MONTH;
		
		}
	}
	
	// filters
	
	private DateTimeFilter createPreviousValueFilter(IDataLayerContext context, IndicatorVisualizationDataSpec vizSpec, boolean includeToday)
	{
		DateTimeFilter customFilter = new DateTimeFilter();
		customFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		customFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
		customFilter.setCustomDateRange(new DateRange());
				Calendar today = context.getDateTime().getToday();
		// Excluding today moves the end of the range back one day before the period shift.
		if (!includeToday)
		{
			today = NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.DAY, -1);
		}
		switch (vizSpec.getIndicatorType())
	{
			case YEAR_TO_DATE_PREVIOUS_YEAR:
				Calendar ytdFirstDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, DashboardDateRuleType.YEAR_TO_DATE, 0, includeToday);
					ytdFirstDate = NativeDateFilterUtility.adjustCustomRangeFrom(ytdFirstDate);
					customFilter.getCustomDateRange().setFrom(NativeDateFilterUtility.addDateComponent(NativeNullableUtility.unwrapDateTime(ytdFirstDate), DashboardDateAggregationType.YEAR, -1));
					customFilter.getCustomDateRange().setTo(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.YEAR, -1));
				break;
				
			case MONTH_TO_DATE_PREVIOUS_YEAR:
				Calendar mtdFirstDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, DashboardDateRuleType.MONTH_TO_DATE, 0, includeToday);
					mtdFirstDate = NativeDateFilterUtility.adjustCustomRangeFrom(mtdFirstDate);
					customFilter.getCustomDateRange().setFrom(NativeDateFilterUtility.addDateComponent(NativeNullableUtility.unwrapDateTime(mtdFirstDate), DashboardDateAggregationType.YEAR, -1));
					customFilter.getCustomDateRange().setTo(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.YEAR, -1));
				break;
				
			case MONTH_TO_DATE_PREVIOUS_MONTH:
				Calendar mtdFirstDate2 = NativeDateFilterUtility.getFromDateForDateRangeType(context, DashboardDateRuleType.MONTH_TO_DATE, 0, includeToday);
					mtdFirstDate2 = NativeDateFilterUtility.adjustCustomRangeFrom(mtdFirstDate2);
					customFilter.getCustomDateRange().setFrom(NativeDateFilterUtility.addDateComponent(NativeNullableUtility.unwrapDateTime(mtdFirstDate2), DashboardDateAggregationType.MONTH, -1));
					customFilter.getCustomDateRange().setTo(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.MONTH, -1));
				break;
				
			case QUARTER_TO_DATE_PREVIOUS_YEAR:
					Calendar qtdFirstDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, DashboardDateRuleType.QUARTER_TO_DATE, 0, includeToday);
					qtdFirstDate = NativeDateFilterUtility.adjustCustomRangeFrom(qtdFirstDate);
					customFilter.getCustomDateRange().setFrom(NativeDateFilterUtility.addDateComponent(NativeNullableUtility.unwrapDateTime(qtdFirstDate), DashboardDateAggregationType.YEAR, -1));
					customFilter.getCustomDateRange().setTo(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.YEAR, -1));
				break;
				
			case QUARTER_TO_DATE_PREVIOUS_QUARTER:
					Calendar qtdFirstDate2 = NativeDateFilterUtility.getFromDateForDateRangeType(context, DashboardDateRuleType.QUARTER_TO_DATE, 0, includeToday);
					qtdFirstDate2 = NativeDateFilterUtility.adjustCustomRangeFrom(qtdFirstDate2);
					customFilter.getCustomDateRange().setFrom(NativeDateFilterUtility.addDateComponent(NativeNullableUtility.unwrapDateTime(qtdFirstDate2), DashboardDateAggregationType.MONTH, -3));
					customFilter.getCustomDateRange().setTo(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.MONTH, -3));
				break;
		}
		return customFilter;
	}
	
	/**
	 * The current period is expressed as a date rule rather than a fixed range, with includeToday
	 * passed on. Types not listed leave the rule unset.
	 */
	private DateTimeFilter createCurrentValueFilter(IndicatorVisualizationDataSpec vizSpec, boolean includeToday)
	{
		DateTimeFilter customFilter = new DateTimeFilter();
		customFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		customFilter.setIncludeToday(includeToday);
		
		switch (vizSpec.getIndicatorType())
	{
			case YEAR_TO_DATE_PREVIOUS_YEAR:
				customFilter.setRuleType(DashboardDateRuleType.YEAR_TO_DATE);
				break;
				
			case QUARTER_TO_DATE_PREVIOUS_YEAR:
			case QUARTER_TO_DATE_PREVIOUS_QUARTER:
				customFilter.setRuleType(DashboardDateRuleType.QUARTER_TO_DATE);
				break;
			case MONTH_TO_DATE_PREVIOUS_YEAR:
			case MONTH_TO_DATE_PREVIOUS_MONTH:
				customFilter.setRuleType(DashboardDateRuleType.MONTH_TO_DATE);
				break;
		}
		return customFilter;
	}
	
	/**
	 * Computes a custom range covering the last N whole periods before the current one. Example
	 * with N = 2: LAST_DAYS covers today - 2 through yesterday; LAST_MONTHS runs from the first
	 * day of the month two months back to the last day of last month; LAST_HOURS runs from the
	 * current hour truncated minus 2 hours to the truncated hour. Types not listed are treated as
	 * years.
	 */
	private DateTimeFilter createLastPeriodsFilter(IDataLayerContext context, DashboardIndicatorVisualizationType indicatorType, int indicatorPeriods)
	{
		Calendar oldLowerBound = null;
		Calendar oldUpperBound = null;
		Calendar today = context.getDateTime().getToday();
		Calendar now = context.getDateTime().getNow();
		boolean isDateTimeFilter = true;
		switch (indicatorType)
	{
		case LAST_MINUTES:
			oldUpperBound = NativeDateFilterUtility.truncateToMinute(now);
			oldLowerBound = NativeDateFilterUtility.addDateComponent(oldUpperBound, DashboardDateAggregationType.MINUTE, -indicatorPeriods);
			break;
		case LAST_HOURS:
			oldUpperBound = NativeDateFilterUtility.truncateToHour(now);
			oldLowerBound = NativeDateFilterUtility.addDateComponent(oldUpperBound, DashboardDateAggregationType.HOUR, -indicatorPeriods);
			break;
		case LAST_DAYS:
			oldLowerBound =  NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.DAY, -indicatorPeriods);
			oldUpperBound = NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.DAY, -1);
			break;
		case LAST_MONTHS:
			oldLowerBound = NativeDateFilterUtility.getFirstDateOfTheMonthForDate(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.MONTH, -indicatorPeriods));
			oldUpperBound = NativeDateFilterUtility.addDateComponent(NativeDateFilterUtility.getFirstDateOfTheMonth(context), DashboardDateAggregationType.DAY, -1);
			break;
		case LAST_QUARTERS:
			oldLowerBound = NativeDateFilterUtility.getFirstDateOfTheQuarterForDate(NativeDateFilterUtility.addDateComponent(today, DashboardDateAggregationType.MONTH, -indicatorPeriods * 3), 0);
			oldUpperBound = NativeDateFilterUtility.addDateComponent(NativeDateFilterUtility.getFirstDateOfTheQuarter(context, 0), DashboardDateAggregationType.DAY, -1);
			break;
		case LAST_YEARS:
		default:
			// Years run from the start of this year moved back N years to the day before this year
			// starts.
			oldLowerBound = NativeDateFilterUtility.addDateComponent(NativeDateFilterUtility.getFirstDateOfTheYear(context, 0), DashboardDateAggregationType.YEAR, -indicatorPeriods);
			oldUpperBound = NativeDateFilterUtility.addDateComponent(NativeDateFilterUtility.getFirstDateOfTheYear(context, 0), DashboardDateAggregationType.DAY, -1);
			break;
		}
		
		DateTimeFilter customFilter = new DateTimeFilter();
		customFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		customFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
		customFilter.setCustomDateRange(new DateRange());
		customFilter.getCustomDateRange().setFrom(oldLowerBound);
		customFilter.getCustomDateRange().setTo(oldUpperBound);
		
		// Only minute and hour ranges are marked as date-time ranges; the others are date ranges.
		isDateTimeFilter = indicatorType == DashboardIndicatorVisualizationType.LAST_HOURS || indicatorType == DashboardIndicatorVisualizationType.LAST_MINUTES;
		
		customFilter.getCustomDateRange().setIsDateTimeFilter(isDateTimeFilter);
		return customFilter;
	}
	
	private XmlaFilter createLastPeriodsXmlaFilter(IDataLayerContext context, DashboardIndicatorVisualizationType indicatorType, int indicatorPeriods)
	{
		DateTimeFilter dateFilter = this.createLastPeriodsFilter(context, indicatorType, indicatorPeriods);
		return VisualizationDataService.createXmlaDateFilter(dateFilter);
	}
	
	/**
	 * Copies filter type, rule, custom range and includeToday into an XMLA date filter and wraps
	 * it in an XmlaFilter.
	 */
	private static XmlaFilter createXmlaDateFilter(DateTimeFilter dateTimeFilter)
	{
		XmlaDateFilter dateFilter = new XmlaDateFilter();
		dateFilter.setFilterType(dateTimeFilter.getFilterType());
		dateFilter.setRuleType(dateTimeFilter.getRuleType());
		dateFilter.setCustomDateRange(dateTimeFilter.getCustomDateRange());
		dateFilter.setIncludeToday(dateTimeFilter.getIncludeToday());
		XmlaFilter xmlaFilter = new XmlaFilter();
		xmlaFilter.setFilter(dateFilter);
		return xmlaFilter;
	}
	
// #region Async handling
	
	public static TaskHandle runAllRequests(final IDataLayerContext context, final DataLayerAsyncRequestBlock requestExecutor, ArrayList requests, final DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		TaskHandle task = new TaskHandle();
		
		task.addInternalTask(VisualizationDataService.runRequests(context, requestExecutor, requests, 0, new ArrayList(), handler, errorHandler));
		
		return task;
	}
	
	/**
	 * Schedules one request on the task executor and, when it succeeds, appends its result and
	 * starts the next request, so requests never overlap. Each step's handle is added to the
	 * previous step's handle, forming a chain. The cancelled flag is checked before the request
	 * starts and again before its result is used.
	 */
	private static TaskHandle runRequests(final IDataLayerContext context, final DataLayerAsyncRequestBlock requestExecutor, final ArrayList requests, final int currentIndex, final ArrayList resultList, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final Object currentRequest = requests.get(currentIndex);
		final TaskHandle task = new TaskHandle();
		
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() { public void invoke() {
			
			if (task.getIsCancelled())
			{
				return;
			}
			
			requestExecutor.invoke(currentRequest, new DataLayerObjectSuccessBlock() { public void invoke(Object response) {
				
				if (task.getIsCancelled())
				{
					return;
				}
				
				// Every response adds exactly one entry through wrapNull, so result positions
				// match request positions.
				resultList.add(NativeDataLayerUtility.wrapNull(response));
				
				int nextIndex = currentIndex + 1;
				
				// After the last request the full list goes to the handler; otherwise the next
				// index runs as a new step.
				if (nextIndex == requests.size())
				{
					handler.invoke(resultList);
				}
				
				else // do next request
{
					task.addInternalTask(VisualizationDataService.runRequests(context, requestExecutor, requests, nextIndex, resultList, handler, errorHandler));
				}
			}}, errorHandler);
		}}, errorHandler);
		
		return task;
	}
	
	// #endregion
	

	

}
