/*
 * Turns a widget data spec's bindings into either filters or data source parameters, reading the
 * current selections from the WidgetContext. A binding whose source is a field becomes a Filter on
 * that field (getBindingFields, getBindingFilterForField). A binding whose source is a parameter
 * writes a single value into the parameter dictionary of a data source item
 * (applyBindingParameters). Three target kinds are handled: the date global filter, data-based
 * global filters looked up by id, and global variables looked up by name. All methods are static
 * and the logger is the only state.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Contains useful functions for supporting data bindings in a data source
 */
public class BindingSupport {
	/**
	 * In this class the logger only writes the debug line emitted when applyBindingParameters
	 * stores parameters.
	 */
	private static ILogger logger = LoggerFactory.getInstance().getLogger("BindingSupport");

	/**
	 * Gets the bindings as a list of fields carrying the binding filters.
	 */
	public static ArrayList<Field> getBindingFields(WidgetDataRequest request) {
		return getBindingFields(request.getWidget(), request.getContext());
	}

	/**
	 * Gets the bindings as a list of fields carrying the binding filters.
	 * @param widget The widget object.
	 * @param context The WidgetContext.
	 */
	public static ArrayList<Field> getBindingFields(Widget widget, WidgetContext context) {
		// No bindings yields null rather than an empty list; the cast below assumes the widget's
		// data spec is a TabularDataSpec, otherwise a ClassCastException is thrown.
		DataSpecBindings bindings = widget.getDataSpec().getBindings();
		if (bindings == null || bindings.getBindings() == null || bindings.getBindings().size() == 0)
			return null;

		TabularDataSpec tabularDataSpec = (TabularDataSpec)widget.getDataSpec();
		ArrayList<Binding> bindingList = bindings.getBindings();

		ArrayList<Field> bindingFields = new ArrayList<Field>();

		// Only field-sourced bindings produce filters here; parameter-sourced bindings are handled
		// by applyBindingParameters.
		for (Binding binding : bindingList) {
			BindingSource source = binding.getSource();
			BindingTarget target = binding.getTarget();

			if (source instanceof FieldBindingSource) {
				FieldBindingSource fieldSource = (FieldBindingSource)source;

				String fieldName = fieldSource.getFieldName();
				Field field = DashboardModelUtils.getField(tabularDataSpec.getFields(), fieldName);
				// A binding naming a field that is not in the spec makes the whole call return
				// null, discarding filters already collected.
				if (field == null)
					return null;

				// The filter is attached to a new Field built from the spec's field rather than to
				// the spec's field itself.
				Field bindingField = new Field(field);

				Filter targetFilter = convertBindingToFilter(field, target, binding.getOperator(), context);

				// A binding whose target yields no filter, such as a global filter with no
				// selection, is skipped and adds no field.
				if (targetFilter == null)
					continue;

				bindingField.setFilter(targetFilter);

				bindingFields.add(bindingField);
			}
		}

		return bindingFields;
	}

	/**
	 * Returns the filter of the first field-sourced binding whose field name equals field's name,
	 * or null; unlike getBindingFields it uses the given field directly without looking it up in
	 * the spec.
	 */
	public static Filter getBindingFilterForField (WidgetDataRequest request, Field field) {
		Widget widget = request.getWidget();
		WidgetContext context = request.getContext();

		DataSpecBindings bindings = widget.getDataSpec().getBindings();
		if (bindings == null || bindings.getBindings() == null || bindings.getBindings().size() == 0)
			return null;

		ArrayList<Binding> bindingList = bindings.getBindings();

		for (Binding binding : bindingList) {
			BindingSource source = binding.getSource();
			BindingTarget target = binding.getTarget();

			if (source instanceof FieldBindingSource) {
				FieldBindingSource fieldSource = (FieldBindingSource) source;

				if (fieldSource.getFieldName().equals(field.getFieldName())) {
					return convertBindingToFilter(field, target, binding.getOperator(), request.getContext());
				}
			}
		}

		return null;
	}

	public static void applyBindingParameters (IDataLayerContext explicitContext, WidgetDataRequest request, BaseDataSourceItem dataSourceItem) {
		Widget widget = request.getWidget();
		WidgetContext context = request.getContext();

		DataSpecBindings bindings = widget.getDataSpec().getBindings();
		if (bindings == null || bindings.getBindings() == null || bindings.getBindings().size() == 0)
			return;

		// parameters are applied to the resource item when there is one
		BaseDataSourceItem dsItemMasterGlobalConnection = dataSourceItem.getResourceItem() != null ? dataSourceItem.getResourceItem() : dataSourceItem;

		NativeTypedDictionary updatedParameters;
		if (dsItemMasterGlobalConnection.getParameters() == null)
			updatedParameters = new NativeTypedDictionary();
		else
			updatedParameters = dsItemMasterGlobalConnection.getParameters();

		TabularDataSpec tabularDataSpec = (TabularDataSpec)widget.getDataSpec();
		ArrayList<Binding> bindingList = bindings.getBindings();

		for (Binding binding : bindingList) {
			BindingSource source = binding.getSource();
			BindingTarget target = binding.getTarget();

			// Only parameter-sourced bindings are applied; a null parameter name is skipped, and a
			// null selected value leaves any existing entry for that name unchanged.
			if (source instanceof ParameterBindingSource) {
				ParameterBindingSource parameterSource = (ParameterBindingSource) source;

				String parameterName = parameterSource.getParameterName();
				if (parameterName == null)
					continue;

				Object value = getFirstSelectedValue(explicitContext, request.getContext(), target);
				if (value != null) {
					updatedParameters.setObjectValue(parameterName, value);
				}
			}
		}

		// setParameters is skipped only when the dictionary is empty; an existing dictionary with
		// entries is set again even if no binding added a value.
		if (updatedParameters.getCount() > 0) {
			logger.debug("ApplyBindingParameters on dsItem {}", dataSourceItem.getId());
			dsItemMasterGlobalConnection.setParameters(updatedParameters);
		}
	}
	
	/**
	 * Creates a binding filter based on the binding target and the field type.
	 */
	private static Filter convertBindingToFilter(Field field, BindingTarget target, DashboardGlobalFilterBindingOperatorType operator, WidgetContext context) {
		// Date targets use only the context's date global filter and ignore field and operator;
		// any other target type gives null.
		if (target instanceof DateGlobalFilterBindingTarget) {
			return convertDateBindingToFilter(context.getDateGlobalFilter());
		}
		else if (target instanceof DataBasedGlobalFilterBindingTarget) {
			return convertGlobalFilterBindingToFilter(context, field, operator, (DataBasedGlobalFilterBindingTarget)target);
		}
		else if (target instanceof GlobalVariableBindingTarget) {
			return convertGlobalVariableBindingToFilter(context, field, operator, (GlobalVariableBindingTarget)target);
		}

		return null;
	}
		
	private static Filter convertDateBindingToFilter(DateGlobalFilter dateFilter) {
		if (dateFilter == null)
			return null;
		
		// The filter is always rule-based and copies rule type, custom range and include-today
		// from the date global filter.
		DateTimeFilter filter = new DateTimeFilter();
		filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		filter.setRuleType(dateFilter.getRuleType());
		filter.setCustomDateRange(dateFilter.getCustomDateRange());
		filter.setIncludeToday(dateFilter.getIncludeToday());
		
		return filter;
	}


	private static Filter convertGlobalFilterBindingToFilter(WidgetContext context, Field field, DashboardGlobalFilterBindingOperatorType operator, DataBasedGlobalFilterBindingTarget target) {
		if (context.getGlobalFiltersContext() == null)
			return null; // no global filters context

		// No filter results when the target has no global filter id or the context holds no
		// selection under that id.
		ArrayList<GlobalFilterSelectedItem> selectedItems = target.getGlobalFilterId() != null && context.getGlobalFiltersContext().containsKey(target.getGlobalFilterId()) ?
				(ArrayList<GlobalFilterSelectedItem>) context.getGlobalFiltersContext().get(target.getGlobalFilterId()) : null;
		if (selectedItems == null)
			return null;

		ArrayList<FilterValue> globalFilterSelectedValues = getFilterValueListFromGlobalFilterSelectedItems(target.getGlobalFilterFieldName(), selectedItems);

      	// CONTAINS on a STRING1 field uses only the first selected value's name; example:
      	// selections North and South give a contains filter for North.
      	if (operator == DashboardGlobalFilterBindingOperatorType.CONTAINS && 
      			field.getFieldType() == DashboardDataType.STRING1 &&
      			globalFilterSelectedValues.size() > 0) {
      		return createContainsStringFilter(globalFilterSelectedValues.get(0).getName());
      	}

      	// Any other operator or field type becomes a selected-values filter, or null when nothing
      	// was selected.
      	return createFilterFromSelectedValues(field, globalFilterSelectedValues);
	}

	/**
	 * Starts from the field's default filter and switches it to SELECTED_VALUES with the given
	 * list; an empty list returns null instead.
	 */
	public static Filter createFilterFromSelectedValues(Field field, ArrayList<FilterValue> globalFilterSelectedValues) {
		if (globalFilterSelectedValues.size() > 0) {
			Filter targetFilter = DashboardModelUtils.createDefaultFilter(field);
			targetFilter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
			targetFilter.setSelectedValues(globalFilterSelectedValues);
			
			return targetFilter;
		}

		return null;
	}

	/**
	 * Builds one FilterValue per selected item, skipping items with no field values; a missing
	 * value becomes name "" with a null value, and example value 42 becomes name "42" with value
	 * 42.
	 */
	public static ArrayList<FilterValue> getFilterValueListFromGlobalFilterSelectedItems(String globalFilterFieldName, ArrayList<GlobalFilterSelectedItem> selectedItems) {
		ArrayList<FilterValue> selectedValues = new ArrayList<FilterValue>();

		for(GlobalFilterSelectedItem item : selectedItems) {
			NativeTypedDictionary fieldValues = item.getFieldValues();
			if (fieldValues == null)
				continue;

			Object value = fieldValues.getObjectValue(globalFilterFieldName);

			selectedValues.add(DashboardModelUtils.createFilterValue(value == null ? "" : value.toString(), value));
		}

		return selectedValues;
	}

	private static Filter convertGlobalVariableBindingToFilter(WidgetContext context, Field field, DashboardGlobalFilterBindingOperatorType operator, GlobalVariableBindingTarget target) {
		if (context.getGlobalVariablesContext() == null)
			return null; // no global variables context

		String variableName = target.getGlobalVariableName();
		// A variable that is absent from the context or stored as null produces no filter.
		Object selectedItem = context.getGlobalVariablesContext().containsKey(variableName) ? context.getGlobalVariablesContext().get(variableName) : null;
		if (selectedItem == null)
			return null;

      	// a CONTAINS binding on a string field becomes a "contains" string rule filter
      	if (operator == DashboardGlobalFilterBindingOperatorType.CONTAINS && 
      			field.getFieldType() == DashboardDataType.STRING1) {
      		return createContainsStringFilter(selectedItem.toString());
      	}

		// Other operators or field types give a one-item selected-values filter, appended to the
		// default filter's selected value list, with the variable's text as name and the raw
		// object as value.
		Filter targetFilter = DashboardModelUtils.createDefaultFilter(field);
		targetFilter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
		targetFilter.getSelectedValues().add(DashboardModelUtils.createFilterValue(selectedItem.toString(), selectedItem));
		
		return targetFilter;
	}
	
	/**
	 * Rule-based string filter that matches rows whose value contains the given text.
	 */
	private static Filter createContainsStringFilter (String value) {
		StringFilter filter = new StringFilter();

		filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		filter.setRuleType(DashboardStringRuleType.CONTAINS);
		filter.setValue(value);

		return filter;
	}

	/**
	 * Resolves the single value a parameter binding receives for each target type, or null when
	 * the target type is unknown or no selection exists.
	 */
	private static Object getFirstSelectedValue (IDataLayerContext context, WidgetContext widgetContext, BindingTarget target) {
		if (target instanceof DateGlobalFilterBindingTarget) {
			String fieldName = ((DateGlobalFilterBindingTarget)target).getGlobalFilterFieldName();
			if (fieldName == null)
				return null;
			
			return getDateGlobalFilterSelectedValue(context, widgetContext.getDateGlobalFilter(), fieldName);
		}
		else if (target instanceof DataBasedGlobalFilterBindingTarget) {
			DataBasedGlobalFilterBindingTarget dataBasedGlobalFilterBindingTarget = (DataBasedGlobalFilterBindingTarget)target; 
			String globalFilterId = dataBasedGlobalFilterBindingTarget.getGlobalFilterId();
			String fieldName = dataBasedGlobalFilterBindingTarget.getGlobalFilterFieldName();
			if (globalFilterId == null || fieldName == null)
				return null;

			if (widgetContext.getGlobalFiltersContext() == null || !widgetContext.getGlobalFiltersContext().containsKey(globalFilterId))
				return null;

			ArrayList selectedItems = (ArrayList) widgetContext.getGlobalFiltersContext().get(globalFilterId); 
			// An empty selection gives null; otherwise only item 0 is read, so later selections
			// never reach the parameter.
			if (selectedItems.size() == 0)
				return null;

			// only the first selected item is used
			GlobalFilterSelectedItem selectedItem = (GlobalFilterSelectedItem) selectedItems.get(0);

			// A null field values dictionary on the first item gives null rather than an
			// exception.
			return selectedItem.getFieldValues() != null ? selectedItem.getFieldValues().getObjectValue(fieldName) : null;
		}
		else if (target instanceof GlobalVariableBindingTarget) {
			String globalVariableName = ((GlobalVariableBindingTarget)target).getGlobalVariableName();
			if (globalVariableName == null || widgetContext.getGlobalVariablesContext() == null || !widgetContext.getGlobalVariablesContext().containsKey(globalVariableName))
				return null;

			return widgetContext.getGlobalVariablesContext().get(globalVariableName);
		}

		return null;
	}
	
	/**
	 * Gets the selected value of a date global filter for the "from" or "to" bound.
	 * @param fieldName "from" or "to"
	 */
	private static Object getDateGlobalFilterSelectedValue (IDataLayerContext context, DateGlobalFilter dateGlobalFilter, String fieldName) {
		// ALL_TIME has no bounds and gives null, as does a missing date filter.
		if (dateGlobalFilter == null || dateGlobalFilter.getRuleType() == DashboardDateRuleType.ALL_TIME)
			return null;
		
		Calendar value = null;
		// Any field name other than "from" or "to" leaves value null.
		if (fieldName.equals("from")) {
			// A custom range uses its stored bound after adjustment, or null if the range itself
			// is missing; other rule types compute the bound with offset 0 and the include-today
			// setting.
			if (dateGlobalFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
				value = dateGlobalFilter.getCustomDateRange() != null ? NativeDateFilterUtility.adjustCustomRangeFrom(dateGlobalFilter.getCustomDateRange().getFrom()) : null;
			else
				value = NativeDateFilterUtility.getFromDateForDateRangeType(context, dateGlobalFilter.getRuleType(), 0, dateGlobalFilter.getIncludeToday());
		}
		else if (fieldName.equals("to")) {
			if (dateGlobalFilter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
				value = dateGlobalFilter.getCustomDateRange() != null ? NativeDateFilterUtility.adjustCustomRangeTo(dateGlobalFilter.getCustomDateRange().getTo()) : null;
			else
				value = NativeDateFilterUtility.getToDateForDateRangeType(context, dateGlobalFilter.getRuleType(), 0, dateGlobalFilter.getIncludeToday());			
		}

		return value;
	}
}
