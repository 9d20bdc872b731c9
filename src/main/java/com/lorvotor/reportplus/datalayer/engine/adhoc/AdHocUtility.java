/*
 * Helpers for the ad-hoc hierarchy engine. They turn a clicked cell or an axis item into filters
 * on a TabularDataSpec, and compare or bound dates at a given aggregation level, with fiscal-year
 * offsets for semesters and quarters. They also merge and retype DataColumns from partial results
 * and chain HierarchyDataBuilderBase instances so each runs only after the previous one succeeds.
 * Small list and JSON helpers store and read hierarchy details under the "HierarchyDetailsRaw"
 * key.
 */
package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotAdhocColumn;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AdHocUtility {
	public static final String HierarchyUniqueName = "__adhoc";
	
	
	/// <summary>
	/// Add a filter on a dimension which is using the cell item as a filter. This filter will be marked as IsAdHocFilter with one value.
	/// </summary>
	public static void addFilterForExpandedItem(IDataLayerContext context, TabularDataSpec dataSpec, String fieldName, String cellText) { 
		{ 
			// Any filter already on the field is replaced with a fresh default filter, so earlier
			// selections on that field are dropped.
			Field field = DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(dataSpec), fieldName); 
			field.setFilter(DashboardModelUtils.createDefaultFilter(field)); 
			field.getFilter().setFilterType(DashboardFilterEnumType.SELECTED_VALUES); 
 
			Object cellValue = null; 
			// The cell text is converted to the field's own type so the filter value can match the
			// data; the display name stays the raw text.
			switch (field.getFieldType()) { 
				case STRING1: 
					{ 
						cellValue = cellText; 
						break; 
					} 
				case NUMBER: 
					{ 
						cellValue = NativeDataLayerUtility.toDouble(cellText); 
						break; 
					} 
				case DATE: 
				case TIME: 
				case DATE_TIME: 
					{ 
						// Date-like text is parsed with the field's date format, or with the
						// context default when the field has none.
						cellValue = NativeDateUtility.parseString(cellText, getDateFormatting(context, field).getDateFormat()); 
						break; 
					} 
				default:
					{ 
						cellValue = null; 
						break; 
					} 
			} 
 
			FilterValue fVal = new FilterValue(); 
			fVal.setName(cellText); 
			fVal.setValue(cellValue); 
			ArrayList<FilterValue> selectedValues = new ArrayList<FilterValue>(); 
			selectedValues.add(fVal); 
			// The filter is flagged as ad-hoc and holds exactly one selected value.
			field.getFilter().setIsAdHocFilter(true); 
			field.getFilter().setSelectedValues(selectedValues); 
		} 
	}

	public static DateFormattingSpec getDateFormatting(IDataLayerContext context, Field field) {
		// The field's own formatting is used only when it is a DateFormattingSpec; otherwise the
		// context default for the field's type is returned, cast to DateFormattingSpec.
		if (field.getFormatting() != null && field.getFormatting() instanceof DateFormattingSpec){
			return (DateFormattingSpec)field.getFormatting();
		}
		return (DateFormattingSpec)context.getFormatting().getDefaultFormattingSpec(field.getFieldType());
	}
	
	/// <summary>
	/// Add a date filter on a date field which is using the details as a filter. This filter will be marked as IsAdHocFilter.
	/// </summary>
	/// <param name="fieldName">
	/// The date or time field name which will be filtered.
	/// </param>
	/// <param name="cellText">
	/// The value which will be set to this filter.
	/// </param>
	public static void addDateFilterForExpandedItem(IDataLayerContext context, TabularDataSpec dataSpec, String fieldName, String cellText) {
			{ 
				Field field = DashboardModelUtils.getField(DashboardModelUtils.getActiveFields(dataSpec), fieldName); 
				field.setFilter(DashboardModelUtils.createDefaultFilter(field)); 
				// Unlike the cell filter above, this one filters by rule rather than by selected
				// values.
				field.getFilter().setFilterType(DashboardFilterEnumType.FILTER_BY_RULE); 
 
				// For DATE and DATE_TIME the value stays null and the rule becomes a custom range.
				// For TIME the text is parsed with the field's date formatting, or the context
				// default when it has none. Other types keep a null value.
				Calendar filterValue = null; 
				switch (field.getFieldType()) { 
					case TIME: 
						{ 
							filterValue = NativeDateUtility.parseString(cellText, getDateFormatting(context, field).getDateFormat()); 
							break; 
						} 
					case DATE: 
					case DATE_TIME: 
						{ 
							((DateTimeFilter)field.getFilter()).setRuleType(DashboardDateRuleType.CUSTOM_RANGE); 
							filterValue = null; 
							break; 
						} 
				} 
 
				FilterValue fVal = new FilterValue(); 
				fVal.setName(cellText); 
				fVal.setValue(filterValue); 
				ArrayList<FilterValue> selectedValues = new ArrayList<FilterValue>(); 
				selectedValues.add(fVal); 
				field.getFilter().setIsAdHocFilter(true); 
				field.getFilter().setSelectedValues(selectedValues); 
			} 
	}


	/// <summary>
	/// Creates a filter to be passed as select from to the query planner.
	/// </summary>
	/// <returns>
	/// Fully configured ad-hoc filter.
	/// </returns>
	/// <param name="filter">
	/// The filter from the filter pane, if there is any.
	/// </param>
	public static Filter createDateTimeFilterForTimeframe(IDataLayerContext context, DateHierarchyAxisItem axisItem, Filter filter, int fiscalYearStartMonth) {
		Calendar targetDateValue = axisItem.getTargetDateValue();
		DashboardDateAggregationType aggregationLevel = axisItem.getAggregationLevel();
		axisItem.getDataType();
		// The calendar parts of the target date feed every branch below; which of them are used
		// depends on the aggregation level.
		int year = NativeDataLayerUtility.getYear(targetDateValue);
		int month = NativeDataLayerUtility.getMonth(targetDateValue);
		int day = NativeDataLayerUtility.getDay(targetDateValue);
		int hour = NativeDataLayerUtility.getHour(targetDateValue);
		int minute = NativeDataLayerUtility.getMinute(targetDateValue);

		// An invalid fiscal start month falls back to 1, so YEAR ranges start in January and
		// semester or quarter starts use no offset.
		if (!FilterUtility.isValidFiscalYearStartMonth(fiscalYearStartMonth)) {
			fiscalYearStartMonth = 1; // default to January
		}

		DateRange customDateRange = new DateRange();

		switch (aggregationLevel) {
			case YEAR: 
				// A YEAR range starts on the first day of the fiscal start month. Its end is that
				// date plus one year with -1 in the last position, so it stops just before the
				// next fiscal year begins.
				Calendar fromDateA = DateUtility.createUtcDate(fiscalYearStartMonth, 1, year);
				customDateRange.setFrom(fromDateA);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDateA, 1, 0, 0, 0, 0, -1));
				break;

			case SEMESTER:
				// The calendar half-year is shifted by the fiscal start month. For month 8 with a
				// fiscal start of 4, the start is ((7/6)*6)+4 = 10, so October. For month 9 with a
				// fiscal start of 7, the start is 13, which wraps to 1 and moves to the next year.
				int semesterStart = ((month - 1) / 6) * 6 + fiscalYearStartMonth;
				if (semesterStart > 12) {
					semesterStart -= 12;
					year++;
				}
				Calendar fromDateSemester = DateUtility.createUtcDate(semesterStart, 1, year);
				customDateRange.setFrom(fromDateSemester);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDateSemester, 0, 6, 0, 0, 0, -1));
				break;

			case QUARTER: 
				// The same shift is done with three-month blocks. For month 11 with a fiscal start
				// of 4, the start is (10/3)*3+4 = 13, which wraps to January of the next year. For
				// month 5 with a fiscal start of 1, the start is 3+1 = 4, so April.
				int quarterStart = ((month - 1) / 3) * 3 + fiscalYearStartMonth;
				if (quarterStart > 12) {
					quarterStart -= 12;
					year++;
				}
				Calendar fromDate3 = DateUtility.createUtcDate(quarterStart, 1, year);
				customDateRange.setFrom(fromDate3);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDate3, 0, 3, 0, 0, 0, -1));
				break;

			case MONTH:
				Calendar fromDate4 = DateUtility.createUtcDate(month, 1, year);
				customDateRange.setFrom(fromDate4);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDate4, 0, 1, 0, 0, 0, -1));
				break;

			case DAY: 
				Calendar fromDate5 = DateUtility.createUtcDate(month, day, year);
				customDateRange.setFrom(fromDate5);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDate5, 0, 0, 1, 0, 0, -1));
				break;

			case HOUR: 
				Calendar fromDate6 = DateUtility.createUtcDate(month, day, year, hour, 0);
				customDateRange.setFrom(fromDate6);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDate6, 0, 0, 0, 1, 0, -1));
				// Only HOUR and MINUTE ranges are marked as date-time ranges, because their bounds
				// carry a time of day.
				customDateRange.setIsDateTimeFilter(true);
				break;

			case MINUTE: 
				Calendar fromDate7 = DateUtility.createUtcDate(month, day, year, hour, minute);
				customDateRange.setFrom(fromDate7);
				customDateRange.setTo(NativeDateUtility.addToUTCDate(fromDate7, 0, 0, 0, 0, 1, -1));
				customDateRange.setIsDateTimeFilter(true);
				break;

			// Other aggregation levels leave the range's from and to unset.
			default: 
				break;

		}

		Filter newFilter = null;

		// TIME axes get a TimeFilter using the same range. All other types get a DateTimeFilter
		// that may be merged with the pane filter.
		if (axisItem.getDataType() == DashboardDataType.TIME) {
			TimeFilter newTimeFilter = new TimeFilter();
			newFilter = newTimeFilter;
			newTimeFilter.setRuleType(DashboardTimeRuleType.CUSTOM_RANGE);
			newTimeFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			newTimeFilter.setCustomTimeRange(customDateRange);
		}
		else { 
			DateTimeFilter newDateFilter = new DateTimeFilter();
			newFilter = newDateFilter;
			newDateFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
			newDateFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			newDateFilter.setCustomDateRange(customDateRange);
	
			// When the pane filter is a DateTimeFilter, it is merged with the timeframe range, and
			// the result keeps the pane filter's fiscal start month.
			DateTimeFilter dateFilter = Caster.dynamicCast(filter, DateTimeFilter.class);
			if (dateFilter != null) {
				newFilter = TabularQueryPlanner.mergeDateFilters(context, newDateFilter, dateFilter);
				newDateFilter = (DateTimeFilter)newFilter;
				newDateFilter.setDateFiscalYearStartMonth(dateFilter.getDateFiscalYearStartMonth());
			}
		}

		return newFilter;

	}
	
	/**
	 * Checks whether two calendars fall in the same bucket at the given level. TIME values compare
	 * only hour and minute, and any other level returns false for them. Date values compare year
	 * and then each finer part down to the level. Semesters and quarters here are calendar-based
	 * with no fiscal offset: month 7 is semester (6/6)+1 = 2, and month 5 is quarter (4/3)+1 = 2.
	 */
	public static boolean areDateTimeValuesMatching(DashboardDataType dataType, DashboardDateAggregationType aggregation, Calendar first, Calendar second) {
		int firstHours = NativeDataLayerUtility.getHour(first);
		int secondHours = NativeDataLayerUtility.getHour(second);
		int firstMinutes = NativeDataLayerUtility.getMinute(first);
		int secondMinutes = NativeDataLayerUtility.getMinute(second);

		if (dataType == DashboardDataType.TIME) { 
			switch (aggregation) {
				case HOUR:
					return firstHours == secondHours;
	
				case MINUTE:
					return firstHours == secondHours && firstMinutes == secondMinutes;

				default:
					break;
			}
		} 
		else { 
			int firstYears = NativeDataLayerUtility.getYear(first);
			int secondYears = NativeDataLayerUtility.getYear(second);
			int firstMonths = NativeDataLayerUtility.getMonth(first);
			int secondMonths = NativeDataLayerUtility.getMonth(second);
			int firstSemesters = (firstMonths - 1) / 6 + 1;
			int secondSemesters = (secondMonths - 1) / 6 + 1;
			int firstQuarters = (firstMonths - 1) / 3 + 1;
			int secondQuarters = (secondMonths - 1) / 3 + 1;
			int firstDays = NativeDataLayerUtility.getDay(first);
			int secondDays = NativeDataLayerUtility.getDay(second);
	
			switch (aggregation) {
				case YEAR: 
					return firstYears == secondYears;
	
				case SEMESTER: 
					return firstYears == secondYears && firstSemesters == secondSemesters;
	
				case QUARTER: 
					return firstYears == secondYears && firstQuarters == secondQuarters;
	
				case MONTH: 
					return firstYears == secondYears && firstMonths == secondMonths;
	
				case DAY: 
					return firstYears == secondYears && firstMonths == secondMonths && firstDays == secondDays;
	
				case HOUR: 
					return firstYears == secondYears && firstMonths == secondMonths && firstDays == secondDays && firstHours == secondHours;
	
				case MINUTE: 
					return firstYears == secondYears && firstMonths == secondMonths && firstDays == secondDays && firstHours == secondHours && firstMinutes == secondMinutes;
	
				default:
					break;
	
			}
		}

		return false;
	}

	/**
	 * Each builder reports its deepest level index; the maximum is turned into a count. An empty
	 * list gives 1, and builders reporting 0 and 2 give 3.
	 */
	public static int calcLevelsCount(ArrayList<HierarchyDataBuilderBase> builders1)
    {
        // Finds the maximum level in the partial builders
		int maxLevel = 0;
        for (int i = 0; i < builders1.size(); i++) {
            maxLevel = Math.max(maxLevel, builders1.get(i).getLevelsCount());
        }

        // the maximum level is an index, increment it to get the levels count
        maxLevel++;

        return maxLevel;
    }
	
	public static DataColumn mergeDataColumns(DataColumn destinationColumn, DataColumn sourceColumn, int step, final PivotAdhocColumn expectedTargetColumn) {
		
		// The destination is cloned, so the caller's column is left unchanged in both branches.
		DataColumn newCol = destinationColumn.clone();
		// When the types match, the source data is spliced into the clone at position step.
		if (newCol.type == sourceColumn.type) {
			newCol.insertDataOfDataColumnAtIndex(sourceColumn, step);
			return newCol;
		}
		else {
			// When the types differ, a copy is retyped to the expected ad-hoc column, with its
			// name, label and non-total flag taken from it. Both sides are then converted to
			// formatted labels before the source is inserted at step.
			DataColumn targetColType = newCol.clone();
			targetColType.type = expectedTargetColumn.getType();
			targetColType.setIsTotalColumn(false);
			targetColType.name = expectedTargetColumn.getName();
			targetColType.label = expectedTargetColumn.getLabel();
			DataColumn immovableColumnsMergedWithRequiredTargetColumn = transformColumnData(targetColType, newCol.type, expectedTargetColumn.getType());
			
			DataColumn adhocColumn = transformColumnData(sourceColumn, sourceColumn.type, expectedTargetColumn.getType());
			immovableColumnsMergedWithRequiredTargetColumn.insertDataOfDataColumnAtIndex(adhocColumn, step);
			
			return immovableColumnsMergedWithRequiredTargetColumn;
		}

	}
	
	/**
	 * A column already of the expected type is returned untouched. Otherwise the passed column
	 * itself is changed: its labels become the formatted value of each cell, and its values are
	 * cleared.
	 */
	public static DataColumn transformColumnData(DataColumn column, DashboardDataType currentColumnType, DashboardDataType expectedColumnType) {
		if (currentColumnType == expectedColumnType) {
			return column;
		}
		
        // The row count comes from the first non-null array among cells, values and labels, in
        // that order. It stays -1 only when all three are null, which the assertion rejects.
        int count = -1;
        if (column.cells != null) {
            count = column.cells.length; 
        }
        else if (column.values != null) {
            count = column.values.length; 
        }
        else if (column.labels != null) {
            count = column.labels.length; 
        }
        NativeDataLayerUtility.assertTrue(count >= 0, "InputColumn should have at least one of its cells, values or labels fields to be different than null");
        
        column.labels = new Object[count];
        for (int i = 0; i < count; i++) {
            column.labels[i] = ((TableCell)column.cells[i]).getFormattedValue();
        }

		column.values = null;
        return column;
	}

	/**
	 * Runs builders one after another from index, starting the next one only from the previous
	 * one's success callback. Each result is stored with setData before cancellation is checked,
	 * so a cancelled run keeps the last data but neither continues nor calls handler. Any error
	 * goes straight to errorHandler and stops the chain. index must be a valid position in
	 * builders.
	 */
	public static void executeBuilders(final ArrayList<HierarchyDataBuilderBase> builders, final int index, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler, final TaskHandle currentTaskHandle) {
		builders.get(index).buildData(new DataLayerDataTableSuccessBlock() {
			public void invoke(IDataTable dataTable) {
				builders.get(index).setData(dataTable);

				if (currentTaskHandle.getIsCancelled()) {
					return;
				}

				if (builders.size() > index + 1) {
					executeBuilders(builders, index + 1, handler, errorHandler, currentTaskHandle);
				}
				else {
					handler.invoke();
				}
			}
		}, errorHandler, currentTaskHandle);
	}
	
	public static int getNextDateAdHocFieldIndex(ArrayList<SummarizationDimensionField> adHocFields, DashboardDateAggregationType aggregationType) { 
        int currentIndex = -1;

        // find current index
        for(int i = 0, len = adHocFields.size(); i < len; i++) {
            // Every element is cast to SummarizationDateField, so the list must hold only date
            // fields. The first field with the given aggregation type wins.
            if(((SummarizationDateField)adHocFields.get(i)).getDateAggregationType() == aggregationType) {
                    currentIndex = i;
                    break;
            }
        }

        // find next suitable field
        if(currentIndex >= 0 && currentIndex < adHocFields.size() - 1) {
            return  currentIndex + 1;
        }

        // no suitable field found
        return -1;
    }
	
	public static void removeAlredyProccessedBuilder(ArrayList<HierarchyDataBuilderBase> builders, HierarchyDataBuilderBase removedBuilder) {
		if (builders == null || removedBuilder == null) {
			return;
		}

		int indexToRemove = 0;
		// Builders are matched by identity, not equals, and only the first occurrence is removed.
		// Null arguments or a builder not in the list leave the list unchanged.
		while (indexToRemove < builders.size() && builders.get(indexToRemove) != removedBuilder) {
			indexToRemove++;
		}

		if (indexToRemove == builders.size()) {
			return;
		}

		builders.remove(indexToRemove);
	}
	
	
	public static int[] toIntArray(ArrayList list){
		  int[] ret = new int[list.size()];
		  for(int i = 0;i < ret.length;i++)
		    ret[i] = ((Integer)list.get(i)).intValue();
		  return ret;
	}
	public static HashMap addHierarchyDetailsToJSON(HashMap json, ArrayList hierarchyDetails) {
			
		// The details are copied into a new list, so later changes to hierarchyDetails do not
		// reach the map. The given map is modified and returned.
		ArrayList arr = new ArrayList();
			
		for (int i = 0; i < hierarchyDetails.size(); i++) {
			arr.add(hierarchyDetails.get(i));
		}
			
		json.put("HierarchyDetailsRaw", arr);
		return json;
	}
	public static ArrayList readRowHierarchyDetailsFromJSON(HashMap json) {
		ArrayList rows = new ArrayList();
		ArrayList rowsArr = NativeDataLayerUtility.getJsonList(json, "HierarchyDetailsRaw");
	
		int lenRow = rowsArr.size();
		for (int i = 0; i < lenRow; i++) {
			// Each stored entry is cast to int[], matching what addHierarchyDetailsToJSON is
			// expected to have put under the same key.
			rows.add((int[])rowsArr.get(i));
		}
			
		return rows;
	}
}
