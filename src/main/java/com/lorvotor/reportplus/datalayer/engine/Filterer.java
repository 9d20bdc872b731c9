/*
 * Builds a new in-memory table holding only the rows of an input table that pass per-column
 * filters. filterIndices maps each column position to an entry in filters, and a negative entry
 * leaves that column unfiltered. Before any row is tested, simplifyFilters turns filters that
 * depend on the whole column (average, top or bottom items, top or bottom percent) into plain
 * threshold rules computed from that column. Each row is then tested column by column, and a row
 * that passes everywhere is copied into per-column growable lists whose backing arrays become the
 * result's columns.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class Filterer
{
	/**
	 * Returns a new table and leaves the input table and the filters list unchanged. filterIndices
	 * needs an entry for each column, and every non-negative entry must be a valid index into
	 * filters.
	 */
	public static InMemoryDataTable filter(int[] filterIndices, ArrayList filters, InMemoryDataTable inputDataTable)
	{
		int rowCount = inputDataTable.getRowCount();
		// The totals row is the last row. Leaving it out of rowCount means it is never tested or
		// copied, which is why the result is built without a totals row.
		if (inputDataTable.getHasTotalsRow()) {
			rowCount--;
		}
		
		// Thresholds must come from the full, unfiltered column, so complex filters are resolved
		// once here, before any row is dropped.
		ArrayList simplifiedFilters = simplifyFilters(filterIndices, filters, inputDataTable);
		
		int columnCount = inputDataTable.getColumnCount();
		// One empty list per column: numeric if the source column has a values array, otherwise
		// object. That choice also decides below which match routine and which source array each
		// column uses.
		ArrayList newColumns = getColumnArrays(inputDataTable.getDataColumns());

		int newRowCount = 0;
		for (int r = 0; r < rowCount; r++) {
			boolean skipRow = false;
			// A row is kept only if every filtered column passes. The first failing column stops
			// the checks for that row.
			for (int c = 0; c < columnCount; c++) {
				Object newColumn = newColumns.get(c);
				DataColumn originalColumn = inputDataTable.getDataColumn(c);
				int filterIndex = filterIndices[c];
				if (filterIndex >= 0) {
					Filter filter = (Filter)simplifiedFilters.get(filterIndex);
					boolean passesFilter;
					if (newColumn instanceof DoubleArrayBackedList) {
						passesFilter = matchesNumericFilter(filter, originalColumn.values[r]);
					}
					else {
						passesFilter = matchesObjectFilter(filter, originalColumn.labels[r]);
					}
					
					if (!passesFilter) {
						skipRow = true;
						break;
					}
				}
			}
			
			if (skipRow) {
				continue;
			}
			
			// The surviving row is copied into every column, filtered or not, so all new columns
			// stay as long as newRowCount.
			for (int c = 0; c < columnCount; c++) {
				Object newColumn = newColumns.get(c);
				DataColumn originalColumn = inputDataTable.getDataColumn(c);
				if (newColumn instanceof DoubleArrayBackedList) {
					DoubleArrayBackedList doubleList = (DoubleArrayBackedList)newColumn;
					doubleList.add(originalColumn.values[r]);
				}
				else {
					ObjectArrayBackedList objectList = (ObjectArrayBackedList)newColumn;
					objectList.add(originalColumn.labels[r]);
				}
			}
			
			newRowCount++;
		}
		
		// Columns are rebuilt from the collected lists with fresh schema copies. The totals flag
		// is false because the totals row was never copied, and the truncation flag is carried
		// over from the input.
		return new InMemoryDataTable(createColumns(newColumns, inputDataTable.getDataColumns()), newRowCount, false, inputDataTable.getTruncated());
	}
	
	/**
	 * A filter that is not a NumberFilter rejects every row of a numeric column. Filter types
	 * without a case here let the row through.
	 */
	private static boolean matchesNumericFilter(Filter filter, double value)
	{
		if (filter instanceof NumberFilter == false) {
			return false;
		}
		
		NumberFilter numberFilter = (NumberFilter)filter;
		
		switch (numberFilter.getFilterType()) {
		case ALL_VALUES:
			return true;
		case FILTER_EMPTY_VALUES:
			// NaN marks an empty numeric cell.
			if (Double.isNaN(value)) {
				return false;
			}
			else {
				return true;
			}
		case SELECTED_VALUES:
			ArrayList<FilterValue> selectedFilterValues = numberFilter.getSelectedValues();
			// With no selected values there is nothing to restrict by, so the row passes.
			if (selectedFilterValues == null || selectedFilterValues.size() <= 0) {
				return true;
			}
			
			for (FilterValue item : selectedFilterValues) {
				Object item_value_obj = item.getValue();
				if (item_value_obj == null) {
					continue;
				}
				
				double item_value = NativeDataLayerUtility.toDouble(item_value_obj);
				// Matching uses exact double equality. A NaN cell never matches, and a cell of 2.0
				// matches a selected 2 but not 2.0000001.
				if (value == item_value) {
					return true;
				}
			}
			
			return false;
			
		case FILTER_BY_RULE:
			return matchesNumericRule(numberFilter, value);
		
		default:
			return true;
		}
	}
	
	/**
	 * Compares one cell against the filter's fixed threshold. A missing threshold rejects every
	 * row. Any comparison with a NaN cell is false, so empty cells fail every rule except NONE.
	 * Rule types without a case here, including the complex ones if they arrive unsimplified,
	 * reject the row.
	 */
	private static boolean matchesNumericRule(NumberFilter filter, double value)
	{
		if (filter.getRuleType() == DashboardNumberRuleType.NONE) {
			return true;
		}
		
		Number filter_value = filter.getValue();
		
		if (NativeDataLayerUtility.isNullDouble(filter_value))
		{
			return false;
		}
		
		double compareValue = NativeDataLayerUtility.unwrapDouble(filter_value);
		switch (filter.getRuleType())
		{
			case NONE:
			    return true;

		    case ABOVE_VALUE:
			    return value > compareValue;

		    case ABOVE_EQUALS_VALUE:
			    return value >= compareValue;

		    case BELOW_VALUE:
			    return value < compareValue;

		    case BELOW_EQUALS_VALUE:
			    return value <= compareValue;

		    default:
			    return false;
		}
	}
	
	private static boolean matchesObjectFilter(Filter filter, Object value)
	{
		return true;
	}
	
	/**
	 * The lists are added in column order, so position c lines up with getDataColumn(c) in filter.
	 */
	private static ArrayList getColumnArrays(ArrayList dataColumns)
	{
		ArrayList result = new ArrayList();
		int len = dataColumns.size();
		for (int i = 0; i < len; i++) {
			DataColumn col = (DataColumn)dataColumns.get(i);
			if (col.values != null) {
				result.add(new DoubleArrayBackedList());				
			}
			else {
				result.add(new ObjectArrayBackedList());
			}
		}
		
		return result;
	}
	
	/**
	 * Pairs each collected list with the original column at the same position and copies the total
	 * flag, label, name and type into a new schema column.
	 */
	private static ArrayList createColumns(ArrayList columnArrays, ArrayList originalColumns)
	{
		int len = columnArrays.size();
		ArrayList newCols = new ArrayList();
		for (int i = 0; i < len; i++) {
			DataColumn originalColumn = (DataColumn)originalColumns.get(i);
			TableSchemaColumn schemaColumn = new TableSchemaColumn();
			schemaColumn.setIsTotalColumn(originalColumn.getIsTotalColumn());
			schemaColumn.setLabel(originalColumn.label);
			schemaColumn.setName(originalColumn.name);
			schemaColumn.setType(originalColumn.type);
			
			Object columnArray = columnArrays.get(i);
			
			DataColumn newColumn = null;
			if (columnArray instanceof DoubleArrayBackedList) {
				DoubleArrayBackedList doubleList = (DoubleArrayBackedList)columnArray;
				newColumn = new DataColumn(schemaColumn, doubleList.getBackingArray());
			}
			else {
				ObjectArrayBackedList objectList = (ObjectArrayBackedList)columnArray;
				newColumn = new DataColumn(schemaColumn, objectList.getBackingArray());
			}
			
			newCols.add(newColumn);
		}
		
		return newCols;
	}
	
	/**
	 * Works on a copy of filters, so the caller's list is not changed. A simple filter is carried
	 * over as it is, and a complex one is replaced by a threshold rule computed from its column.
	 * If two columns share a filter index, the later column's result is the one kept.
	 */
	private static ArrayList simplifyFilters(int[] filterIndices, ArrayList filters, InMemoryDataTable inputDataTable)
	{
		int columnCount = inputDataTable.getColumnCount();
		ArrayList simplifiedFilters = new ArrayList(filters);
		for (int i = 0; i < columnCount; i++)
		{
			int filterIndex = filterIndices[i];
			if (filterIndex >= 0)
			{
				Filter filter = (Filter)filters.get(filterIndex);
				if (filterIsComplex(filter))
				{
					DataColumn dataColumn = inputDataTable.getDataColumn(i);
					simplifiedFilters.set(filterIndex, simplifyFilter(filter, dataColumn, inputDataTable.getHasTotalsRow()));
				}
				else
				{
					simplifiedFilters.set(filterIndex, filter);
				}
			}
		}
		
		return simplifiedFilters;
	}
	
	/**
	 * Complex rules are the number rules whose threshold comes from the column's own values rather
	 * than from a value stored in the filter.
	 */
	private static boolean filterIsComplex(Filter filter)
	{
		if (!(filter instanceof NumberFilter))
		{
			return false;
		}

		NumberFilter numberFilter = (NumberFilter)filter;
		switch (numberFilter.getRuleType())
		{
		case ABOVE_AVERAGE:
		case TOP_ITEMS:
		case BOTTOM_ITEMS:
		case TOP_PERCENT:
		case BOTTOM_PERCENT:
		case BELOW_AVERAGE:
			return true;
		default:
			return false;
		}
	}
	
	private static Filter simplifyFilter(Filter filter, DataColumn column, boolean hasTotalsRow)
	{
		// Only a numeric column can supply a threshold; otherwise the filter is returned
		// unchanged.
		if (filter instanceof NumberFilter == false || column.values == null)
		{
			return filter;
		}

		NumberFilter numberFilter = (NumberFilter)filter;
		// Each complex rule becomes a FILTER_BY_RULE comparison against a computed value. For
		// example, ABOVE_AVERAGE over 2, 4 and 9 becomes ABOVE_VALUE 5, which keeps only the 9.
		switch (numberFilter.getRuleType())
		{
		case ABOVE_AVERAGE:
			filter = createCompareFilter(DashboardNumberRuleType.ABOVE_VALUE, getColumnAverage(column.values, hasTotalsRow));
			break;
		case BELOW_AVERAGE:
			filter = createCompareFilter(DashboardNumberRuleType.BELOW_VALUE, getColumnAverage(column.values, hasTotalsRow));
			break;
		case TOP_ITEMS:
			filter = createCompareFilter(DashboardNumberRuleType.ABOVE_EQUALS_VALUE, getColumnItemsReferenceValue(false, column.values, numberFilter.getValue(), hasTotalsRow));
			break;
		case BOTTOM_ITEMS:
			filter = createCompareFilter(DashboardNumberRuleType.BELOW_EQUALS_VALUE, getColumnItemsReferenceValue(true, column.values, numberFilter.getValue(), hasTotalsRow));
			break;
		case TOP_PERCENT:
			filter = createCompareFilter(DashboardNumberRuleType.ABOVE_EQUALS_VALUE, getColumnPercentReferenceValue(false, column.values, numberFilter.getValue(), hasTotalsRow));
			break;
		case BOTTOM_PERCENT:
			filter = createCompareFilter(DashboardNumberRuleType.BELOW_EQUALS_VALUE, getColumnPercentReferenceValue(true, column.values, numberFilter.getValue(), hasTotalsRow));
			break;
		}
		
		return filter;
	}
	
	private static Filter createCompareFilter(DashboardNumberRuleType compareType, double value)
	{
		NumberFilter numberFilter = new NumberFilter();
		numberFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		numberFilter.setRuleType(compareType);
		numberFilter.setValue(value);
		return numberFilter;
	}
	
	/**
	 * NaN cells are skipped in both the sum and the count. With no numeric cells the result is
	 * 0.0.
	 */
	private static double getColumnAverage(double[] columnValues, boolean hasTotalsRow)
	{
		int len = columnValues.length;
		// The totals row, taken to be last, is left out of the average.
		if (hasTotalsRow) {
			len--;
		}
		double result = 0.0;
		int count = 0;
		for (int i = 0; i < len; i++)
		{
			double item = columnValues[i];
			if (Double.isNaN(item)) {
				continue;
			}
			result += item;
			count++;
		}
		
		if (count != 0)
		{
			result = result / (double)count;
		}
		
		return result;
	}
	
	/**
	 * Returns the cutoff for top or bottom N: the value at position N-1 among the first len values
	 * as ordered by sortDoubleArray, with ascending true for bottom items. The caller compares
	 * with >= or <=, so ties with the cutoff are kept and more than N rows can pass. A missing or
	 * non-positive count, or no rows, gives 0.0.
	 */
	private static double getColumnItemsReferenceValue(boolean ascending, double[] columnValues, Number numberOfItems, boolean hasTotalsRow)
	{
		int len = columnValues.length;
		if (NativeDataLayerUtility.isNullDouble(numberOfItems) || len == 0)
		{
			return 0.0;
		}

		// The count is truncated, so 2.7 items means 2.
		int items = (int)NativeDataLayerUtility.unwrapDouble(numberOfItems);
		if (items <= 0)
		{
			return 0.0;
		}
		
		if (hasTotalsRow) {
			len--;
		}
		
		if (len <= 0)
		{
			return 0.0;
		}
		
		double[] sortedArr = NativeDataLayerUtility.sortDoubleArray(columnValues, ascending, len);
		items--;
		// A count larger than the row count falls back to the last sorted value. For example, top
		// 10 of 4 rows uses index 3.
		if (items >= len)
		{
			return sortedArr[len - 1];
		}
		else
		{
			return sortedArr[items];
		}
	}
	
	/**
	 * Returns the cutoff for top or bottom percent as a share of the value range, not of the row
	 * count. For example, with min 10, max 60 and 20 percent, top gives 60 - 50*20/100 = 50 and
	 * bottom gives 10 + 10 = 20. If all cells are equal, min is returned, and if all are NaN, 0.0
	 * is returned. A missing or non-positive percent, or no rows, gives 0.0.
	 */
	private static double getColumnPercentReferenceValue(boolean ascending, double[] columnValues, Number percent, boolean hasTotalsRow)
	{
		if (NativeDataLayerUtility.isNullDouble(percent))
		{
			return 0.0;
		}
		
		double percentValue = NativeDataLayerUtility.unwrapDouble(percent);
		if (percentValue <= 0.0)
		{
			return 0.0;
		}
		
		double min = 0.0;
		double max = 0.0;
		int len = columnValues.length;
		if (hasTotalsRow) {
			len--;
		}
		
		if (len <= 0)
		{
			return 0.0;
		}
		
		// isFirst seeds min and max from the first non-NaN cell, so the 0.0 starting values never
		// take part in the comparison.
		boolean isFirst = true;
		for (int i = 0; i < len; i++)
		{
			double item = columnValues[i];
			if (Double.isNaN(item))
			{
				continue;
			}
			
			if (isFirst)
			{
				isFirst = false;
				min = item;
				max = item;
			}
			else
			{
				if (item < min)
				{
					min = item;
				}
				if (item > max)
				{
					max = item;
				}
			}
		}
		
		double diff = max - min;
		if (diff <= 0.0)
		{
			return min;
		}
		
		if (ascending)
		{
			return min + diff * percentValue / 100.0;
		}
		else
		{
			return max - diff * percentValue / 100.0;
		}
	}
}
