/*
 * Static helpers that read and change dashboard data specs for the editor and for drill, expand
 * and sort actions on result grids. Tabular specs are worked through summarization fields, their
 * drill-down element lists and expanded-item lists. XMLA specs are worked through dimension
 * elements, their drill-down members and the hierarchy columns of a query result. The can-checks
 * (canDrillDown, canExpand, canDrillUp) read the same level arithmetic that drillDown, drillUp and
 * updateExpansion change. Widget helpers pick out or replace the one post transformation
 * (forecasting, linear regression or outliers) that a widget carries.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotAdhocColumn;
import com.lorvotor.reportplus.datalayer.XmlaHierarchyColumn;

import java.util.ArrayList;

public class DataSpecHelper
{

	/**
	 * All members are static, so an instance carries no state.
	 */
	public DataSpecHelper()
	{
	}

	/**
	 * Tabular specs ignore the fields argument and wrap the spec's own fields. XMLA specs filter
	 * the given list: dimension wrappers are kept only when the section disallows numeric
	 * aggregation, measure wrappers only when it allows it, and any other object is dropped. Other
	 * spec types give an empty list.
	 */
	public static ArrayList getFields(DataSpec dataSpec, VisualizationEditorSectionInfo sectionInfo, ArrayList fields)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			return DataSpecHelper.getTabularFields(dataSpec);
		}

		if (dataSpec instanceof XmlaDataSpec)
		{
			ArrayList resultFields = new ArrayList();
			for (int i = 0, ii = fields.size(); i < ii; i++)
			{
				Object field = fields.get(i);
				if (field instanceof RPEditorXMLADimensionFieldWrapper)
				{
					if (!sectionInfo.getNumericAggregationAllowed())
					{
						resultFields.add(field);
					}
				}
				else if (field instanceof RPEditorXMLAMeasureFieldWrapper)
				{
					if (sectionInfo.getNumericAggregationAllowed())
					{
						resultFields.add(field);
					}
				}
			}
			return resultFields;
		}

		return new ArrayList();
	}

	/**
	 * Resolves each spec column, in spec order, to a source column with the same identifier.
	 * Failing that, it builds a new column from the spec's active field at the spec column's
	 * location. Columns that resolve neither way are dropped. A null spec list or a non-tabular
	 * spec returns sourceColumns itself rather than a new list.
	 */
	public static ArrayList getFilteredFields(ArrayList specColumns, ArrayList sourceColumns, DataSpec dataSpec)
	{
		if (specColumns == null || !(dataSpec instanceof TabularDataSpec))
		{
			return sourceColumns;
		}

		ArrayList<Field> fields = DashboardModelUtils.getActiveFields((TabularDataSpec)dataSpec);
		int countC = specColumns.size();
		int countT = sourceColumns.size();
		ArrayList<TabularColumnSpec> fsi = new ArrayList();
		for (int i = 0; i < countC; i++)
		{
			// Elements are cast without checks, so specColumns must hold BaseColumnSpec and
			// sourceColumns must hold TabularColumnSpec, or a ClassCastException is thrown.
			BaseColumnSpec source = (BaseColumnSpec)specColumns.get(i);
			String identifier = source.getIdentifier();
			TabularColumnSpec target = null;
			// Linear search, first match wins, so the whole pass costs specColumns times
			// sourceColumns comparisons.
			for (int k = 0; k < countT; k++)
			{
				TabularColumnSpec c = (TabularColumnSpec)sourceColumns.get(k);
				if (c.getIdentifier().equals(identifier))
				{
					target = c;
					break;
				}
			}
			if (target == null)
			{
				Field field = DashboardModelUtils.getField(fields, identifier);
				if (field != null)
				{
					target = new TabularColumnSpec(source.getLocation(), field);
				}
			}
			if (target != null)
			{
				fsi.add(target);
			}
		}
		return fsi;
	}

	/**
	 * A transposed spec exposes its transposed field list instead of its regular one; a
	 * non-tabular spec yields an empty list.
	 */
	public static ArrayList getTabularFields(DataSpec dataSpec)
	{
		ArrayList fields = new ArrayList();

		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			if (tabularDataSpec.getIsTransposed())
			{
				for (int i = 0, ii = tabularDataSpec.getTransposedFields().size(); i < ii; i++)
				{
					fields.add(new com.lorvotor.controls.RPEditorTabularFieldWrapper(tabularDataSpec.getTransposedFields().get(i)));
				}
			}
			else
			{
				for (int i = 0, ii = tabularDataSpec.getFields().size(); i < ii; i++)
				{
					fields.add(new com.lorvotor.controls.RPEditorTabularFieldWrapper(tabularDataSpec.getFields().get(i)));
				}
			}
		}

		return fields;
	}

	/**
	 * Returns the first measure whose hidden flag is clear, in list order, or null for a null list
	 * or when every measure is hidden.
	 */
	public static MeasureColumnSpec getFirstVisibleMeasure(ArrayList<MeasureColumnSpec> values)
	{
		if (values == null)
		{
			return null;
		}
		for (int i = 0, ii = values.size(); i < ii; i++)
		{
			MeasureColumnSpec measure = values.get(i);
			if (!measure.getIsHidden())
			{
				return measure;
			}
		}

		return null;
	}

	/**
	 * True only for a tree map whose rows hold at least two dimensions.
	 */
	public static boolean hasTreemapDetails(VisualizationDataSpec visualizationDataSpec)
	{
		if (visualizationDataSpec instanceof TreeMapVisualizationDataSpec && ((TreeMapVisualizationDataSpec)visualizationDataSpec).getRows().size() > 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Counts grid columns taken by row dimensions. In a tabular spec the ad hoc levels collapse
	 * into one column, so with 4 rows and 3 ad hoc levels the count is 4 - 3 + 1 = 2. Non-tabular
	 * specs report at least 1 even with no rows, and non-hierarchy specs report 0.
	 */
	public static int numberOfDimensionColumns(VisualizationDataSpec visualizationDataSpec)
	{
		if (!(visualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return 0;
		}

		if (((HierarchyVisualizationDataSpec)visualizationDataSpec).getIsTabular())
		{
			int hl = 0;
			// A null ad hoc field count leaves hl at 0, so every row counts as its own column.
			if (!NativeDataLayerUtility.isNullInt(((HierarchyVisualizationDataSpec)visualizationDataSpec).getAdHocFields()))
			{
				hl = getNumberOfHierarchyLevels(visualizationDataSpec);
			}
			if (hl > ((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size())
			{
				hl = ((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size();
			}
			if (hl > 0)
			{
				return ((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size() - hl + 1;
			}
			return ((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size();
		}
		return (((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size() >= 1) ? ((HierarchyVisualizationDataSpec)visualizationDataSpec).getRows().size() : 1;
	}

	/**
	 * Counts only visible values. A tabular spec without a summarization spec, or any other spec
	 * type, gives 0.
	 */
	public static int numberOfValues(DataSpec dataSpec)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			SummarizationSpec summarizationSpec = ((TabularDataSpec)dataSpec).getSummarizationSpec();
			if (summarizationSpec != null)
			{
				return visibileValuesInSummarizationSpec(summarizationSpec).size();
			}
		}
		else if (dataSpec instanceof XmlaDataSpec)
		{
			return visibleValuesInXmlaSpec((XmlaDataSpec)dataSpec).size();
		}

		return 0;
	}

	public static DashboardDataType getDataTypeForField(TabularDataSpec dataSpec, String fieldName)
	{
		// Searches only the regular field list, even when the spec is transposed; compare
		// getActiveField, which honours transposition.
		for (int i = 0, ii = dataSpec.getFields().size(); i < ii; i++)
		{
			Field field = dataSpec.getFields().get(i);
			if (field.getFieldName().equals(fieldName))
			{
				return field.getFieldType();
			}
		}

		// Field not found, default to string.
		return DashboardDataType.STRING1;
	}

	/**
	 * The returned index is a position among visible values only. With values A (hidden), B and C,
	 * the name of C gives 1, not 2. Tabular specs match by field name and XMLA specs by measure
	 * unique name; -1 means no visible match.
	 */
	public static int getIndexForValueField(DataSpec dataSpec, String fieldName)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			SummarizationSpec summarizationSpec = ((TabularDataSpec)dataSpec).getSummarizationSpec();
			if (summarizationSpec != null)
			{
				ArrayList values = visibileValuesInSummarizationSpec(summarizationSpec);
				for (int i = 0; i < values.size(); i++)
				{
					if (((SummarizationValueField)values.get(i)).getFieldName().equals(fieldName) == true)
					{
						return i;
					}
				}
			}
		}
		else if (dataSpec instanceof XmlaDataSpec)
		{
			ArrayList values = visibleValuesInXmlaSpec((XmlaDataSpec)dataSpec);
			for (int i = 0; i < values.size(); i++)
			{
				if (((XmlaMeasure)values.get(i)).getUniqueName().equals(fieldName))
				{
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Returns the data source item title of the first additional table whose alias equals the
	 * given one, or null when none matches or the spec is not tabular.
	 */
	public static String getAdditionalTableTitle(DataSpec dataSpec, String additionalTableAlias)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tabularDataSpec = (TabularDataSpec)dataSpec;
			for (int i = 0; i < tabularDataSpec.getAdditionalTables().size(); i++)
			{
				AdditionalTable at = tabularDataSpec.getAdditionalTables().get(i);
				if (at.getAlias().equals(additionalTableAlias))
				{
					return at.getDataSpec().getDataSourceItem().getTitle();
				}
			}
		}

		return null;
	}

	/**
	 * Builds a new list, so callers' index arithmetic on it never sees hidden values.
	 */
	private static ArrayList visibileValuesInSummarizationSpec(SummarizationSpec summarizationSpec)
	{
		ArrayList<SummarizationValueField> values = new ArrayList();
		for (int i = 0; i < summarizationSpec.getValues().size(); i++)
		{
			if (!(summarizationSpec.getValues().get(i).getIsHidden()))
			{
				values.add(summarizationSpec.getValues().get(i));
			}
		}

		return values;
	}

	private static ArrayList visibleValuesInXmlaSpec(XmlaDataSpec dataSpec)
	{
		ArrayList<XmlaMeasure> measures = new ArrayList();
		for (int i = 0; i < dataSpec.getMeasures().size(); i++)
		{
			if (!dataSpec.getMeasures().get(i).getIsHidden())
			{
				measures.add(dataSpec.getMeasures().get(i));
			}
		}

		return measures;
	}

	/**
	 * Finds the level at which the ad hoc hierarchy currently starts. A date ad hoc field reports
	 * how many drill-down steps its first row has taken. Otherwise the first level whose field has
	 * no drill-down elements is the base, so with 3 levels where only row 0 has been drilled the
	 * base is 1. If every level is drilled, the base is the last level. Fewer than two levels
	 * gives -1, and non-tabular or non-hierarchy specs give 0.
	 */
	public static int getAdHocBaseLevel(VisualizationDataSpec visualizationDataSpec)
	{
		if (visualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec = (HierarchyVisualizationDataSpec)visualizationDataSpec;
			if (hierarchyVisualizationDataSpec.getIsTabular())
			{
				int levels = DataSpecHelper.getNumberOfHierarchyLevels(visualizationDataSpec);
				if (isDateAdHocField(visualizationDataSpec))
				{
					SummarizationDimensionField field = hierarchyVisualizationDataSpec.getRows().get(0).getSummarizationField();
					if (field.getDrillDownElements() == null)
					{
						return 0;
					}
					return field.getDrillDownElements().size();
				}
				if (levels <= 1)
				{
					return -1;
				}
				for (int i = 0; i < levels; i++)
				{
					SummarizationDimensionField field = hierarchyVisualizationDataSpec.getRows().get(i).getSummarizationField();
					if (field.getDrillDownElements() == null || field.getDrillDownElements().size() == 0)
					{
						return i;
					}
				}
				return levels - 1;
			}
		}

		return 0;
	}

	/**
	 * The cell's indentation counts levels below the base, so base 1 and indentation 2 give level
	 * 3.
	 */
	public static int getAdHocLevel(VisualizationDataSpec target, HierarchyCell cell)
	{
		return DataSpecHelper.getAdHocBaseLevel(target) + cell.getIndentation();
	}

	/**
	 * Passes a null result, so the XMLA branch has no hierarchy column to consult.
	 */
	public static int getNumberOfHierarchyLevels(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		return getNumberOfHierarchyLevels(hierarchyVisualizationDataSpec, null);
	}

	/**
	 * Tabular specs return the ad hoc field count capped at the row count, or -1 when the count is
	 * null. Non-tabular specs locate the first row's hierarchy among the levels of result column 0
	 * and return how many levels follow the match. With 4 levels matched at index 1 that is 4 - 1
	 * - 1 = 2. No column or no match gives 0, and no rows gives -1.
	 */
	public static int getNumberOfHierarchyLevels(VisualizationDataSpec hierarchyVisualizationDataSpec, IDataTableResult isvr)
	{

		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			if (hierarchyVisualizationDataSpec2.getIsTabular())
			{
				if (!NativeDataLayerUtility.isNullInt(hierarchyVisualizationDataSpec2.getAdHocFields()))
				{
					int adHocFieldCount = NativeDataLayerUtility.unwrapInt(hierarchyVisualizationDataSpec2.getAdHocFields());
					// Replacing the sentinel by the row count makes every row an ad hoc level.
					if (adHocFieldCount == 100) //Infinity
					{
						adHocFieldCount = hierarchyVisualizationDataSpec2.getRows().size();
					}
					return Math.min(hierarchyVisualizationDataSpec2.getRows().size(), adHocFieldCount);
				}
			}
			else
			{
				if (hierarchyVisualizationDataSpec2.getRows().size() > 0)
				{
					String hUN = DataSpecHelper.getHierarchyUniqueName(hierarchyVisualizationDataSpec2.getRows().get(0).getXmlaElement());
					XmlaHierarchyColumn xhc = DataTableResultHelper.getHierarchyColumnAtIndex(isvr, 0);
					if (xhc != null)
					{
						for (int i = 0; i < xhc.getLevels().size(); i++)
						{
							if (xhc.getLevels().get(i).getHierarchyUniqueName().equals(hUN))
							{
								return xhc.getLevels().size() - i - 1;
							}
						}
					}

					return 0;
				}
				else
				{
					return -1;
				}
			}
		}

		return -1;
	}

	/**
	 * Each XMLA element type keeps its hierarchy name in a different property; a plain dimension
	 * uses its default hierarchy. Any other type yields an empty string, which matches no level
	 * name in the caller.
	 */
	private static String getHierarchyUniqueName(XmlaDimensionElement xmlaDimensionElement)
	{
		if (xmlaDimensionElement instanceof XmlaHierarchyLevel)
		{
			return ((XmlaHierarchyLevel)xmlaDimensionElement).getHierarchyUniqueName();
		}
		else if (xmlaDimensionElement instanceof XmlaDimension)
		{
			return ((XmlaDimension)xmlaDimensionElement).getDefaultHierarchy();
		}
		else if (xmlaDimensionElement instanceof XmlaHierarchy)
		{
			return ((XmlaHierarchy)xmlaDimensionElement).getUniqueName();
		}
		else if (xmlaDimensionElement instanceof XmlaSet)
		{
			return ((XmlaSet)xmlaDimensionElement).getHierarchyUniqueName();
		}
		return "";
	}

	/**
	 * Only column 0 of a tabular spec can be ad hoc. It is ad hoc when it is a date ad hoc field,
	 * or when an ad hoc field count is set and resolves to more than one level.
	 */
	public static boolean isAdHocField(VisualizationDataSpec hierarchyVisualizationDataSpec, int columnIndex)
	{

		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			if (hierarchyVisualizationDataSpec2.getIsTabular() && columnIndex == 0)
			{
				if (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec))
				{
					return true;
				}
				if (!NativeDataLayerUtility.isNullInt(hierarchyVisualizationDataSpec2.getAdHocFields()))
				{
					int numberOfAdHocLevels = DataSpecHelper.getNumberOfHierarchyLevels(hierarchyVisualizationDataSpec);
					return numberOfAdHocLevels > 1 && columnIndex == 0;
				}
			}
		}

		return false;
	}

	/**
	 * Requires a tabular spec whose first row has a date summarization field and a DATE, DATE_TIME
	 * or TIME data type; both conditions must hold.
	 */
	public static boolean isDateAdHocField(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			if (hierarchyVisualizationDataSpec2.getIsTabular() && hierarchyVisualizationDataSpec2.getRows().size() > 0)
			{
				DimensionColumnSpec dim = hierarchyVisualizationDataSpec2.getRows().get(0);
				if (dim.getSummarizationField() instanceof SummarizationDateField && (dim.getType() == DashboardDataType.DATE || dim.getType() == DashboardDataType.DATE_TIME || dim.getType() == DashboardDataType.TIME))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A date ad hoc field whose ad hoc field count is missing or at most 1. Drill steps then move
	 * through date aggregations of the single row rather than through other rows.
	 */
	public static boolean isSingleLevelDateHierarchy(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			if (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec2))
			{
				int levels = NativeDataLayerUtility.unwrapInt(hierarchyVisualizationDataSpec2.getAdHocFields(), 0);
				if (levels <= 1)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The index is not range checked, so an index outside the rows throws from the list lookup. A
	 * null drill-down list counts as 0.
	 */
	public static int getNumberOfDrillDownElements(VisualizationDataSpec hierarchyVisualizationDataSpec, int index)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return 0;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		SummarizationDimensionField field = hierarchyVisualizationDataSpec2.getRows().get(index).getSummarizationField();
		return field.getDrillDownElements() == null ? 0 : field.getDrillDownElements().size();
	}

	/**
	 * For a date ad hoc field every index maps to the first row, because all date levels live in
	 * that one field. An index past the rows gives null, as does a non-tabular spec.
	 */
	public static SummarizationDimensionField getSummarizationField(VisualizationDataSpec hierarchyVisualizationDataSpec, int index)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return null;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			if (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec))
			{
				return hierarchyVisualizationDataSpec2.getRows().get(0).getSummarizationField();
			}
			if (index >= hierarchyVisualizationDataSpec2.getRows().size())
			{
				return null;
			}
			return hierarchyVisualizationDataSpec2.getRows().get(index).getSummarizationField();
		}

		return null;
	}

	/**
	 * Unlike getSummarizationField, this also answers for non-tabular specs, returning the row at
	 * the index.
	 */
	public static DimensionColumnSpec getDimensionColumnSpec(VisualizationDataSpec hierarchyVisualizationDataSpec, int index)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return null;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular() && DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec))
		{
			return hierarchyVisualizationDataSpec2.getRows().get(0);
		}
		if (index >= hierarchyVisualizationDataSpec2.getRows().size())
		{
			return null;
		}
		return hierarchyVisualizationDataSpec2.getRows().get(index);
	}

	/**
	 * Here i is the grid column and j the grid row. In the ad hoc column the row's hierarchy cell
	 * decides the level. With base 1, indentation 2 and 4 rows, row 3's field is returned, while a
	 * level at or past the row count gives null. Without a hierarchy cell, or outside the ad hoc
	 * column, the lookup falls back to the field at column i.
	 */
	public static SummarizationDimensionField getSummarizationField(VisualizationDataSpec hierarchyVisualizationDataSpec, IDataTableResult dataTable, int i, int j)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return null;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			if (isAdHocField(hierarchyVisualizationDataSpec2, i))
			{
				if (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec2))
				{
					return hierarchyVisualizationDataSpec2.getRows().get(0).getSummarizationField();
				}
				// The helper takes the row before the column, hence j before i.
				HierarchyCell hc = DataTableResultHelper.getHierarchyCell(dataTable, j, i);
				if (hc != null)
				{
					int level = DataSpecHelper.getAdHocLevel(hierarchyVisualizationDataSpec, hc);
					if (level < hierarchyVisualizationDataSpec2.getRows().size())
					{
						return hierarchyVisualizationDataSpec2.getRows().get(level).getSummarizationField();
					}
					return null;
				}
			}
			return DataSpecHelper.getSummarizationField(hierarchyVisualizationDataSpec2, i);
		}

		return null;
	}

	/**
	 * Matches on field name in the transposed list when the spec is transposed, otherwise in the
	 * regular list; null when absent or not tabular.
	 */
	public static Field getActiveField(DataSpec dataSpec, String fieldName)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tds = (TabularDataSpec)dataSpec;
			ArrayList<Field> fields = tds.getIsTransposed() ? tds.getTransposedFields() : tds.getFields();
			for (int i = 0; i < fields.size(); i++)
			{
				Field field = fields.get(i);
				if (field.getFieldName().equals(fieldName))
				{
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Resets sorting on every tabular field and, for pivots, on every value, so the one sort
	 * applied next is the only one in effect. Nothing changes unless the spec is tabular and the
	 * visualization is a hierarchy.
	 */
	private static void clearExpandedSortOnModel(DataSpec dataSpec, VisualizationDataSpec visualizationDataSpec)
	{
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tds = (TabularDataSpec)dataSpec;
			if (visualizationDataSpec instanceof HierarchyVisualizationDataSpec)
			{
				for (int i = 0; i < tds.getFields().size(); i++)
				{
					tds.getFields().get(i).setSorting(DashboardSortingType.NONE);
				}

				if (visualizationDataSpec instanceof PivotVisualizationDataSpec)
				{
					PivotVisualizationDataSpec pivot = (PivotVisualizationDataSpec)visualizationDataSpec;
					for (int i = 0; i < pivot.getValues().size(); i++)
					{
						pivot.getValues().get(i).setSorting(DashboardSortingType.NONE);
					}
				}
			}
		}
	}

	/**
	 * Only the first sort entry is applied, after all earlier sorts are cleared. An empty list
	 * therefore just clears sorting.
	 */
	public static void addExpandedSortOnModel(DataSpec dataSpec, VisualizationDataSpec visualizationDataSpec, IDataTableResult dataTable, ArrayList expandedSorts)
	{
		DataSpecHelper.clearExpandedSortOnModel(dataSpec, visualizationDataSpec);
		if (expandedSorts.size() > 0)
		{
			GridColumnSortInfo sortInfo = (GridColumnSortInfo)expandedSorts.get(0);
			if (dataSpec instanceof TabularDataSpec && visualizationDataSpec instanceof HierarchyVisualizationDataSpec)
			{
				HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec = (HierarchyVisualizationDataSpec)visualizationDataSpec;
				int dimensionColumnCount = DataTableResultHelper.getDimensionColumnCount(dataTable);

				// A click on any dimension column sorts every ad hoc level row the same way. If
				// the ad hoc count is null the level count is -1 and the loop does nothing.
				if (sortInfo.columnIndex < dimensionColumnCount)
				{
					int dimensions = DataSpecHelper.getNumberOfHierarchyLevels(hierarchyVisualizationDataSpec);
					for (int i = 0; i < dimensions; i++)
					{
						if (i < hierarchyVisualizationDataSpec.getRows().size())
						{
							hierarchyVisualizationDataSpec.getRows().get(i).setSorting(sortInfo.sortType);
						}
					}
				}
				else if (visualizationDataSpec instanceof PivotVisualizationDataSpec)
				{
					PivotVisualizationDataSpec pivotVisualizationDataSpec = (PivotVisualizationDataSpec)visualizationDataSpec;
					// Data columns follow the dimension columns, so subtracting their count gives
					// a position among the value columns.
					int valueIndex = sortInfo.columnIndex - dimensionColumnCount;
					ArrayList values = DataSpecHelper.getVisibleValuesInSpec(pivotVisualizationDataSpec);
					int valuesCount = values.size();
					if (pivotVisualizationDataSpec.getColumns().size() > 0 && valuesCount > 0)
					{
						// With column dimensions the value columns repeat once per column group,
						// so the position wraps. With 2 dimension columns and 3 visible values,
						// column 7 gives 5 % 3 = 2, the third value.
						valueIndex = valueIndex % valuesCount;
					}
					// Without column dimensions a position past the visible values is ignored
					// rather than wrapped.
					if (valueIndex < valuesCount)
					{
						((SummarizationValueField)values.get(valueIndex)).setSorting(sortInfo.sortType);
					}
				}
			}
		}
	}

	/**
	 * Skips measures without a summarization field as well as hidden ones, matching the visible
	 * data columns of a pivot.
	 */
	public static ArrayList getVisibleValuesInSpec(PivotVisualizationDataSpec pivotVisualizationDataSpec)
	{
		ArrayList values = new ArrayList();
		for (int i = 0; i < pivotVisualizationDataSpec.getValues().size(); i++)
		{
			MeasureColumnSpec mc = pivotVisualizationDataSpec.getValues().get(i);
			SummarizationValueField svf = mc.getSummarizationField();
			if (svf != null && !svf.getIsHidden())
			{
				values.add(svf);
			}
		}

		return values;
	}

	/**
	 * Tabular specs store expansions on a summarization field: the first row's field for date ad
	 * hoc, otherwise the field at columnIndex. XMLA specs use the row at rowIndex. A null item is
	 * stored and matched as an empty string.
	 */
	public static void updateExpansion(VisualizationDataSpec hierarchyVisualizationDataSpec, boolean expand, int columnIndex, int rowIndex, String expandedItem, AdHocExpandedElement expandedElement)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			SummarizationDimensionField dim = (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec2) ? hierarchyVisualizationDataSpec2.getRows().get(0) : hierarchyVisualizationDataSpec2.getRows().get(columnIndex)).getSummarizationField();
			if (expand)
			{
				// The item and the ad hoc element are appended as a pair, and collapsing removes
				// both kinds of entry.
				dim.getExpandedItems().add(expandedItem == null ? "" : expandedItem);
				hierarchyVisualizationDataSpec2.getAdHocExpandedElements().add(expandedElement);
			}
			else
			{
				DataSpecHelper.removeAllExpandedItems(dim, expandedItem == null ? "" : expandedItem);
				// Fiscal-year items are also stored under the plain year that precedes the fiscal
				// label. If find yields "2021", the item with "FY2021" replaced by "2020" is
				// removed as well. An unparsable year becomes 0, giving -1.
				if (expandedItem != null && NativeStringUtility.indexOf(expandedItem, "YearLevel&FY") >= 0)
				{
					String fyString = NativeStringUtility.find(expandedItem, "YearLevel&FY", "&");
					if (fyString != null)
					{
						int yr = NativeDataLayerUtility.toInt(fyString, 0);
						String dateDataString = NativeStringUtility.replace(expandedItem, "FY" + fyString, "" + Integer.toString(yr - 1));
						DataSpecHelper.removeAllExpandedItems(dim, dateDataString);
					}
				}
				DataSpecHelper.removeAllExpandedAdHocElements(hierarchyVisualizationDataSpec2, expandedElement);
			}
		}
		else
		{
			if (!(hierarchyVisualizationDataSpec2.getRows().size() > 0 && rowIndex < hierarchyVisualizationDataSpec2.getRows().size()))
			{
				return;
			}

			XmlaDimensionElement dim = hierarchyVisualizationDataSpec2.getRows().get(rowIndex).getXmlaElement();
			if (!expand)
			{
				// Items are popped from the end back to and including the matching one, so
				// collapsing b in [a, b, c] leaves [a]. With no match the whole list is emptied.
				for (int i = dim.getExpandedItems().size() - 1; i >= 0; i--)
				{
					String tmp = dim.getExpandedItems().get(i);
					dim.getExpandedItems().remove(i);
					if (expandedItem == null && (tmp == null || tmp.length() == 0) || expandedItem != null && expandedItem.equals(tmp))
					{
						break;
					}
				}
			}
			else
			{
				dim.getExpandedItems().add(expandedItem == null ? "" : expandedItem);
			}
		}
	}

	/**
	 * Removes entries exactly equal to the given string by building and installing a new list; a
	 * null or empty list is left untouched.
	 */
	private static void removeAllExpandedItems(SummarizationDimensionField summarizationDimensionField, String prefix)
	{
		ArrayList expandedItems = summarizationDimensionField.getExpandedItems();

		int expandedItemsCount = (expandedItems == null) ? 0 : expandedItems.size();

		if (expandedItemsCount == 0)
		{
			return;
		}

		ArrayList newExpandedItems = new ArrayList();
		for (int i = 0; i < expandedItemsCount; i++)
		{
			if (!((String)expandedItems.get(i)).equals(prefix))
			{
				newExpandedItems.add(expandedItems.get(i));
			}
		}

		summarizationDimensionField.setExpandedItems(newExpandedItems);
		return;
	}

	/**
	 * A null element matches nothing under areAdHocExpandedElementsEqual, so the list is then
	 * rebuilt unchanged.
	 */
	private static void removeAllExpandedAdHocElements(HierarchyVisualizationDataSpec dataSpec, AdHocExpandedElement element)
	{
		ArrayList<AdHocExpandedElement> elements = dataSpec.getAdHocExpandedElements();
		ArrayList<AdHocExpandedElement> newElements = new ArrayList<AdHocExpandedElement>();
		for (int i = 0; i < elements.size(); i++)
		{
			AdHocExpandedElement e = elements.get(i);
			if (!DataSpecHelper.areAdHocExpandedElementsEqual(e, element))
			{
				newElements.add(e);
			}
		}

		dataSpec.setAdHocExpandedElements(newElements);
		return;
	}

	/**
	 * Compares paths position by position with equals. Any null element or null path gives false,
	 * even when both sides are null.
	 */
	public static boolean areAdHocExpandedElementsEqual(AdHocExpandedElement e1, AdHocExpandedElement e2)
	{
		if (e1 != null && e1.getPath() != null && e2 != null && e2.getPath() != null)
		{
			if (e1.getPath().size() != e2.getPath().size())
			{
				return false;
			}

			for (int i = 0; i < e1.getPath().size(); i++)
			{
				if (!e1.getPath().get(i).equals(e2.getPath().get(i)))
				{
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Tabular specs record the clicked value on the field at the cell's current level, but only in
	 * the ad hoc column. XMLA specs take the row at columnIndex and add a member unless the cell
	 * already sits on the last level of its hierarchy column.
	 */
	public static void drillDown(VisualizationDataSpec hierarchyVisualizationDataSpec, IDataTableResult dataTable, int columnIndex, int rowIndex)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			if (isAdHocField(hierarchyVisualizationDataSpec2, columnIndex))
			{
				SummarizationDimensionField dim = getSummarizationField(hierarchyVisualizationDataSpec2, dataTable, columnIndex, rowIndex);
				// A date drill replaces the current date bucket, so expansions made at the old
				// aggregation are cleared.
				if (DataSpecHelper.isDateAdHocField(hierarchyVisualizationDataSpec2))
				{
					dim.getExpandedItems().clear();
				}

				HierarchyCell hc = DataTableResultHelper.getHierarchyCell(dataTable, rowIndex, columnIndex);
				// The hierarchy cell's unique name is preferred. The formatted cell text is used
				// only when the cell carries no hierarchy data.
				String value = hc != null ? hc.getUniqueName() : DataTableResultHelper.getCellFormattedValue(dataTable, rowIndex, columnIndex);
				dim.getDrillDownElements().add(value);
			}
		}
		else
		{
			if (!(hierarchyVisualizationDataSpec2.getRows().size() > 0))
			{
				return;
			}

			XmlaDimensionElement dim = hierarchyVisualizationDataSpec2.getRows().get(columnIndex).getXmlaElement();
			HierarchyCell hc = DataTableResultHelper.getHierarchyCell(dataTable, rowIndex, columnIndex);
			if (hc != null)
			{
				String um = hc.getUniqueName();
				String c = hc.getCaption();
				String ln = hc.getLevelUniqueName();
				XmlaHierarchyColumn xhc = DataTableResultHelper.getHierarchyColumnAtIndex(dataTable, columnIndex);
				XmlaHierarchyLevel lastLevel = null;
				if (xhc != null && xhc.getLevels() != null && xhc.getLevels().size() > 0)
				{
					lastLevel = xhc.getLevels().get(xhc.getLevels().size() - 1);
				}

				if (lastLevel != null && !ln.equals(lastLevel.getUniqueName()))
				{
					DataSpecHelper.addDrillDownMember(dim, um, c);
				}

				// An ad hoc pivot column has no hierarchy column to reveal a last level, so it
				// always records the member.
				if (xhc == null && DataTableResultHelper.getColumnAtIndex(dataTable, columnIndex) instanceof PivotAdhocColumn)
				{
					DataSpecHelper.addDrillDownMember(dim, um, c);
				}
			}
		}
	}

	/**
	 * Creates the member list on first use and attaches it. It then installs an empty
	 * expanded-item list, because expansions belong to the level just left.
	 */
	private static void addDrillDownMember(XmlaDimensionElement dim, String um, String c)
	{
		ArrayList<XmlaMember> drillDownMembers = dim.getDrillDownMembers();
		if (drillDownMembers == null)
		{
			drillDownMembers = new ArrayList<XmlaMember>();
			dim.setDrillDownMembers(drillDownMembers);
		}

		XmlaMember member = new XmlaMember();
		member.setUniqueName(um);
		member.setCaption(c);

		drillDownMembers.add(member);

		dim.setExpandedItems(new ArrayList<String>());
	}

	public static boolean canDrillDown(Widget widget, IDataTableResult dataTable, int columnIndex, int rowIndex)
	{
		return DataSpecHelper.canDrillDown(widget, dataTable, columnIndex, rowIndex, false);
	}

	public static boolean canExpand(Widget widget, IDataTableResult dataTable, int columnIndex, int rowIndex)
	{
		return DataSpecHelper.canDrillDown(widget, dataTable, columnIndex, rowIndex, true);
	}

	/**
	 * The expand flag alters only the single-level date check: expanding is not limited by the
	 * last date aggregation the way drilling is. Empty results and non-hierarchy specs never allow
	 * either action.
	 */
	private static boolean canDrillDown(Widget widget, IDataTableResult dataTable, int columnIndex, int rowIndex, boolean expand)
	{

		VisualizationDataSpec hierarchyVisualizationDataSpec = widget.getVisualizationDataSpec();
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return false;
		}

		if (dataTable.getTable().getRowCount() == 0)
		{
			return false;
		}

		if (hierarchyVisualizationDataSpec instanceof TreeMapVisualizationDataSpec)
		{
			TreeMapVisualizationDataSpec treeMapVisualizationDataSpec = (TreeMapVisualizationDataSpec)hierarchyVisualizationDataSpec;
			if (treeMapVisualizationDataSpec.getIsTabular())
			{
				return DataSpecHelper.canDrillDownTreeMap(treeMapVisualizationDataSpec, dataTable, columnIndex, rowIndex);
			}
		}

		// Forecast rows are appended after the source rows and do not map to real members, so they
		// cannot be drilled.
		if (DataTableResultHelper.isResultWithForecast(widget, dataTable))
		{
			int sourceRowCount = DataTableResultHelper.getSourceRowCount(widget, dataTable.getTable());
			if (rowIndex >= sourceRowCount)
			{
				return false;
			}
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			if (!isAdHocField(hierarchyVisualizationDataSpec, columnIndex))
			{
				return false;
			}

			SummarizationDimensionField dim = DataSpecHelper.getSummarizationField(hierarchyVisualizationDataSpec, dataTable, columnIndex, rowIndex);
			if (dim == null)
			{
				return false;
			}
			HierarchyCell hc = DataTableResultHelper.getHierarchyCell(dataTable, rowIndex, columnIndex);

			boolean isTabularDate = isDateAdHocField(hierarchyVisualizationDataSpec);
			if (!expand && isTabularDate && isSingleLevelDateHierarchy(hierarchyVisualizationDataSpec))
			{
				DimensionColumnSpec f0 = hierarchyVisualizationDataSpec2.getRows().get(0);
				// The next aggregation is found by stepping from the row's aggregation once per
				// drill-down already taken. Drilling is refused when that step would pass the last
				// aggregation for the type, or when the cell is missing or null.
				DashboardDateAggregationType drillDownDateAgg = DashboardModelUtils.getNextDateAggregation(f0.getType(), f0.getDateAggregation(), DataSpecHelper.getNumberOfDrillDownElements(hierarchyVisualizationDataSpec2, 0));
				return !(hc == null || NativeDataLayerUtility.isNull(hc.getValue()) || DashboardModelUtils.getLastDateAggregation(f0.getType()) == drillDownDateAgg);
			}

			int adHocLevels = getNumberOfHierarchyLevels(hierarchyVisualizationDataSpec);
			// A negative count means the spec has no ad hoc field count, so there are no levels to
			// move through.
			if (adHocLevels < 0)
			{
				return false;
			}
			if (adHocLevels > hierarchyVisualizationDataSpec2.getRows().size())
			{
				adHocLevels = hierarchyVisualizationDataSpec2.getRows().size();
			}

			if (hc != null)
			{
				if (isTabularDate && NativeDataLayerUtility.isNull(hc.getValue()))
				{
					return false;
				}
				// A cell on the deepest ad hoc level cannot go further. With 3 levels, base 0 and
				// indentation 2 the level is 2, which equals 3 - 1, so the answer is false.
				int currentLevel = getAdHocLevel(hierarchyVisualizationDataSpec, hc);
				return currentLevel != (adHocLevels - 1);
			}

			return true;
		}
		else
		{
			if (hierarchyVisualizationDataSpec2.getRows().size() > 0)
			{
				XmlaHierarchyColumn xhc = DataTableResultHelper.getHierarchyColumnAtIndex(dataTable, columnIndex);
				if (xhc != null && xhc.getLevels().size() > 0)
				{
					XmlaHierarchyLevel lastLevel = xhc.getLevels().get(xhc.getLevels().size() - 1);

					HierarchyCell hc = DataTableResultHelper.getHierarchyCell(dataTable, rowIndex, columnIndex);
					if (hc != null)
					{
						// XMLA cells can drill until their level name equals that of the hierarchy
						// column's last level.
						return !hc.getLevelUniqueName().equals(lastLevel.getUniqueName());
					}
				}
			}
		}

		return false;
	}

	/**
	 * Date-based tree maps step the label field's aggregation once per recorded drill-down, using
	 * the type of result column 0. They stay drillable until the last aggregation is reached.
	 * Other tree maps allow drilling while fewer than rows minus one leading dimensions are
	 * drilled, so 3 rows with 2 drilled gives false.
	 */
	public static boolean canDrillDownTreeMap(TreeMapVisualizationDataSpec treeMapDataSpec, IDataTableResult dataTable, int columnIndex, int rowIndex)
	{
		boolean isTabularDatesOnly = DashboardModelUtils.isDateBasedTreeMap(treeMapDataSpec);
		if (isTabularDatesOnly)
		{
			DimensionColumnSpec col = treeMapDataSpec.getLabels().get(0);
			SummarizationDateField sdf = (SummarizationDateField)col.getSummarizationField();

			ArrayList<String> drillDownElements = sdf.getDrillDownElements();
			DashboardDataType dataType = dataTable.getTable().getColumn(0).getType();
			int drillDownLength = drillDownElements == null ? 0 : drillDownElements.size();
			DashboardDateAggregationType drillDownDateAgg = sdf.getDateAggregationType();

			for (int i = 0; i < drillDownLength; i++)
			{
				drillDownDateAgg = DashboardModelUtils.getNextDateAggregation(dataType, drillDownDateAgg);
			}

			return !DashboardModelUtils.isLastDateAggregation(dataType, drillDownDateAgg);
		}
		else
		{
			return DataSpecHelper.getDrilledDownCount(treeMapDataSpec) >= treeMapDataSpec.getRows().size() - 1 ? false : true;
		}
	}

	/**
	 * Counts leading drilled-down dimensions and stops at the first one that is not, so a gap ends
	 * the count.
	 */
	private static int getDrilledDownCount(HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		ArrayList<DimensionColumnSpec> dimensions = hierarchyVisualizationDataSpec.getRows();
		int dimensionsLength = dimensions.size();
		for (int i = 0; i < dimensionsLength; i++)
		{
			if (!DashboardModelUtils.isDrilledDown(dimensions.get(i)))
			{
				return i;
			}
		}

		return dimensionsLength;
	}

	/**
	 * Undoes one drill step per call. XMLA specs pop the last member of the first row that has any
	 * and reset that row's expansions.
	 */
	public static void drillUp(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (!hierarchyVisualizationDataSpec2.getIsTabular())
		{
			for (int i = 0, ii = hierarchyVisualizationDataSpec2.getRows().size(); i < ii; i++)
			{
				DimensionColumnSpec columnSpec = hierarchyVisualizationDataSpec2.getRows().get(i);
				XmlaDimensionElement dim = columnSpec.getXmlaElement();
				if (dim.getDrillDownMembers() != null && dim.getDrillDownMembers().size() > 0)
				{
					dim.getDrillDownMembers().remove(dim.getDrillDownMembers().size() - 1);
					dim.setExpandedItems(new ArrayList<String>());
					return;
				}
			}

			return;
		}

		if (!isAdHocField(hierarchyVisualizationDataSpec, 0))
		{
			return;
		}

		// For tabular ad hoc fields the base level tells which row received the latest drill: the
		// row just above it.
		int currentLevel = getAdHocBaseLevel(hierarchyVisualizationDataSpec);
		boolean isSingleLevelDateHierarchy = isSingleLevelDateHierarchy(hierarchyVisualizationDataSpec);
		if (currentLevel > 0 || isSingleLevelDateHierarchy)
		{
			SummarizationDimensionField dim = getSummarizationField(hierarchyVisualizationDataSpec, currentLevel - 1);
			boolean isTabularDate = isDateAdHocField(hierarchyVisualizationDataSpec);

			// A single-level date hierarchy with no drill-down elements has not been drilled in
			// place, so drilling up coarsens the row's own aggregation one step and resets its
			// formatting to match. At the first aggregation nothing changes.
			if (isTabularDate && isSingleLevelDateHierarchy && getNumberOfDrillDownElements(hierarchyVisualizationDataSpec, 0) == 0)
			{
				DimensionColumnSpec f0 = hierarchyVisualizationDataSpec2.getRows().get(0);
				DashboardDateAggregationType first = DashboardModelUtils.getFirstDateAggregation(f0.getType());
				if (first != f0.getDateAggregation())
				{
					DashboardDateAggregationType next = DashboardModelUtils.getPreviousDateAggregation(f0.getType(), f0.getDateAggregation());
					f0.setDateAggregation(next);
					f0.setFormatting(RPUIUtility.getDefaultDateAggregationFormattingSpec(f0.getName(), f0.getType(), next, false));
				}
				return;
			}

			// Pops the latest drill-down element. With base level 2 this is row 1's field, and for
			// non-date fields the expansions of row 2, the level now dropped, are cleared.
			dim.getDrillDownElements().remove(dim.getDrillDownElements().size() - 1);

			if (isTabularDate)
			{
				dim.getExpandedItems().clear();
			}
			else
			{
				SummarizationDimensionField sdf = hierarchyVisualizationDataSpec2.getRows().get(currentLevel).getSummarizationField();
				sdf.getExpandedItems().clear();
			}
		}
	}

	/**
	 * The tabular loop runs through indices 0 to the row count, and getSummarizationField gives
	 * null past the rows. For date ad hoc fields every index maps to the first row, so that field
	 * alone is reset. XMLA rows are reset only when they hold drill-down members.
	 */
	public static void removeDrillDowns(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			for (int i = 0, ii = hierarchyVisualizationDataSpec2.getRows().size(); i <= ii; i++)
			{
				SummarizationDimensionField dim = getSummarizationField(hierarchyVisualizationDataSpec, i);
				if (dim != null)
				{
					dim.setDrillDownElements(new ArrayList<String>());
					dim.setExpandedItems(new ArrayList<String>());
				}
			}
		}
		else
		{
			for (int i = 0, ii = hierarchyVisualizationDataSpec2.getRows().size(); i < ii; i++)
			{
				XmlaDimensionElement dim = hierarchyVisualizationDataSpec2.getRows().get(i).getXmlaElement();
				if (dim.getDrillDownMembers() != null && dim.getDrillDownMembers().size() > 0)
				{
					dim.setDrillDownMembers(new ArrayList<XmlaMember>());
					dim.setExpandedItems(new ArrayList<String>());
				}
			}
		}
	}

	/**
	 * Single-level date hierarchies compare the depth from the type's standard date hierarchy plus
	 * the drill-down count with 0. Starting at depth 0 with one drill-down, the sum is 1 and
	 * drilling up is allowed. Other tabular ad hoc specs need a base level above 0, and XMLA specs
	 * defer to the first hierarchy column's flag.
	 */
	public static boolean canDrillUp(VisualizationDataSpec hierarchyVisualizationDataSpec, IDataTableResult dataTable)
	{
		if (!(hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return false;
		}

		if (dataTable.getTable().getRowCount() == 0)
		{
			return false;
		}

		HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
		if (hierarchyVisualizationDataSpec2.getIsTabular())
		{
			if (!isAdHocField(hierarchyVisualizationDataSpec, 0))
			{
				return false;
			}

			boolean isSingleLevelDateHierarchy = isSingleLevelDateHierarchy(hierarchyVisualizationDataSpec);
			if (isSingleLevelDateHierarchy)
			{
				DimensionColumnSpec f0 = hierarchyVisualizationDataSpec2.getRows().get(0);
				int level = DashboardModelUtils.getLevelInStandardDateHierarchy(f0.getType(), f0.getDateAggregation()) + getNumberOfDrillDownElements(hierarchyVisualizationDataSpec, 0);
				return level <= 0 ? false : true;
			}
			else
			{
				return getAdHocBaseLevel(hierarchyVisualizationDataSpec) <= 0 ? false : true;
			}
		}

		XmlaHierarchyColumn xhc = dataTable.getTable().getColumnCount() == 0 ? null : DataTableResultHelper.getHierarchyColumnAtIndex(dataTable, 0);
		return xhc != null ? xhc.getIsDrillUpEnabled() : false;
	}

	/**
	 * Finds the current aggregation by stepping forward once per drill-down, then names the
	 * aggregation one step coarser, which drilling up returns to. The first row is read without a
	 * range or date check, so an empty row list throws.
	 */
	public static String getSingleLevelDateHierarchyDrillUpLabel(VisualizationDataSpec hierarchyVisualizationDataSpec)
	{
		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			DimensionColumnSpec f0 = hierarchyVisualizationDataSpec2.getRows().get(0);
			DashboardDateAggregationType drillDownDateAgg = DashboardModelUtils.getNextDateAggregation(f0.getType(), f0.getDateAggregation(), DataSpecHelper.getNumberOfDrillDownElements(hierarchyVisualizationDataSpec2, 0));
			DashboardDateAggregationType dateAggregation = DashboardModelUtils.getPreviousDateAggregation(f0.getType(), drillDownDateAgg);
			return NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeDateAggregationType(dateAggregation));
		}

		return null;
	}

	/**
	 * The base label, when given, comes first. Then each row adds its drill-down steps in order:
	 * parsed tabular elements, or XMLA member captions with the unique name as fallback.
	 */
	public static ArrayList getDrillLabelParts(VisualizationDataSpec hierarchyVisualizationDataSpec, String baseDrillDownLabel, IDataTableResult dataTable)
	{
		ArrayList labelParts = new ArrayList();
		if (baseDrillDownLabel != null)
		{
			labelParts.add(baseDrillDownLabel);
		}

		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			HierarchyVisualizationDataSpec hierarchyVisualizationDataSpec2 = (HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec;
			for (int i = 0, ii = hierarchyVisualizationDataSpec2.getRows().size(); i < ii; i++)
			{
				DimensionColumnSpec dim = hierarchyVisualizationDataSpec2.getRows().get(i);
				if (dim.getSummarizationField() != null)
				{
					ArrayList<String> drillDownElements = dim.getSummarizationField().getDrillDownElements();
					int drillDownLength = drillDownElements == null ? 0 : drillDownElements.size();
					for (int k = 0; k < drillDownLength; k++)
					{
						labelParts.add(DataSpecHelper.parseDrillDownElement(hierarchyVisualizationDataSpec, drillDownElements.get(k)));
					}
				}
				else if (dim.getXmlaElement() != null && dim.getXmlaElement().getDrillDownMembers() != null)
				{
					for (int j = 0; j < dim.getXmlaElement().getDrillDownMembers().size(); j++)
					{
						XmlaMember mem = dim.getXmlaElement().getDrillDownMembers().get(j);
						labelParts.add(mem.getCaption() == null ? mem.getUniqueName() : mem.getCaption());
					}
				}
			}
		}

		return labelParts;
	}

	/**
	 * Tabular date elements are split on "." and "&", and the third part holds the value. For spec
	 * types other than hierarchy, isDateAdHocField returns false, so the element comes back
	 * unchanged, as it does when there are fewer than three parts.
	 */
	private static String parseDrillDownElement(VisualizationDataSpec hierarchyVisualizationDataSpec, String drillDownElements)
	{
		boolean isDate;

		if (hierarchyVisualizationDataSpec instanceof HierarchyVisualizationDataSpec)
		{
			ArrayList<DimensionColumnSpec> dims = ((HierarchyVisualizationDataSpec)hierarchyVisualizationDataSpec).getRows();

			isDate = false;

			if (dims.size() > 0)
			{
				com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec firstDim = dims.get(0);
				isDate = firstDim.getType() == DashboardDataType.DATE || firstDim.getType() == DashboardDataType.DATE_TIME || firstDim.getType() == DashboardDataType.TIME;
			}
		}
		else
		{
			isDate = isDateAdHocField(hierarchyVisualizationDataSpec);
		}

		if (isDate)
		{
			String[] vals = CPStringUtility.splitString(drillDownElements, new String[]
			{
				".", "&"
			});
			if (vals.length > 2)
			{
				String value = vals[2];

				// Fiscal-year values fill the localized fiscal-year expression by replacing its
				// "%@" placeholder with the year text.
				if (value.startsWith("FY"))
				{
					String fy = NativeStringUtility.substring(value, 2, value.length() - 2);
					return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fiscalYearExpression), "%@", fy);
				}
				else if (vals[1].equals("SemesterLevel") || vals[1].equals("QuarterLevel"))
				{
					return DashboardModelUtils.applySpecialDateFormatting(NativeDateUtility.convertLocalTimeToUTC(NativeDateUtility.parseString(value, "yyyy-MM-dd")), vals[1].equals("SemesterLevel") ? "yyyy-WW" : "yyyy-QQ");

				}
				else
				{
					return value;
				}
			}
		}

		return drillDownElements;
	}

	/**
	 * Only a widget with exactly one post transformation counts; a list of two or more gives
	 * false.
	 */
	public static boolean isForecastingEnabled(Widget widget)
	{
		ArrayList<PostTransformation> postTransformations = widget.getPostTransformations();
		if (postTransformations != null && postTransformations.size() == 1)
		{
			return postTransformations.get(0) instanceof ForecastingTransformation;
		}

		return false;
	}

	/**
	 * A null settings argument falls back to the widget's own settings. Bubble and scatter charts
	 * never forecast. Otherwise the period count comes from a sole forecasting or linear
	 * regression transformation, and 0 from anything else.
	 */
	public static int getForecastedPeriods(Widget widget, VisualizationSettings settings)
	{
		if (settings == null)
		{
			settings = widget.getVisualizationSettings();
		}

		if (settings instanceof ChartVisualizationSettings)
		{
			ChartVisualizationSettings vis = (ChartVisualizationSettings)settings;
			if (vis.getChartType() == DashboardChartType.BUBBLE || vis.getChartType() == DashboardChartType.SCATTER)
			{
				return 0;
			}
		}

		ArrayList<PostTransformation> postTransformations = widget.getPostTransformations();
		if (postTransformations != null && postTransformations.size() == 1)
		{
			PostTransformation pt = postTransformations.get(0);
			if (pt instanceof ForecastingTransformation)
			{
				return ((ForecastingTransformation)pt).getPeriodsToForecast();
			}
			if (pt instanceof LinearRegressionTransformation)
			{
				return ((LinearRegressionTransformation)pt).getPeriodsToForecast();
			}
		}

		return 0;
	}

	public static boolean isLinearRegressionEnabled(Widget widget)
	{
		ArrayList<PostTransformation> postTransformations = widget.getPostTransformations();
		if (postTransformations != null && postTransformations.size() == 1)
		{
			return postTransformations.get(0) instanceof LinearRegressionTransformation;
		}

		return false;
	}

	/**
	 * Unlike getForecastedPeriods, this reads only the widget's own settings. It needs a sole
	 * linear regression transformation with a positive period count.
	 */
	public static boolean isLinearRegressionWithForecastEnabled(Widget widget)
	{
		if (widget.getVisualizationSettings() instanceof ChartVisualizationSettings)
		{
			ChartVisualizationSettings vis = (ChartVisualizationSettings)widget.getVisualizationSettings();
			if (vis.getChartType() == DashboardChartType.BUBBLE || vis.getChartType() == DashboardChartType.SCATTER)
			{
				return false;
			}
		}

		ArrayList<PostTransformation> postTransformations = widget.getPostTransformations();
		return (postTransformations != null && postTransformations.size() == 1 && postTransformations.get(0) instanceof LinearRegressionTransformation) && ((LinearRegressionTransformation)postTransformations.get(0)).getPeriodsToForecast() > 0;

	}

	/**
	 * Needs exactly one post transformation, and that one must be an outliers transformation.
	 */
	public static boolean isOutliersEnabled(Widget widget)
	{
		ArrayList<PostTransformation> postTransformations = widget.getPostTransformations();
		if (postTransformations != null && postTransformations.size() == 1)
		{
			return postTransformations.get(0) instanceof OutliersTransformation;
		}

		return false;
	}

	/**
	 * Works on the widget returned by clone and removes only the first post transformation,
	 * leaving any later ones in place.
	 */
	public static Widget removeAllPostTransformations(Widget widget)
	{
		Widget w = (Widget)widget.clone();
		ArrayList<PostTransformation> transformations = w.getPostTransformations();
		if (transformations != null && transformations.size() != 0)
		{
			// An empty list is left as it is, because remove(0) throws on an empty ArrayList.
			transformations.remove(0);
		}

		return w;
	}

	/**
	 * Totals are excluded so they do not count as periods. From 24 data rows the season is 12,
	 * below that half the rows. For 10 rows plus totals, 9 rows give a season of 4, and the
	 * forecast covers one season.
	 */
	public static Widget addDefaultForecasting(Widget widget, IDataTable table)
	{
		int dataRows = table.getRowCount();
		if (table.hasTotalsRow())
		{
			dataRows -= 1;
		}

		int seasonLength = dataRows >= 24 ? 12 : dataRows / 2;
		ForecastingTransformation transformation = new ForecastingTransformation();
		transformation.setSeasonLength(seasonLength);
		transformation.setPeriodsToForecast(transformation.getSeasonLength());
		return DataSpecHelper.getUpdatedWidgetWithTransformation(widget, transformation);
	}

	/**
	 * Replaces the first post transformation of the clone, or creates the list when it is null,
	 * then appends the new one. A list that held zero or one entries therefore ends with just the
	 * new transformation.
	 */
	public static Widget getUpdatedWidgetWithTransformation(Widget widget, PostTransformation transformation)
	{
		Widget updatedWidget = (Widget)widget.clone();
		ArrayList<PostTransformation> postTransformations = updatedWidget.getPostTransformations();
		if (postTransformations != null && postTransformations.size() != 0)
		{
			postTransformations.remove(0);
		}
		else if (postTransformations == null)
		{
			postTransformations = new ArrayList<PostTransformation>();
			updatedWidget.setPostTransformations(postTransformations);
		}

		postTransformations.add(transformation);

		return updatedWidget;
	}

	/**
	 * A period count of 0 draws the regression line without forecasting beyond the data, which is
	 * what isLinearRegressionWithForecastEnabled tests for.
	 */
	public static Widget addDefaultLinearRegression(Widget widget, IDataTable table)
	{
		LinearRegressionTransformation transformation = new LinearRegressionTransformation();
		transformation.setPeriodsToForecast(0);
		return DataSpecHelper.getUpdatedWidgetWithTransformation(widget, transformation);
	}

	/**
	 * The outliers transformation is used with its default settings and replaces any first post
	 * transformation the widget had.
	 */
	public static Widget addDefaultOutliers(Widget widget, IDataTable table)
	{
		return DataSpecHelper.getUpdatedWidgetWithTransformation(widget, new OutliersTransformation());
	}
}
