/*
 * Helpers for an XMLA-style data layer: matching dimension elements and measures by unique name
 * across a data spec's row, column and filter lists, building model objects from schema rowset
 * maps, and post-processing result tables. The main path is calculateMeasures. It orders
 * calculated measures with sortPostCalculatedMeasures and pads the table with addEmptyColumns so
 * each measure group has a fixed stride. It then evaluates every calculated measure cell by cell
 * through one shared XmlaColumnDataProvider and splices the new columns in, dropping the
 * placeholders. Column captions come from buildNameFromNotCalculatedMeasureInScope, and hidden
 * measures can later be stripped with removeHiddenColumns.
 */
package com.lorvotor.reportplus.datalayer.engine.xmla;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasureGroup;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.XmlaAxisMember;
import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;
import com.lorvotor.reportplus.datalayer.engine.util.DirectedGraph;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class XmlaUtils
{
	/**
	 * DIMENSION_TYPE rowset value that marks a dimension, hierarchy or set as DATE; any other
	 * value, including an unparseable one read as 0, maps to REGULAR.
	 */
	public static final int SSAS_DIMTYPE_TIME    = 1;
	public static final int SSAS_DIMTYPE_MEASURE = 2;
	/**
	 * LEVEL_DBTYPE rowset value that marks a level as DATE in loadXmlaLevel.
	 */
	public static final int SSAS_DATE_LEVEL_DB_TYPE = 7;

	/**
	 * Appends source elements to destination in order without removing duplicates; a null or empty
	 * source is a no-op, so destination may only be null in that case.
	 */
	public static void addAllFields (ArrayList<XmlaDimensionElement> destination, ArrayList<XmlaDimensionElement> source)
	{
		if (source == null || source.size() == 0)
			return;

		for (XmlaDimensionElement element : source)
			destination.add(element);
	}

	/**
	 * Resolves the hierarchy an element belongs to: a dimension maps to its default hierarchy, a
	 * hierarchy to itself, and a level or set to its owning hierarchy; any other element type
	 * gives null.
	 */
	public static String getHierarchyForDimensionElement (XmlaDimensionElement element)
	{
		if (element instanceof XmlaDimension)
			return ((XmlaDimension)element).getDefaultHierarchy();

		if (element instanceof XmlaHierarchy)
			return ((XmlaHierarchy)element).getUniqueName();

		if (element instanceof XmlaHierarchyLevel)
			return ((XmlaHierarchyLevel)element).getHierarchyUniqueName();

		if (element instanceof XmlaSet)
			return ((XmlaSet)element).getHierarchyUniqueName();

		return null;
	}

	/**
	 * A null list counts as not found; each element must have a non-null dimension unique name,
	 * since equals is called on it; a level of a dimension counts as that dimension being present.
	 */
	public static boolean isDimensionInList (String dimensionUniqueName, ArrayList<XmlaDimensionElement> list)
	{
		if (list == null)
			return false;

		for (XmlaDimensionElement currentElement : list)
			if (currentElement.getDimensionUniqueName().equals(dimensionUniqueName))
				return true;

		return false;
	}

	/**
	 * Elements whose hierarchy resolves to null, such as element types not handled by
	 * getHierarchyForDimensionElement, never match.
	 */
	public static boolean isHierarchyInList (String hierarchyUniqueName, ArrayList<XmlaDimensionElement> list)
	{
		if (list == null)
			return false;

		for (XmlaDimensionElement currentElement : list)
		{
			String hierarchyUniqueNameForCurrent = getHierarchyForDimensionElement(currentElement);
			if (hierarchyUniqueNameForCurrent != null && hierarchyUniqueNameForCurrent.equals(hierarchyUniqueName))
				return true;
		}

		return false;
	}

	/**
	 * Checks only the row and column axes; filters are checked separately by isDimensionInFilters.
	 */
	public static boolean isDimensionInAxes (XmlaDataSpec dataSpec, String dimensionUniqueName)
	{
		return isDimensionInList(dimensionUniqueName, dataSpec.getRows()) || isDimensionInList(dimensionUniqueName, dataSpec.getColumns());
	}

	public static boolean isHierarchyInAxes (XmlaDataSpec dataSpec, String hierarchyUniqueName)
	{
		return isHierarchyInList(hierarchyUniqueName, dataSpec.getRows()) || isHierarchyInList(hierarchyUniqueName, dataSpec.getColumns());
	}

	public static boolean isDimensionInFilters (XmlaDataSpec dataSpec, String dimensionUniqueName)
	{
		return isDimensionInList(dimensionUniqueName, dataSpec.getFilters());
	}

	public static boolean isHierarchyInFilters (XmlaDataSpec dataSpec, String hierarchyUniqueName)
	{
		return isHierarchyInList(hierarchyUniqueName, dataSpec.getFilters());
	}
	
	/**
	 * Exact unique-name match through getElement; unlike isDimensionInList, the list must not be
	 * null.
	 */
	public static boolean isFieldInList (String uniqueName, ArrayList<XmlaDimensionElement> list)
	{
		return getElement(list, uniqueName) != null;
	}

	/**
	 * Returns the first element whose unique name equals uniqueName, or null; each element's
	 * unique name must be non-null.
	 */
	public static XmlaDimensionElement getElement (ArrayList<XmlaDimensionElement> list, String uniqueName)
	{
		for (XmlaDimensionElement currentElement : list)
			if (currentElement.getUniqueName().equals(uniqueName))
				return currentElement;
		
		return null;
	}
	
	public static boolean isMeasureInList (String uniqueName, ArrayList<XmlaMeasure> measures)
	{
		for (XmlaMeasure currentElement : measures)
			if (currentElement.getUniqueName().equals(uniqueName))
				return true;
	
		return false;
	}

	/**
	 * A field is on the data axes if it is a row or column element or one of the measures; filters
	 * are not consulted.
	 */
	public static boolean isFieldInDataAxes (XmlaDataSpec dataSpec, String uniqueName)
	{
		return isFieldInList(uniqueName, dataSpec.getRows()) || isFieldInList(uniqueName, dataSpec.getColumns()) || isMeasureInList(uniqueName, dataSpec.getMeasures());
	}

	/**
	 * Converts today to seconds since the reference time, subtracts 86,400 seconds (24 * 60 * 60)
	 * and converts back to a Calendar.
	 */
	public static Calendar getYesterday (IDataLayerContext context)
	{
		return NativeExprUtility.getDateFromSecondsSinceReferenceTime(NativeExprUtility.getSecondsSinceReferenceTime(context.getDateTime().getToday()) - 24 * 60 * 60);
	}

	/**
	 * Builds a dimension from one schema rowset row; missing keys leave the matching property
	 * null, and the type is only set when DIMENSION_TYPE is present.
	 */
	public static XmlaDimension loadXmlaDimension (HashMap rowMap)
	{
    	XmlaDimension dimension = new XmlaDimension();

		dimension.setUniqueName(loadStringAttribute(rowMap, "DIMENSION_UNIQUE_NAME"));
		// The dimension's own unique name doubles as its dimension unique name so
		// isDimensionInList matches a dimension element itself.
		dimension.setDimensionUniqueName(dimension.getUniqueName());
		dimension.setCaption(loadStringAttribute(rowMap, "DIMENSION_CAPTION"));

		if (rowMap.containsKey("DIMENSION_TYPE"))
			dimension.setDimensionType(NativeDataLayerUtility.toInt(rowMap.get("DIMENSION_TYPE"), 0) == XmlaUtils.SSAS_DIMTYPE_TIME ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);
		
		dimension.setDefaultHierarchy(loadStringAttribute(rowMap, "DEFAULT_HIERARCHY"));

		return dimension;
	}

	public static XmlaHierarchy loadXmlaHierarchy (HashMap rowMap)
    {
    	XmlaHierarchy hierarchy = new XmlaHierarchy();

    	hierarchy.setDimensionUniqueName(loadStringAttribute(rowMap, "DIMENSION_UNIQUE_NAME"));
    	hierarchy.setUniqueName(loadStringAttribute(rowMap, "HIERARCHY_UNIQUE_NAME"));
    	hierarchy.setCaption(loadStringAttribute(rowMap, "HIERARCHY_CAPTION"));
    	hierarchy.setDescription(loadStringAttribute(rowMap, "DESCRIPTION"));
    	hierarchy.setDefaultMember(loadStringAttribute(rowMap, "DEFAULT_MEMBER"));

    	// Cardinality and origin are only set when their keys are present, so absent keys keep the
    	// object's defaults rather than 0.
    	if (rowMap.containsKey("HIERARCHY_CARDINALITY"))
    		hierarchy.setCardinality(NativeDataLayerUtility.toInt(rowMap.get("HIERARCHY_CARDINALITY"), 0));
    	
    	if (rowMap.containsKey("HIERARCHY_ORIGIN"))
    		hierarchy.setOrigin(NativeDataLayerUtility.toInt(rowMap.get("HIERARCHY_ORIGIN"), 0));

    	hierarchy.setAllMember(rowMap.containsKey("ALL_MEMBER") ? (String)rowMap.get("ALL_MEMBER") : null);
    	hierarchy.setDisplayFolder(rowMap.containsKey("HIERARCHY_DISPLAY_FOLDER") ? (String)rowMap.get("HIERARCHY_DISPLAY_FOLDER") : null);
    	
		if (rowMap.containsKey("DIMENSION_TYPE"))
			hierarchy.setDimensionType(NativeDataLayerUtility.toInt(rowMap.get("DIMENSION_TYPE"), 0) == XmlaUtils.SSAS_DIMTYPE_TIME ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);

    	return hierarchy;
    }

	/**
	 * Unlike the dimension, hierarchy and set loaders, a level's type is derived from LEVEL_DBTYPE
	 * rather than DIMENSION_TYPE.
	 */
	public static XmlaHierarchyLevel loadXmlaLevel (HashMap rowMap)
	{
		XmlaHierarchyLevel level = new XmlaHierarchyLevel();

		level.setDimensionUniqueName(loadStringAttribute(rowMap, "DIMENSION_UNIQUE_NAME"));
		level.setHierarchyUniqueName(loadStringAttribute(rowMap, "HIERARCHY_UNIQUE_NAME"));
		level.setUniqueName(loadStringAttribute(rowMap, "LEVEL_UNIQUE_NAME"));
		level.setCaption(loadStringAttribute(rowMap, "LEVEL_CAPTION"));

		if (rowMap.containsKey("LEVEL_CARDINALITY"))
			level.setCardinality(NativeDataLayerUtility.toInt(rowMap.get("LEVEL_CARDINALITY"), 0));
		if (rowMap.containsKey("LEVEL_NUMBER"))
			level.setLevelNumber(NativeDataLayerUtility.toInt(rowMap.get("LEVEL_NUMBER"), 0));
		
		if (rowMap.containsKey("LEVEL_DBTYPE"))
			level.setDimensionType(NativeDataLayerUtility.toInt(rowMap.get("LEVEL_DBTYPE"), 0) == SSAS_DATE_LEVEL_DB_TYPE ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);

		return level;
	}

	public static XmlaMeasure loadXmlaMeasure (HashMap rowMap)
	{
		XmlaMeasure measure = new XmlaMeasure();

		measure.setUniqueName(loadStringAttribute(rowMap, "MEASURE_UNIQUE_NAME"));
		measure.setCaption(loadStringAttribute(rowMap, "MEASURE_CAPTION"));
		measure.setMeasureGroupName(loadStringAttribute(rowMap, "MEASUREGROUP_NAME"));
		measure.setDisplayFolder(loadStringAttribute(rowMap, "MEASURE_DISPLAY_FOLDER"));

		return measure;
	}

	public static XmlaMeasureGroup loadXmlaMeasureGroup (HashMap rowMap)
	{
		XmlaMeasureGroup group = new XmlaMeasureGroup();
		
		group.setCaption(loadStringAttribute(rowMap, "MEASUREGROUP_CAPTION"));
		group.setName(loadStringAttribute(rowMap, "MEASUREGROUP_NAME"));

		return group;
	}

	public static XmlaSet loadXmlaSet(HashMap rowMap)
    {   
        XmlaSet set = new XmlaSet();

        set.setDimensionUniqueName(rowMap.containsKey("DIMENSION_UNIQUE_NAME") ? (String)rowMap.get("DIMENSION_UNIQUE_NAME") : null);
        set.setHierarchyUniqueName(rowMap.containsKey("HIERARCHY_UNIQUE_NAME") ? (String)rowMap.get("HIERARCHY_UNIQUE_NAME") : null);
        // The set's unique name is SET_NAME wrapped in square brackets, e.g. Top10 becomes
        // [Top10]; a missing SET_NAME is concatenated as the text null.
        set.setUniqueName("[" + (rowMap.containsKey("SET_NAME") ? (String)rowMap.get("SET_NAME") : null) + "]");
        set.setCaption(rowMap.containsKey("SET_CAPTION") ? (String)rowMap.get("SET_CAPTION") : null);
        set.setDisplayFolder(rowMap.containsKey("SET_DISPLAY_FOLDER") ? (String)rowMap.get("SET_DISPLAY_FOLDER") : null);
		
		if (rowMap.containsKey("DIMENSION_TYPE"))
			set.setDimensionType(NativeDataLayerUtility.toInt(rowMap.get("DIMENSION_TYPE"), 0) == XmlaUtils.SSAS_DIMTYPE_TIME ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);

        return set;
    }

    /**
     * Returns null when the key is absent; a present value must be a String or the cast throws
     * ClassCastException.
     */
    private static String loadStringAttribute (HashMap rowMap, String attributeName)
    {
    	return rowMap.containsKey(attributeName) ? (String)rowMap.get(attributeName) : null;
    }

    /**
     * Linear search returning the first dimension with the given unique name, or null; the list
     * must not be null.
     */
    public static XmlaDimension getDimension (ArrayList<XmlaDimension> dimensions, String uniqueName)
	{
		for (XmlaDimension currentDimension : dimensions)
			if (currentDimension.getUniqueName().equals(uniqueName))
				return currentDimension;
		
		return null;
	}
	
	public static XmlaHierarchy getHierarchy (ArrayList<XmlaHierarchy> hierarchies, String uniqueName)
	{
		for (XmlaHierarchy currentHierarchy : hierarchies) 
			if (currentHierarchy.getUniqueName().equals(uniqueName))
				return currentHierarchy;
		
		return null;
	}
	
	/**
	 * Builds a multi-line caption for a calculated column from the tuple of the first real measure
	 * column at or after column, joining lines with the platform-independent newline. Example:
	 * tuple captions Europe, France, Sales with measuresPerGroup 1 give Europe and France on two
	 * lines; with measuresPerGroup 3 and measureName M the lines are Europe, France, M. For a
	 * total column every line except a replaced last one is the localized grand_total text.
	 */
	public static String buildNameFromNotCalculatedMeasureInScope (IDataTable dataTable, int column, int measuresPerGroup, String measureName)
	{
		XmlaMeasureColumn resolvedColumn = (XmlaMeasureColumn)dataTable.getColumns().get(column);
		
		//skip empty placeholder columns until a real measure column is reached
		while(resolvedColumn instanceof XmlaEmptyColumn)
		{
			column++;
			resolvedColumn = (XmlaMeasureColumn)dataTable.getColumns().get(column);
		}
		
		// A tuple of size 1 with measuresPerGroup 1 gives zero iterations, so the result is built
		// from an empty builder.
		int iterationCount = resolvedColumn.getTuple().size();
		//with a single measure the last tuple member is left out of the name;
		//otherwise the last part of the name is the supplied measure name
		if(measuresPerGroup == 1)
			iterationCount--;

		String resultString;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < iterationCount; i++)
		{
			if (i > 0)
				builder.append(NativeDataLayerUtility.platformIndependentNewLine());

			// Only the last line is replaced, and only when more than one measure is in play and a
			// name was supplied.
			if(i == iterationCount - 1 && measuresPerGroup > 1 && measureName != null)
				builder.append(measureName);
			//total columns use the localized "Grand Total" text instead of the member captions
			else if (resolvedColumn.getIsTotalColumn())
				builder.append(NativeDataLayerLocalizeUtil.localize("grand_total"));
			else
				builder.append(resolvedColumn.getTuple().get(i).getCaption());
		}
		resultString = NativeDataLayerUtility.getStringFromBuilder(builder);
		
		return resultString;
	}
	
	/**
	 * True as soon as any measure in the spec is flagged hidden; an empty measure list gives
	 * false.
	 */
	public static boolean hasHiddenColumns (XmlaDataSpec dataSpec)
	{
		for (XmlaMeasure currentMeasure : dataSpec.getMeasures())
			if (currentMeasure.getIsHidden())
				return true;
		
		return false;
	}
	
	/**
	 * Keeps every non-measure column and drops measure columns whose source measure is hidden,
	 * plus total measure columns when removeTotalColumns is set. Column metadata and data columns
	 * are kept in step at the same indices, and the row count and totals-row flag are carried
	 * over. Each measure column must have a non-null source measure.
	 */
	public static IDataTable removeHiddenColumns (IDataLayerContext context, IDataTable dataTable, boolean removeTotalColumns)
	{
		ArrayList<TableColumn> filteredColumns = new ArrayList<TableColumn>();
		ArrayList<DataColumn> filteredData = new ArrayList<DataColumn>();
		
		for (int currentColumn = 0; currentColumn < dataTable.getColumnCount(); currentColumn++)
		{
			if (dataTable.getColumns().get(currentColumn) instanceof XmlaMeasureColumn)
			{
				XmlaMeasureColumn measureColumn = (XmlaMeasureColumn)dataTable.getColumns().get(currentColumn);
				
				if (removeTotalColumns && measureColumn.getIsTotalColumn())
					continue;

				if (measureColumn.getSourceMeasure().getIsHidden())
					continue;
			}

			filteredColumns.add(dataTable.getColumns().get(currentColumn));
			filteredData.add(dataTable.getDataColumn(currentColumn));
		}

		return new DataTable(context, filteredColumns, filteredData, dataTable.getRowCount(), dataTable.hasTotalsRow());	
	}

	/**
	 * Mutable holder read by the anonymous error callback in sortPostCalculatedMeasures; the
	 * reference is final so the callback can capture it, while currentMeasure changes per loop
	 * step so errors name the measure being parsed.
	 */
	static class SortPostCalculatedMeasuresState
	{
		public XmlaMeasure           currentMeasure;
		public DataLayerErrorBlock   errorHandler;
	};

	/**
	 * Returns the indices, within measures, of the calculated measures in the order they should be
	 * evaluated, or null after reporting through errorHandler. Only calculated measures become
	 * graph nodes, and an edge runs from each one to every calculated measure its expression
	 * references; references to other names add no edge. Example: measures A (base), B = C * 2, C
	 * = A + 1 give nodes B and C with edge B to C; with dependencies listed first the result is
	 * [2, 1].
	 */
	public static int[] sortPostCalculatedMeasures (ArrayList<XmlaMeasure> measures, DataLayerErrorBlock errorHandler)
	{
		final SortPostCalculatedMeasuresState state = new SortPostCalculatedMeasuresState();
		state.errorHandler = errorHandler;

		HashMap<String, XmlaMeasure> allCalculatedMeasures = new HashMap<String, XmlaMeasure>();
		HashMap<String, Integer>     sourceIndices         = new HashMap<String, Integer>();
		DirectedGraph                graph                 = new DirectedGraph();

		int measureCount = measures.size();
		for (int i = 0 ; i < measureCount ; i++)
		{
			XmlaMeasure measure = measures.get(i);
			if (!measure.getIsCalculated())
				continue;

			graph.addNode(measure.getUniqueName());
			allCalculatedMeasures.put(measure.getUniqueName(), measure);
			// If two calculated measures share a unique name, the later index overwrites the
			// earlier one, so the result has one entry for that name.
			sourceIndices.put(measure.getUniqueName(), Integer.valueOf(i));
		}

		state.currentMeasure = null;
		for (XmlaMeasure measure : measures)
		{
			state.currentMeasure = measure;
			if (!state.currentMeasure.getIsCalculated())
				continue;

			// A parse failure is reported with the measure name and expression, and
			// getReferencedColumns then returning null ends the whole sort with null.
			ArrayList<String> references = ExpressionParser.getReferencedColumns(state.currentMeasure.getExpression(), new DataLayerErrorBlock()
			{
				@Override public void invoke (ReportPlusError error)
				{
					state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Parsing failed for measure " + state.currentMeasure.getUniqueName() + " (" + state.currentMeasure.getExpression() + "), parsing measures: " + error.getErrorMessage(), error.getNativeError()));
				}
			});
			if (references == null)
				return null;

			for (String name : references)
			{
				if (!allCalculatedMeasures.containsKey(name))
					continue;

				graph.addEdge(state.currentMeasure.getUniqueName(), name);
			}
		}

		ArrayList<String> sorted = new ArrayList<String>();
		ArrayList<String> invalidReferences = new ArrayList<String>();
		// analyzeDependencies fills sorted with the node order and invalidReferences with the
		// offending names; on failure the invalid names are reported as one joined string.
		if (!graph.analyzeDependencies(sorted, invalidReferences))
		{
			errorHandler.invoke(new ReportPlusError("Invalid references found: " + EngineUtility.stringListToString(invalidReferences)));
			return null;
		}

		// Maps each sorted name back to its original index; the result length is the number of
		// distinct calculated measure names.
		int count = allCalculatedMeasures.size();
		int[] result = new int[count];
		for (int i = 0 ; i < count ; i++)
			result[i] = sourceIndices.get(sorted.get(i));

		return result;
	}

	/**
	 * Pads the table so that, after the leading columns, every measure group has one column per
	 * non-calculated measure in spec order, inserting an XmlaEmptyColumn with an empty data column
	 * wherever an expected measure is absent. A cursor cycles over the non-calculated measures and
	 * wraps to 0 after the last. Example: measures X, Y, Z and columns X, Z, Y give X, empty, Z,
	 * empty, Y. Every measure column's source measure must be one of the non-calculated measures,
	 * since the inner loop only stops on a match. Gaps after the last existing column are not
	 * filled.
	 */
	public static IDataTable addEmptyColumns (IDataLayerContext context, XmlaDataSpec parameters, IDataTable dataTable)
	{
		ArrayList<XmlaMeasure> notCalculatedMeasures = new ArrayList<XmlaMeasure>();
		for (XmlaMeasure measure : parameters.getMeasures())
		{
			if (measure.getIsCalculated())
				continue;

			notCalculatedMeasures.add(measure);
		}
		int notCalculatedMeasureCount = notCalculatedMeasures.size();

		ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();
		ArrayList<TableColumn> tableColumns = new ArrayList<TableColumn>();

		int measureIterator = 0;
		int columnCount = dataTable.getColumnCount();
		for (int i = 0; i < columnCount; i++)
		{
			TableColumn column = dataTable.getColumn(i);
			// Non-measure columns such as row headers are copied through unchanged and do not
			// advance the measure cursor.
			if (!(column instanceof XmlaMeasureColumn))
			{
				dataColumns.add(dataTable.getDataColumn(i));
				tableColumns.add(dataTable.getColumn(i));
				continue;
			}

			XmlaMeasureColumn measureColumn = (XmlaMeasureColumn)column;
			boolean found = false;
			while (!found)
			{
				found = EngineUtility.objectsAreEqual(measureColumn.getSourceMeasure(), notCalculatedMeasures.get(measureIterator));
				if (found)
				{
					dataColumns.add(dataTable.getDataColumn(i));
					tableColumns.add(dataTable.getColumn(i));
				}
				else
				{
					dataColumns.add(new DataColumn(null, null, DashboardDataType.STRING1));
					tableColumns.add(new XmlaEmptyColumn());
				}
				measureIterator++;
				if (measureIterator == notCalculatedMeasureCount)
					measureIterator = 0;
			}
		}
		
		return new DataTable(context, tableColumns, dataColumns, dataTable.getRowCount(), dataTable.hasTotalsRow());
	}

	/**
	 * Evaluates the calculated measures for every cell of each measure group and returns a new
	 * table with their columns inserted, or null after reporting through errorHandler. Steps run
	 * in a fixed order: sort the dependencies, pad the table, create evaluators in sorted order,
	 * evaluate by group, row and measure, then assemble. Because each calculated column is
	 * registered with the shared data provider when first created, a measure evaluated later in
	 * the same row can read one evaluated earlier.
	 */
	public static IDataTable calculateMeasures (IDataLayerContext context, XmlaDataSpec parameters, IDataTable dataTable, DataLayerErrorBlock errorHandler)
	{
		ArrayList<ExprEvaluator> evaluators = new ArrayList<ExprEvaluator>();

		// At least one leading column is treated as the row header even when the spec has no row
		// fields.
		int rowAxisLevels = Math.max(1, parameters.getRows().size());
		int columnAxisLevels = parameters.getColumns().size();
		int measureCount = parameters.getMeasures().size();

		int[] calculationOrder = sortPostCalculatedMeasures(parameters.getMeasures(), errorHandler);
		if (calculationOrder == null)
			return null;

		// From here on dataTable is the padded table, so each group is exactly the number of
		// non-calculated measures wide.
		dataTable = addEmptyColumns(context, parameters, dataTable);

		int rowCount = dataTable.getRowCount();
		int columnCount = dataTable.getColumnCount();

		XmlaColumnDataProvider dataProvider = new XmlaColumnDataProvider(parameters, dataTable);
		int calculatedMeasureCount = calculationOrder.length;
		for (int i = 0; i < calculatedMeasureCount; i++)
		{
			int measureIndex = calculationOrder[i];
			XmlaMeasure measure = parameters.getMeasures().get(measureIndex);

			// Each calculated expression is parsed again here; the first parse error stops the
			// whole calculation.
			ExprParsedExpression parsedExpression = ExpressionParser.parse(measure.getExpression());
			if (parsedExpression.getError() != null)
			{
				errorHandler.invoke(parsedExpression.getError());
				return null;
			}
			ExprEvaluationContext evaluationContext = new ExprEvaluationContext(dataProvider, context);
			evaluationContext.setCalculatedFieldName(measure.getUniqueName());
			evaluators.add(new ExprEvaluator(evaluationContext, parsedExpression.getNodes()));
		}

		//member keys and data columns of the row levels, used to find the last row of each scope
		ArrayList<Object> rowMembers = null;
		ArrayList<DataColumn> rowDataColumns = null;
		if (rowAxisLevels > 1)
		{
			rowMembers = new ArrayList<Object>();
			rowDataColumns = new ArrayList<DataColumn>();
			for (int i = 0; i < rowAxisLevels - 1; i++)
			{
				rowMembers.add(NativeDataLayerUtility.wrapNull(null));
				rowDataColumns.add(dataTable.getDataColumn(i));
			}
		}

		//index of the last data row, excluding the totals row
		int visibleRowCount;
		// Example: 10 rows with a totals row give 8, the index of the last data row; without a
		// totals row it is 9.
		if (dataTable.hasTotalsRow())
			visibleRowCount = rowCount - 2;
		else
			visibleRowCount = rowCount - 1;

		HashMap<String, DataColumn> calculatedColumns = new HashMap<String, DataColumn>();
		HashMap<String, XmlaMeasure> originatingMeasures = new HashMap<String, XmlaMeasure>();

		//go through the table and evaluate the expressions of all the measures in the scope
		int canonicalMeasureCountPerMeasureGroup = measureCount - calculatedMeasureCount;
		for (int c = rowAxisLevels; c < columnCount; c += canonicalMeasureCountPerMeasureGroup)
		{
		    // Example: 2 row levels and stride 3 give group index 2 for column 8.
		    int measureGroupIndex = (c - rowAxisLevels) / canonicalMeasureCountPerMeasureGroup;
			boolean createColumn = true;
			boolean isVisibleChildCount = false;

			//last row of the current scope; with a single row level the whole table is one scope
			int vcc = visibleRowCount;
			if (rowAxisLevels > 1)
				vcc = -1;

			for (int r = 0; r < rowCount; r++)
			{	
				// Rows past the last data row, such as the totals row, each start a fresh
				// evaluation scope.
				isVisibleChildCount = r > visibleRowCount;

				// When r passes the end of the current scope, the next scope end is looked up and
				// the evaluation scope is reset for this row.
				if (rowAxisLevels > 1 && r > vcc)
				{
					vcc = EngineUtility.getLastScopeRow(rowDataColumns, r, rowAxisLevels, visibleRowCount, rowMembers);
					isVisibleChildCount = true;
				}

				for (int i = 0; i < calculatedMeasureCount; i++)
				{
					ExprEvaluator evaluator = (ExprEvaluator)NativeDataLayerUtility.unwrapNull(evaluators.get(i));
					if (evaluator == null)
						continue;

					int measureIndex = calculationOrder[i];
					
					// The scope is also reset on the first row of each group, where createColumn
					// is still true, so aggregates do not carry over between groups.
					boolean needResetEvaluationScope = isVisibleChildCount || createColumn;
					dataProvider.setCurrentPosition(r, c, needResetEvaluationScope, vcc);
					if (needResetEvaluationScope)
					{
						evaluator.resetEvaluationContextScope();
					}
					Object result = evaluator.evaluate(true);
					// Only numeric or boolean results are stored; anything else becomes NaN.
					boolean isValidResult = NativeDataLayerUtility.isNumber(result) || NativeDataLayerUtility.isBool(result);

					// The id is the column's final index in the output, where each group spans
					// measureCount columns. Example: row levels 1, measures A, B (base) and C
					// (calculated, index 2), stride 2 give ids 1 + 2 + 0 = 3 for group 0 and 3 + 2
					// + 1 = 6 for group 1, yielding the layout row, A, B, C, A, B, C.
					String columnId = NativeDataLayerUtility.intToString(c + measureIndex + measureGroupIndex * calculatedMeasureCount);
					if (!calculatedColumns.containsKey(columnId))
					{
						// The column is named once, on the first row of its group; passing
						// measureCount as measuresPerGroup means that with more than one measure
						// the last caption line is the calculated measure's unique name.
						String columnName = XmlaUtils.buildNameFromNotCalculatedMeasureInScope(dataTable, c, measureCount, parameters.getMeasures().get(measureIndex).getUniqueName());

						TableSchemaColumn schemaColumn = new TableSchemaColumn();
						schemaColumn.setName(columnName);
						schemaColumn.setLabel(columnName);
						// The total flag is taken from the group's first column.
						schemaColumn.setIsTotalColumn(((XmlaMeasureColumn)dataTable.getColumns().get(c)).getIsTotalColumn());
						schemaColumn.setType(DashboardDataType.NUMBER);
							
						DataColumn dataColumn = new DataColumn(schemaColumn, new double[rowCount]);
						calculatedColumns.put(columnId, dataColumn);
						originatingMeasures.put(columnId, parameters.getMeasures().get(measureIndex));
						dataProvider.addCalculatedColumn(parameters.getMeasures().get(measureIndex).getUniqueName(), dataColumn);
					}
					
					// Values are written row by row into the column's array, which was sized to
					// the padded table's row count.
					calculatedColumns.get(columnId).values[r] = isValidResult ? NativeDataLayerUtility.toDouble(result) : Double.NaN;
				}
				// createColumn is cleared after the first row so later rows reset the scope only
				// at scope boundaries.
				createColumn = false;
			}
		}

		//place the calculated columns at their positions and drop the empty placeholder columns
		int fullColumnCount = dataTable.getColumnCount() + calculatedColumns.size();
		ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();
		ArrayList<TableColumn> tableColumns = new ArrayList<TableColumn>();
		int baseIteratorIndex = 0;
		int placedCalculatedColumns = 0;
		for (int i = 0; i < fullColumnCount || placedCalculatedColumns < calculatedColumns.size(); i++)
		{
			if (i < rowAxisLevels)
			{
				dataColumns.add(dataTable.getDataColumn(baseIteratorIndex));
				tableColumns.add(dataTable.getColumn(baseIteratorIndex));
				baseIteratorIndex++;
			}
			else
			{
				String calculatedColumnId = NativeDataLayerUtility.intToString(i);
				if (calculatedColumns.containsKey(calculatedColumnId))
				{
					DataColumn column = calculatedColumns.get(calculatedColumnId);
					dataColumns.add(column);
					placedCalculatedColumns++;

					// The new column metadata carries the originating measure so that
					// removeHiddenColumns can later test its hidden flag.
					XmlaMeasureColumn tableColumn = new XmlaMeasureColumn();
					tableColumn.setLabel(column.name);
					tableColumn.setName(column.name);
					tableColumn.setIsTotalColumn(column.getIsTotalColumn());
					tableColumn.setType(DashboardDataType.NUMBER);
					tableColumn.setSourceMeasure(originatingMeasures.get(calculatedColumnId));
					tableColumns.add(tableColumn);
				}
				else
				{
					if (baseIteratorIndex < dataTable.getColumnCount() && !(dataTable.getColumn(baseIteratorIndex) instanceof XmlaEmptyColumn))
					{
						dataColumns.add(dataTable.getDataColumn(baseIteratorIndex));
						tableColumns.add(dataTable.getColumn(baseIteratorIndex));
					}
					// The padded index advances even for a dropped placeholder, keeping later
					// columns aligned with their final positions.
					baseIteratorIndex++;
				}
			}
		}

		// The row count and totals-row flag are carried over from the padded table.
		return new DataTable(context, tableColumns, dataColumns, dataTable.getRowCount(), dataTable.hasTotalsRow());
	}

}
