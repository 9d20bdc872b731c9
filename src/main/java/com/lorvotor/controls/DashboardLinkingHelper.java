/*
 * Supports dashboard linking, where a widget action opens a target dashboard with its global
 * filters preset. It checks whether a widget has link actions and fills "[field]" placeholders in
 * text with values from a result row. applyActionOnDashboard reads each action parameter's value
 * from a source global filter, the clicked row or a literal, then writes it into the matching
 * global filter of the target dashboard. The filters it changed are then completed one at a time
 * through asynchronous value fetches. Only after that are view parameters built and handed to the
 * caller's block. The remaining helpers read and build action URLs, action parameters and schema
 * fields.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionParameterSourceType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.PivotMeasureColumn;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All members are static and there are no fields; the only state is in the passed models, which
 * applyActionOnDashboard, the completion methods and deleteActionParameterByFilterId change in
 * place.
 */
public class DashboardLinkingHelper
{
	/**
	 * Returns true when any parameter of any action is of COLUMN type and its value equals
	 * fieldName exactly, case included; hasDashboardLink runs first so a missing actions model
	 * yields false.
	 */
	public static boolean isFieldUsedInLinking(Widget widget, String fieldName)
	{
		if (DashboardLinkingHelper.hasDashboardLink(widget))
		{
			for (int actionIndex = 0; actionIndex < widget.getActionsModel().getActions().size(); actionIndex++)
			{
				Action action = widget.getActionsModel().getActions().get(actionIndex);

				for (int parameterIndex = 0; parameterIndex < action.getParameters().size(); parameterIndex++)
				{
					ActionParameter parameter = action.getParameters().get(parameterIndex);

					if (parameter.getType() == DashboardActionParameterSourceType.COLUMN && parameter.getValue().equals(fieldName))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * True only when an actions model exists and holds at least one action, whatever its trigger.
	 */
	public static boolean hasDashboardLink(Widget widget)
	{
		return widget.getActionsModel() != null && widget.getActionsModel().getActions().size() > 0;
	}

	/**
	 * Same test as hasDashboardLink, with a null check on the action list, and also requires the
	 * MAXIMIZE trigger.
	 */
	public static boolean hasMaximizeDashboardLink(Widget widget)
	{
		return widget.getActionsModel() != null && widget.getActionsModel().getActions() != null &&
			widget.getActionsModel().getActions().size() > 0 &&
			widget.getActionsModel().getTrigger() == DashboardActionTriggerType.MAXIMIZE;
	}

	/**
	 * Replaces "[fieldName]" in text in two stages: first from the result table at rowIndex, then,
	 * if no table column matched, from the first drill-down element of a matching dimension in
	 * dataSpec. If neither stage finds a value, text is returned unchanged.
	 */
	private static String replaceFieldValue(IDataTableResult result, VisualizationDataSpec dataSpec, String fieldName,
		String text, int rowIndex, boolean escapingQuery)
	{
		boolean handled = false;
		String value = null;

		for (int columnIndex = 0; columnIndex < result.getTable().getColumnCount(); columnIndex++)
		{
			String columnIndexToCheck = null;
			boolean finalCheck = false;
			if (result.getTable().getColumns().get(columnIndex) instanceof PivotMeasureColumn)
			{
				PivotMeasureColumn pmc = (PivotMeasureColumn)result.getTable().getColumns().get(columnIndex);
				columnIndexToCheck = null;
				if (pmc.getValueField() != null)
				{
					columnIndexToCheck = pmc.getValueField().getFieldName();
				}

				// A non-total pivot measure match records its value but keeps scanning, so a later
				// matching column overwrites it; e.g. a non-total "Sales" column followed by the
				// total "Sales" column gives the total's value.
				finalCheck = pmc.getIsTotalColumn();
			}
			else
			{
				columnIndexToCheck = result.getTable().getColumns().get(columnIndex).getName();
				// A plain column match is final and ends the scan.
				finalCheck = true;
			}

			// Table columns match case-insensitively, and pivot measure columns without a value
			// field are skipped.
			if (columnIndexToCheck == null || !fieldName.toLowerCase().equals(columnIndexToCheck.toLowerCase()))
			{
				continue;
			}

			Object cellValue = DataTableResultHelper.getCellValue(result, rowIndex, columnIndex);
			// Numbers go through formatDecimal with arguments 0 and 2, and every other value is
			// converted to its string form.
			value = NativeDataLayerUtility.isNumber(cellValue) ? NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(cellValue), 0, 2) : NativeStringUtility.toString(cellValue);

			handled = true;
			if (finalCheck)
			{
				break;
			}
		}

		// Check if the field is from a visualization data.
		if (!handled && dataSpec != null)
		{
			ArrayList columns = dataSpec.getAllColumns();

			for (int i = 0; i < columns.size(); i++)
			{
				BaseColumnSpec column = (BaseColumnSpec)columns.get(i);

				// Unlike the table scan, this identifier match is case-sensitive.
				if (column.getIdentifier().equals(fieldName))
				{
					if (column instanceof DimensionColumnSpec)
					{
						DimensionColumnSpec dimensionColumn = (DimensionColumnSpec)column;

						if (dimensionColumn.getSummarizationField() != null &&
							dimensionColumn.getSummarizationField().getDrillDownElements() != null &&
							dimensionColumn.getSummarizationField().getDrillDownElements().size() > 0)
						{
							handled = true;
							value = dimensionColumn.getSummarizationField().getDrillDownElements().get(0);
						}
					}

					// Only the first spec with this identifier is examined; if it has no
					// drill-down elements, the field stays unhandled.
					break;
				}
			}
		}

		if (handled)
		{
			// We need to escape the filter value that is going to be passed through a URL
			String appendedValue = escapingQuery ? NativeRequestUtility.utility().uRLEncodeString(value) : value;

			// Reached only for a handled field, so unknown placeholders stay in the text as typed.
			text = NativeStringUtility.replace(text, "[" + fieldName + "]", appendedValue);
		}

		return text;
	}

	/**
	 * Walks bracket pairs left to right and replaces each one through replaceFieldValue. For
	 * "Sales for [Region] in [Year]", "Region" is read from the first pair; if it becomes "West",
	 * the search resumes after the old opening bracket and finds "[Year]". The loop ends once
	 * either bracket is no longer found.
	 */
	public static String buildTextWithFieldVariables(IDataTableResult result, VisualizationDataSpec dataSpec,
		String text, int rowIndex, boolean escapingQuery)
	{
		String replacedTitle = text;
		int beginIndex = NativeStringUtility.indexOf(replacedTitle, "[", 0);
		int endIndex = NativeStringUtility.indexOf(replacedTitle, "]", 0);

		while (beginIndex >= 0 && endIndex >= 0)
		{
			String variableName = NativeStringUtility.substringToIndex(replacedTitle, beginIndex + 1, endIndex);
			String temp = DashboardLinkingHelper.replaceFieldValue(result, dataSpec, variableName, replacedTitle,
				rowIndex, escapingQuery);

			// If the replaced text is no longer than the old closing bracket position, the text is
			// returned at once; e.g. "[Region]" replaced by "West" leaves length 4 with endIndex
			// 7, so "West" is returned.
			if (endIndex >= temp.length() || replacedTitle.equals(temp))
			{
				if (endIndex >= temp.length())
				{
					return temp;
				}
				else
				{
					// The text is unchanged, so the placeholder is still there and the search
					// moves past its closing bracket.
					beginIndex = NativeStringUtility.indexOf(temp, "[", endIndex + 1);
					endIndex = NativeStringUtility.indexOf(temp, "]", endIndex + 1);
				}
			}
			else
			{
				// Both searches start just past the old opening bracket, where the inserted value
				// now begins; endIndex is assigned first so it still sees that old beginIndex.
				endIndex = NativeStringUtility.indexOf(temp, "]", beginIndex + 1);
				beginIndex = NativeStringUtility.indexOf(temp, "[", beginIndex + 1);
			}

			replacedTitle = temp;
		}

		return replacedTitle;
	}

	/**
	 * Returns the first filter in list order whose id matches; when filterId is the date global
	 * filter id, any DateGlobalFilter also matches. Returns null when nothing matches.
	 */
	public static GlobalFilter getGlobalFilterInDashboard(DashboardDocument dashboard, String filterId)
	{
		for (int i = 0; i < dashboard.getGlobalFilters().size(); i++)
		{
			GlobalFilter globalFilter = (GlobalFilter) dashboard.getGlobalFilters().get(i);
			if (globalFilter.getId().equals(filterId) ||
				filterId.equals(FiltersUtility.dateGlobalFilterId) && globalFilter instanceof DateGlobalFilter)
			{
				return globalFilter;
			}
		}

		return null;
	}

	/**
	 * For each parameter, finds the filter in targetDash named by the parameter's namespace,
	 * gathers values for it according to the parameter's source type, and writes them into that
	 * filter in place. Returns each filter whose selection or date rule was set, in parameter
	 * order.
	 */
	public static ArrayList applyActionOnDashboard(DashboardDocument sourceDash, DashboardDocument targetDash,
		Action action, DashboardActionTriggerType trigger, IDataTableResult result, VisualizationDataSpec dataSpec,
		int row, String column, String value)
	{
		ArrayList changedGlobalFilters = new ArrayList();

		for (int jj = 0; jj < action.getParameters().size(); jj++)
		{
			ActionParameter parameter = action.getParameters().get(jj);
			ArrayList paramValues = new ArrayList();
			// Stays NONE unless the source is a date filter; it is used only when the target is a
			// date filter.
			DashboardDateRuleType dateRuleType = DashboardDateRuleType.NONE;

			// Get global filter by parameter namespace from target dashboard
			GlobalFilter sourceFilter = DashboardLinkingHelper.getGlobalFilterInDashboard(targetDash,
				parameter.getNamespace());

			// Parameters whose target filter is missing, or whose value is null or empty, leave
			// the target untouched.
			if (sourceFilter == null || parameter.getValue() == null || parameter.getValue().equals(""))
			{
				continue;
			}

			if (parameter.getType() == DashboardActionParameterSourceType.GLOBAL_FILTER)
			{
				// A GLOBAL_FILTER value is a filter id, optionally followed by "." and a field
				// name, as createActionParameter writes it; e.g. "f1.Region" gives filter "f1" and
				// field "Region".
				String[] strings = NativeStringUtility.split(parameter.getValue(), ".");
				GlobalFilter filter = DashboardLinkingHelper.getGlobalFilterInDashboard(sourceDash, strings[0]);
				if (filter == null)
				{
					continue;
				}

				// Specific field and item values from the corresponding global filter that already has values
				// selected or the global filter's selected field name will be considered
				String selectedFieldName = strings.length > 1 ? strings[1] : DashboardLinkingHelper.getFilterSelectedFieldName(filter);
				if (selectedFieldName == null)
				{
					continue;
				}

				if (filter instanceof DataSourceBasedGlobalFilter)
				{
					DataSourceBasedGlobalFilter dsGlobalFilter = (DataSourceBasedGlobalFilter)filter;

					// Collects that field's value from every selected item that holds it; items
					// without the field add nothing.
					for (int i = 0; i < dsGlobalFilter.getSelectedItems().size(); i++)
					{
						GlobalFilterSelectedItem selectedItem = dsGlobalFilter.getSelectedItems().get(i);
						if (selectedItem.getFieldValues().containsKey(selectedFieldName))
						{
							Object fieldValue = selectedItem.getFieldValues().getObjectValue(selectedFieldName);
							paramValues.add(fieldValue);
						}
					}
				}
				else if (filter instanceof DateGlobalFilter)
				{
					DateGlobalFilter dateFilter = (DateGlobalFilter)filter;
					// The rule type is copied even when it is not a custom range, so a rule-based
					// date selection can be carried to a date target further down.
					dateRuleType = dateFilter.getRuleType();

					if (dateRuleType == DashboardDateRuleType.CUSTOM_RANGE && dateFilter.getCustomDateRange() != null)
					{
						paramValues.add(dateFilter.getCustomDateRange());
					}
				}
			}
			else if (parameter.getType() == DashboardActionParameterSourceType.COLUMN &&
				trigger == DashboardActionTriggerType.SELECT_ROW)
			{
				// The clicked column's value is passed in directly, so it is used as is, with no
				// table lookup.
				if (parameter.getValue().equals(column))
				{
					paramValues.add(value);
				}
				else
				{
					int columnIndex = DataTableResultHelper.resolveColumnIndexForDashboardLinking(result, parameter.getValue());

					// Check if we can get the value from the data layer
					if (columnIndex >= 0)
					{
						HierarchyCell cell = DataTableResultHelper.getHierarchyCell(result, row, columnIndex);

						// A cell of the date hierarchy becomes a DateRange instead of a raw value;
						// the cell value must be a Calendar.
						if (cell != null && cell.getHierarchyUniqueName().equals(FiltersUtility.dateGlobalFilterId))
						{
							DateRange dateRange = new DateRange();

							Calendar cellDate = (Calendar)cell.getValue();
							int cellDateMonth = DateUtility.getMonthForDate(cellDate);
							int cellDateYear = DateUtility.getYearForDate(cellDate);

							if (cell.getLevelUniqueName().equals("_month"))
							{
								// A month cell spans from the first of its month to one month
								// later minus one day; e.g. a March cell gives 1 March to 31
								// March.
								dateRange.setFrom(DateUtility.createDate(cellDateMonth, 1, cellDateYear));

								Calendar retDate = DateUtility.addToDate(dateRange.getFrom(), 0, 1, 0, 0, 0);
								dateRange.setTo(DateUtility.addToDate(retDate, 0, 0, -1, 0, 0));
							}
							else if (cell.getLevelUniqueName().equals("_year"))
							{
								// A year cell spans from 1 January to one year later minus one
								// day, i.e. 31 December.
								dateRange.setFrom(DateUtility.createDate(1, 1, cellDateYear));

								Calendar retDate = DateUtility.addToDate(dateRange.getFrom(), 1, 0, 0, 0, 0);
								dateRange.setTo(DateUtility.addToDate(retDate, 0, 0, -1, 0, 0));
							}
							else
							{
								// Any other level gives a one-day range on the cell's own date.
								dateRange.setFrom(cellDate);
								dateRange.setTo(cellDate);
							}

							paramValues.add(dateRange);
						}
						else
						{
							Object cellValue = DataTableResultHelper.getCellValue(result, row, columnIndex);
							paramValues.add(cellValue);
						}
					}
					else
					{
						// Use the drill-down persisted in the data spec
						Object drillDownValue = DashboardLinkingHelper.getDrilledDownValue(dataSpec, parameter.getValue());

						if (drillDownValue != null)
						{
							paramValues.add(drillDownValue);
						}
					}
				}
			}
			else if (parameter.getType() == DashboardActionParameterSourceType.LITERAL)
			{
				// A LITERAL parameter contributes its stored string unchanged.
				paramValues.add(parameter.getValue());
			}

			if (sourceFilter instanceof DataSourceBasedGlobalFilter)
			{
				DataSourceBasedGlobalFilter dsSourceFilter = (DataSourceBasedGlobalFilter)sourceFilter;
				// The old selection is always cleared, even when no values were gathered; in that
				// case the filter is left empty and is not reported as changed.
				dsSourceFilter.setSelectedItems(new ArrayList());

				if (paramValues.size() > 0)
				{
					int valuesToAddCount = paramValues.size();

					// If global filter does not support selecting multiple values then only the first value is used
					boolean supportsMultiple = dsSourceFilter.getAllowMultipleSelection();

					if (!supportsMultiple)
					{
						// E.g. three gathered values on a single-select filter produce one
						// selected item, from the first value.
						valuesToAddCount = 1;
					}

					// Without a selected field name no items are created and the filter is not
					// reported as changed.
					if (DashboardLinkingHelper.getFilterSelectedFieldName(dsSourceFilter) != null)
					{
						for (int i = 0; i < valuesToAddCount; i++)
						{
							GlobalFilterSelectedItem selectedItem = new GlobalFilterSelectedItem();
							// Each new item holds only the selected field;
							// completeGlobalFilterSelection later fills in the rest.
							selectedItem.getFieldValues().setObjectValue(DashboardLinkingHelper.getFilterSelectedFieldName(dsSourceFilter),
								paramValues.get(i));
							dsSourceFilter.getSelectedItems().add(selectedItem);
						}

						changedGlobalFilters.add(dsSourceFilter);
					}
				}
			}
			else if (sourceFilter instanceof DateGlobalFilter)
			{
				DateGlobalFilter dateSourceFilter = (DateGlobalFilter)sourceFilter;

				// Exactly one value switches the target to a custom range, but only when that
				// value is a DateRange.
				if (paramValues.size() == 1 && paramValues.get(0) instanceof DateRange)
				{
					dateSourceFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
					dateSourceFilter.setCustomDateRange((DateRange)paramValues.get(0));

					changedGlobalFilters.add(dateSourceFilter);
				}
				else if (dateRuleType != DashboardDateRuleType.NONE)
				{
					dateSourceFilter.setRuleType(dateRuleType);

					changedGlobalFilters.add(dateSourceFilter);
				}
			}
		}

		return changedGlobalFilters;
	}

	/**
	 * Only hierarchy data specs carry drill-down state, so other specs give null. Row dimensions
	 * are scanned in order; a dimension with a matching identifier returns its first summarization
	 * drill-down element, or else the caption of its first XMLA drill-down member. A matching
	 * dimension with neither is passed over and the scan continues.
	 */
	private static Object getDrilledDownValue(VisualizationDataSpec dataSpec, String column)
	{
		if (!(dataSpec instanceof HierarchyVisualizationDataSpec))
		{
			return null;
		}

		HierarchyVisualizationDataSpec hierDataSpec = (HierarchyVisualizationDataSpec)dataSpec;
		ArrayList<DimensionColumnSpec> rows = hierDataSpec.getRows();

		int rowsLen = rows == null ? 0 : rows.size();
		for (int i = 0; i < rowsLen; i++)
		{
			DimensionColumnSpec dim = rows.get(i);

			if (dim.getIdentifier() != null && dim.getIdentifier().equals(column))
			{
				SummarizationDimensionField summaryField = dim.getSummarizationField();
				XmlaDimensionElement xmlaElement = dim.getXmlaElement();

				if (summaryField != null && summaryField.getDrillDownElements() != null &&
					summaryField.getDrillDownElements().size() > 0)
				{
					return summaryField.getDrillDownElements().get(0);
				}
				else if (xmlaElement != null && xmlaElement.getDrillDownMembers() != null &&
					xmlaElement.getDrillDownMembers().size() > 0)
				{
					return xmlaElement.getDrillDownMembers().get(0).getCaption();
				}
			}
		}

		return null;
	}

	/**
	 * Entry point that starts at the first filter; the list must hold at least one filter, as
	 * get(pos) runs before any size check.
	 */
	public static void completeGlobalFiltersSelection(DashboardDocument dashboard, ArrayList filtersToComplete,
		DataLayerBlock block)
	{
		DashboardLinkingHelper.completeGlobalFiltersSelection(dashboard, filtersToComplete, 0, block);
	}

	/**
	 * Processes filters one at a time: for a data-source filter the next call happens only inside
	 * the fetch callback, so fetches never overlap. Other filters move on directly. block runs
	 * once, after the last filter or on the first fetch error.
	 */
	private static void completeGlobalFiltersSelection(DashboardDocument dashboard, ArrayList filtersToComplete,
		int pos, DataLayerBlock block)
	{
		// Holds the values the anonymous callbacks below need, since they can only capture final
		// locals.
		class CompleteGlobalFiltersClosure
		{
			public DataLayerBlock block;
			public DashboardDocument dashboard;
			public ArrayList filters;
			public GlobalFilter globalFilter;
			public int pos;
		}

		final CompleteGlobalFiltersClosure closure = new CompleteGlobalFiltersClosure();
		closure.dashboard = dashboard;
		closure.filters = filtersToComplete;
		closure.pos = pos;
		closure.block = block;

		closure.globalFilter = (GlobalFilter)closure.filters.get(pos);

		if (closure.globalFilter instanceof DataSourceBasedGlobalFilter)
		{
			FiltersUtility.utility().getGlobalFilterSelectedValues(closure.dashboard, null, closure.globalFilter, null,
				new ObjectBlock(){
					public void invoke(Object result)
					{
						GlobalFilterValuesResult globalFilterResult = (GlobalFilterValuesResult)result;
						// The filter is completed from the fetched values before the chain moves
						// on.
						DashboardLinkingHelper.completeGlobalFilterSelection(closure.dashboard, closure.globalFilter, globalFilterResult);

						// Next filter
						int nextPos = closure.pos + 1;

						if (nextPos < closure.filters.size())
						{
							DashboardLinkingHelper.completeGlobalFiltersSelection(closure.dashboard, closure.filters, nextPos, closure.block);
						}
						else
						{
							closure.block.invoke();
						}
					}
				}, new DataLayerErrorBlock(){
					public void invoke(ReportPlusError error)
					{
						// An error stops the chain: the remaining filters are skipped and block
						// runs at once.
						LoggerFactory.getInstance().getLogger().error("Unable to complete global filters selection: {}", error);

						closure.block.invoke();
					}
				});
		}
		else
		{
			// Filters that are not data-source based need no fetch and are passed over
			// synchronously.
			int nextPos = pos + 1;

			if (nextPos < closure.filters.size())
			{
				DashboardLinkingHelper.completeGlobalFiltersSelection(closure.dashboard, closure.filters, nextPos, closure.block);
			}
			else
			{
				closure.block.invoke();
			}
		}
	}

	/**
	 * Replaces each selected item's field values with the full field values of the fetched value
	 * matching on the selected field; e.g. an item holding only Region=West takes every field of
	 * the fetched value whose Region is West. Items with no value for the field, or with no match,
	 * keep their values.
	 */
	private static void completeGlobalFilterSelection(DashboardDocument dashboard, GlobalFilter filterToComplete,
		GlobalFilterValuesResult result)
	{
		if (filterToComplete instanceof DataSourceBasedGlobalFilter)
		{
			String selectedFieldName = DashboardLinkingHelper.getFilterSelectedFieldName(filterToComplete);
			if (selectedFieldName == null)
			{
				return;
			}

			DataSourceBasedGlobalFilter dsFilterToComplete = (DataSourceBasedGlobalFilter)filterToComplete;
			ArrayList<GlobalFilterSelectedItem> selectedItems = dsFilterToComplete.getSelectedItems();

			for (int i = 0, selectedItemsLen = selectedItems.size(); i < selectedItemsLen; i++)
			{
				GlobalFilterSelectedItem selectedItem = selectedItems.get(i);
				Object selectedValue;
				selectedValue = selectedItem.getFieldValues() == null ? null : selectedItem.getFieldValues().getObjectValue(selectedFieldName);

				if (selectedValue != null)
				{
					GlobalFilterValue completeValue = DashboardLinkingHelper.getGlobalFilterValue(result, selectedFieldName, selectedValue);
					if (completeValue != null)
					{
						selectedItem.setFieldValues(completeValue.getValues());
					}
				}
			}
		}
	}

	/**
	 * Returns the first fetched value whose field equals fieldValue by
	 * CPMathUtility.isObjectEqualToObject, or null if none does; values lacking the field never
	 * match.
	 */
	private static GlobalFilterValue getGlobalFilterValue(GlobalFilterValuesResult values, String fieldName,
		Object fieldValue)
	{
		for (int i = 0, valuesLen = values.getValues().size(); i < valuesLen; i++)
		{
			GlobalFilterValue filterValue = values.getValues().get(i);
			Object otherValue;
			otherValue = filterValue.getValues() == null ? null : filterValue.getValues().getObjectValue(fieldName);

			if (otherValue != null && CPMathUtility.isObjectEqualToObject(fieldValue, otherValue))
			{
				return filterValue;
			}
		}

		return null;
	}

	/**
	 * Wraps completionBlock in an ObjectBlock that, once the target's view parameters are ready,
	 * first runs the completion and then pushes the link path for the action's target dashboard id
	 * with those parameters.
	 */
	public static void createDashboardLinkPopup(DashboardDocument sourceDash, DashboardDocument targetDash,
		Action action, DashboardActionTriggerType trigger, IDataTableResult result, VisualizationDataSpec dataSpec,
		int row, String column, String value, ExecutionBlock completionBlock)
	{
		class CreateLinkPopupClosure
		{
			public ExecutionBlock completion;
			public Action action;
		}

		final CreateLinkPopupClosure closure =  new CreateLinkPopupClosure();
		closure.action = action;
		closure.completion = completionBlock;

		ObjectBlock objBlock = new ObjectBlock(){

			public void invoke(Object viewParams)
			{
				if (closure.completion != null)
				{
					closure.completion.invoke();
				}

				CPNavigatorManager.pushPathPart(RPTeamDashboardsNavigationViewItem.createDashboardLinkPathFromId(DashboardLinkingHelper.getTargetDashboardId(closure.action),
					(DashboardViewParameters)viewParams), true);
			}

		};

		DashboardLinkingHelper.createDashboardLinkPopup(sourceDash, targetDash, closure.action, trigger, result,
			dataSpec, row, column, value, objBlock);
	}

	/**
	 * Applies the action to targetDash in place, then hands continueBlock view parameters for it.
	 * When filters changed, this happens only after their selection is completed asynchronously;
	 * otherwise it happens at once.
	 */
	public static void createDashboardLinkPopup(DashboardDocument sourceDash, DashboardDocument targetDash, Action action,
		DashboardActionTriggerType trigger, IDataTableResult result, VisualizationDataSpec dataSpec, int row,
		String column, String value, ObjectBlock continueBlock)
	{
		class CreateLinkPopupClosure1
		{
			public ObjectBlock continueBlock;
			public DashboardDocument targetDash;
			public String targetWorkspaceId;
		}

		final CreateLinkPopupClosure1 closure = new CreateLinkPopupClosure1();
		closure.targetDash = targetDash;
		closure.continueBlock = continueBlock;
		// The workspace id is the personal workspace of the app manager for the source dashboard's
		// app instance.
		closure.targetWorkspaceId = RPAppUtility.utility().getAppManager(sourceDash.appInstanceId).getPersonalWorkspace();

		ArrayList changedGlobalFilters = DashboardLinkingHelper.applyActionOnDashboard(sourceDash, closure.targetDash, action,
			trigger, result, dataSpec, row, column, value);

		// Complete the selection of the changed global filters before continuing
		if (changedGlobalFilters.size() > 0)
		{
			DashboardLinkingHelper.completeGlobalFiltersSelection(closure.targetDash, changedGlobalFilters, new DataLayerBlock(){
				public void invoke()
				{
					DashboardViewParameters viewParams = DashboardViewParameters.createParams(closure.targetWorkspaceId,
						closure.targetDash, null, false, false, null);
					closure.continueBlock.invoke(viewParams);
				}
			});
		}
		else
		{
			DashboardViewParameters viewParams = DashboardViewParameters.createParams(closure.targetWorkspaceId,
				closure.targetDash, null, false, false, null);
			closure.continueBlock.invoke(viewParams);
		}
	}

	/**
	 * The target id is read from the action URL by getDashboardIdFromUrl.
	 */
	public static String getTargetDashboardId(Action action)
	{
		return getDashboardIdFromUrl(action.getUrl());
	}
	
	/**
	 * Despite its name, action is the URL string. A URL with exactly one "|" yields the part after
	 * it; any other URL yields the whole string. In both cases "id:" is removed; e.g. "ws|id:abc"
	 * and "id:abc" both give "abc".
	 */
	public static String getDashboardIdFromUrl(String action)
	{	
		String[] parts = NativeStringUtility.split(action, "|");

		if (parts.length == 2)
		{
			return NativeStringUtility.replace(parts[1], "id:", "");
		}
		
		return NativeStringUtility.replace(action, "id:", "");
			
	}
	
	public static void setTargetDashboardId(Action action, String newId)
	{
		// Writes the "id:" form with no "|" part, which getDashboardIdFromUrl reads back as newId.
		action.setUrl("id:" + newId);
	}

	/**
	 * Tabular filters give their chosen field, XMLA filters the fixed "MEMBER_CAPTION" field and
	 * date filters their title; any other filter gives null, which makes callers skip it.
	 */
	public static String getFilterSelectedFieldName(GlobalFilter globalFilter)
	{
		if (globalFilter instanceof TabularGlobalFilter)
		{
			return ((TabularGlobalFilter)globalFilter).getSelectedFieldName();
		}
		else if (globalFilter instanceof XmlaGlobalFilter)
		{
			return "MEMBER_CAPTION";
		}
		else if (globalFilter instanceof DateGlobalFilter)
		{
			return ((DateGlobalFilter)globalFilter).getTitle();
		}
		
		return null;
	}

	/**
	 * Namespace and name come from the filter being defined. The type and value follow the value's
	 * class: a String becomes LITERAL, a GlobalFilter becomes GLOBAL_FILTER with "id.field", and a
	 * column spec becomes COLUMN. Any other value leaves type and value unset.
	 */
	public static ActionParameter createActionParameter(GlobalFilter parameterDefinitionFilter, Object parameterValue,
		boolean useParameterDefinitionFilterId)
	{
		ActionParameter parameter = new ActionParameter();
		parameter.setNamespace(parameterDefinitionFilter.getId());
		parameter.setName(parameterDefinitionFilter.getTitle());

		if (parameterValue instanceof String)
		{
			parameter.setType(DashboardActionParameterSourceType.LITERAL);
			parameter.setValue((String)parameterValue);
		}
		else if (parameterValue instanceof GlobalFilter)
		{
			GlobalFilter srcFilter = (GlobalFilter)parameterValue;
			String selectedFieldName = DashboardLinkingHelper.getFilterSelectedFieldName(srcFilter);

			parameter.setType(DashboardActionParameterSourceType.GLOBAL_FILTER);
			parameter.setValue(srcFilter.getId() + "." + selectedFieldName);
		}
		else if (parameterValue instanceof BaseColumnSpec)
		{
			BaseColumnSpec columnSpec = (BaseColumnSpec)parameterValue;

			parameter.setType(DashboardActionParameterSourceType.COLUMN);
			// XMLA fields store their label unless useParameterDefinitionFilterId is set; all
			// other fields store their identifier.
			parameter.setValue(DashboardLinkingHelper.isXmlaField(columnSpec)
				&& !useParameterDefinitionFilterId ? columnSpec.getLabel() : columnSpec.getIdentifier());
		}

		return parameter;
	}

	private static boolean isXmlaField(BaseColumnSpec column)
	{
		// A dimension with an XMLA element or a measure with an XMLA measure counts as XMLA.
		return (column instanceof DimensionColumnSpec && ((DimensionColumnSpec)column).getXmlaElement() != null) ||
			(column instanceof MeasureColumnSpec && ((MeasureColumnSpec)column).getXmlaMeasure() != null);
	}

	public static DashboardDataType getFieldTypeFromSchema(ArrayList dataLayerSchema, String columnIdentifier)
	{
		BaseColumnSpec columnSpec = DashboardLinkingHelper.getFieldFromSchema(dataLayerSchema, columnIdentifier);
		// An identifier missing from the schema falls back to STRING1.
		return columnSpec == null ? DashboardDataType.STRING1 : columnSpec.getDisplayType();
	}

	public static String getFieldLabelFromSchema(ArrayList dataLayerSchema, String columnIdentifier)
	{
		BaseColumnSpec columnSpec = DashboardLinkingHelper.getFieldFromSchema(dataLayerSchema, columnIdentifier);
		// An identifier missing from the schema is used as its own label.
		return columnSpec != null ? columnSpec.getDisplayCaption() : columnIdentifier;
	}

	/**
	 * Returns the first spec whose identifier equals columnIdentifier exactly, or null.
	 */
	private static BaseColumnSpec getFieldFromSchema(ArrayList dataLayerSchema, String columnIdentifier)
	{
		for (int j = 0; j < dataLayerSchema.size(); j++)
		{
			BaseColumnSpec columnSpec = (BaseColumnSpec)dataLayerSchema.get(j);
			if (columnIdentifier.equals(columnSpec.getIdentifier()))
			{
				return columnSpec;
			}
		}

		return null;
	}

	/**
	 * Returns the first parameter whose namespace equals filterId, or null.
	 */
	public static ActionParameter getActionParameterByFilterId(Action action, String filterId)
	{
		for (int k = 0; k < action.getParameters().size(); k++)
		{
			ActionParameter actionParameter = action.getParameters().get(k);

			if (actionParameter.getNamespace().equals(filterId))
			{
				return actionParameter;
			}
		}

		return null;
	}

	/**
	 * Removes every parameter for filterId, and also every date filter parameter when
	 * remDateParams is set. E.g. [date, f1, f2] with "f1" and true leaves [f2].
	 */
	public static void deleteActionParameterByFilterId(Action action, String filterId, boolean remDateParams)
	{
		for (int k = 0; k < action.getParameters().size(); k++)
		{
			ActionParameter actionParameter = action.getParameters().get(k);

			if (actionParameter.getNamespace().equals(filterId) ||
				remDateParams && actionParameter.getNamespace().equals(FiltersUtility.dateGlobalFilterId))
			{
				action.getParameters().remove(actionParameter);
				// Stay on the same index, the next parameter has moved into it
				k--;
			}
		}
	}

	/**
	 * True when at least one parameter takes its value from a column.
	 */
	public static boolean actionHasParameterWithColumnType(Action action)
	{
		for (int k = 0; k < action.getParameters().size(); k++)
		{
			ActionParameter actionParameter = action.getParameters().get(k);

			if (actionParameter.getType() == DashboardActionParameterSourceType.COLUMN)
			{
				return true;
			}
		}

		return false;
	}
}
