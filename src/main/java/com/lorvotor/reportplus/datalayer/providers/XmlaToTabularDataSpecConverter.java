/*
 * Builds a TabularDataSpec from the XmlaDataSpec of a widget request and hands it to the data
 * handler. Dimension elements from filters, data filters, rows, columns and an optional
 * quick-filter element become one Field per unique name. A SummarizationSpec of rows, columns and
 * measure values and a list of quick filters are built over those fields.
 * ensureBindingRequiredFields then adds fields that bindings name but the spec lacks, and only
 * after that is the date range copied into the cloned item's parameters and the spec passed on.
 * createAndAddFieldsToSpec is protected, and any override must call successBlock, or dataHandler
 * never runs.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;

import java.util.ArrayList;

public class XmlaToTabularDataSpecConverter implements IXmlaToTabularDataSpecConverter {

	
	@Override
	public TaskHandle getTabularDataSpecForRequest(final IDataLayerContext context,
			final WidgetDataRequest request, final String dateFieldName, final DataLayerObjectSuccessBlock dataHandler,
			DataLayerErrorBlock errorHandler) {
		final XmlaDataSpec xmlaDataSpec = (XmlaDataSpec) request.getWidget().getDataSpec();
		// The ShowGrandTotals property and the copied date range are written to the object
		// returned by clone(), not to the item held by the widget's own data spec.
		final BaseDataSourceItem dataSourceItem = (BaseDataSourceItem) ((IDashboardModelObject) xmlaDataSpec.getDataSourceItem()).clone();
		final TabularDataSpec tabularDataSpec = new TabularDataSpec();
        tabularDataSpec.setDataSourceItem(dataSourceItem);
        tabularDataSpec.setBindings(xmlaDataSpec.getBindings());
		// ShowGrandTotals is only written when totals are not optional; with optional totals the
		// item's existing property stays as it was.
		if (!xmlaDataSpec.getOptionalTotals()) {
			dataSourceItem.getProperties().setBoolValue("ShowGrandTotals", xmlaDataSpec.getShowGrandTotals());
		}
		
		XmlaDimensionElement quickFilterElement = null;
		
		if (request instanceof QuickFilterDataRequest) {
			quickFilterElement = ((QuickFilterDataRequest) request).getXmlaQuickFilter();
		}
		
        // Order matters: filters, data filters, rows, columns, then the quick-filter element. The
        // first element with a given unique name decides that field's label, type, sorting, filter
        // and properties.
        ArrayList<XmlaDimensionElement> summarizationElements = new ArrayList<XmlaDimensionElement>();
        
        XmlaUtils.addAllFields(summarizationElements, xmlaDataSpec.getFilters());
        XmlaUtils.addAllFields(summarizationElements, xmlaDataSpec.getDataFilters());
        XmlaUtils.addAllFields(summarizationElements, xmlaDataSpec.getRows());
        XmlaUtils.addAllFields(summarizationElements, xmlaDataSpec.getColumns());

        if (quickFilterElement != null) {
        	summarizationElements.add(quickFilterElement);
        }
        
		SummarizationSpec spec = new SummarizationSpec();
		// The value returned by setHideGrandTotalRow is passed to setHideGrandTotalCol, so the
		// column flag follows what the row setter returns.
		spec.setHideGrandTotalCol(spec.setHideGrandTotalRow(!xmlaDataSpec.getShowGrandTotals()));
		spec.setKeepOriginalNameForAggregatedFields(true);
		spec.setOptionalTotals(xmlaDataSpec.getOptionalTotals());
		tabularDataSpec.setSummarizationSpec(spec);
		
		// Elements are skipped when a field with the same unique name exists. A dimension used
		// both as a page filter and as a row yields one field, built from its filter entry.
		for (XmlaDimensionElement xmlaDimension : summarizationElements) {
			String fieldName = xmlaDimension.getUniqueName();
			Field field = DashboardModelUtils.getField(tabularDataSpec.getFields(), fieldName);
			if (field == null) {
				tabularDataSpec.getFields().add(this.createField(xmlaDimension));
			}
		}

		// Rows and columns must be built after all fields exist, because
		// createSummarizationDimensionField looks its field up by unique name and uses it without
		// a null check.
		for (XmlaDimensionElement row : xmlaDataSpec.getRows()) {
			spec.getRows().add(this.createSummarizationDimensionField(tabularDataSpec, row));
		}

		for (XmlaDimensionElement column : xmlaDataSpec.getColumns()) {
			spec.getColumns().add(this.createSummarizationDimensionField(tabularDataSpec, column));
		}
		
		// Only page filters become quick filters here; data filters contribute fields and their
		// filters but no quick filter.
		for (XmlaDimensionElement quickFilter :  xmlaDataSpec.getFilters()) {
			this.addQuickFilter(tabularDataSpec, quickFilter);
		}
		
		// The requested quick-filter element is both a quick filter and an extra last row, so its
		// values are grouped in the result.
		if (quickFilterElement != null) {
			this.addQuickFilter(tabularDataSpec, quickFilterElement);
			spec.getRows().add(this.createSummarizationDimensionField(tabularDataSpec, quickFilterElement));
		}

		// Measures are not checked for duplicates. Each adds a NUMBER field with cloned properties
		// after the dimension fields, plus a value field carrying the measure's formatting,
		// visibility, calculation and sorting.
		for (XmlaMeasure xmlaMeasure : xmlaDataSpec.getMeasures()) {
			Field valueField = new Field();
			valueField.setFieldName(xmlaMeasure.getUniqueName());
			valueField.setFieldLabel(xmlaMeasure.getDisplayCaption());
			valueField.setFieldType(DashboardDataType.NUMBER);
			valueField.setProperties(CloneUtils.cloneDictionary(xmlaMeasure.getProperties()));
			tabularDataSpec.getFields().add(valueField);
			
			SummarizationValueField gaValueField = DashboardModelUtils.createSummarizationValueField(valueField);
			gaValueField.setFormatting(xmlaMeasure.getFormatting());
			gaValueField.setConditionalFormatting(xmlaMeasure.getConditionalFormatting());
			gaValueField.setIsHidden(xmlaMeasure.getIsHidden());
			gaValueField.setIsCalculated(xmlaMeasure.getIsCalculated());
			gaValueField.setExpression(xmlaMeasure.getExpression());
			gaValueField.setSorting(xmlaMeasure.getSorting());
			
			spec.getValues().add(gaValueField);
		}

		return this.ensureBindingRequiredFields(context, request, tabularDataSpec, new DataLayerSuccessBlock() {

			@Override
			public void invoke() {
				
				// This runs after missing binding fields are added, so the date filter lookup sees
				// the complete field list. With no date filter the parameters are left as they
				// are.
				XmlaDateFilter dateFilter = XmlaGaDataService.getDateFilter(xmlaDataSpec, tabularDataSpec, request, dateFieldName);
				
				if (dateFilter != null) {
					XmlaGaDataService.copyDateRange(context, dateFilter, dataSourceItem.getParameters());
				}
				
				dataHandler.invoke(tabularDataSpec);
			}
		}, errorHandler);
	}

	/**
	 * Gives a StringFilter only for a regular filter on a REGULAR dimension and a DateTimeFilter
	 * only for a date filter on a DATE dimension. A missing filter, any other pairing, or a rule
	 * that is not an XmlaStringFilterRule returns null, so the field gets no filter.
	 */
	private Filter convertXmlaFilter(final XmlaDimensionElement xmlaDimension)
	{
		XmlaFilter xmlaFilter = xmlaDimension.getXmlaFilter();
		Filter filter = xmlaFilter == null ? null : xmlaFilter.getFilter();
		if (filter != null)
		{
			if (filter instanceof XmlaRegularFilter && xmlaDimension.getDimensionType() == DashboardXmlaDimensionEnumType.REGULAR)
			{
				XmlaRegularFilter xmlaRegularFilter = (XmlaRegularFilter) filter;
				StringFilter stringFilter = new StringFilter();
				
				stringFilter.setFilterType(xmlaRegularFilter.getFilterType());
				
				// For filter types other than by-rule or selected values, only the filter type is
				// copied.
				if (xmlaRegularFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
				{
					if (!(xmlaRegularFilter.getFilterRule() instanceof XmlaStringFilterRule))
					{
						return null;
					}
					
					XmlaStringFilterRule xmlaFilterRule = (XmlaStringFilterRule)xmlaRegularFilter.getFilterRule();
					stringFilter.setRuleType(xmlaFilterRule.getRuleType());
					stringFilter.setValue(xmlaFilterRule.getValue());
				}
				else if (xmlaRegularFilter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES)
				{
					stringFilter.setSelectedValues(xmlaRegularFilter.getSelectedValues());
				}
				
				return stringFilter;
			}
			else if (filter instanceof XmlaDateFilter && xmlaDimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE)
			{
				XmlaDateFilter xmlaDateFilter = (XmlaDateFilter) filter;
				DateTimeFilter dateTimeFilter = new DateTimeFilter();
				dateTimeFilter.setRuleType(xmlaDateFilter.getRuleType());
				dateTimeFilter.setCustomDateRange(xmlaDateFilter.getCustomDateRange());
				dateTimeFilter.setFilterType(xmlaDateFilter.getFilterType());
				return dateTimeFilter;
			}
		}
		
		return null;
	}
	
    private Field createField(XmlaDimensionElement xmlaDimension) {
        Field field = new Field();
        field.setFieldName(xmlaDimension.getUniqueName());
        // The user caption wins unless it is null or empty; then the cube caption is used. DATE
        // dimensions become DATE fields, every other dimension STRING1.
        field.setFieldLabel(StringHelper.isNullOrEmpty(xmlaDimension.getUserCaption()) ? xmlaDimension.getCaption()
                : xmlaDimension.getUserCaption());
        field.setFieldType(xmlaDimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ? DashboardDataType.DATE
                : DashboardDataType.STRING1);
        field.setSorting(xmlaDimension.getSorting());
        field.setFilter(this.convertXmlaFilter(xmlaDimension));
        field.setProperties(CloneUtils.cloneDictionary(xmlaDimension.getProperties()));
        return field;
    }

    private SummarizationDimensionField createSummarizationDimensionField(TabularDataSpec dataSpec, 
    		XmlaDimensionElement xmlaDimension) {
		// The field must already be in dataSpec, which the field-creation loop guarantees for
		// every collected element; dataField is used as is below.
		Field dataField = DashboardModelUtils.getField(dataSpec.getFields(), xmlaDimension.getUniqueName());
		SummarizationDimensionField summarizationField = DashboardModelUtils
				.createSummarizationField(dataField);
		if (xmlaDimension.getExpandedItems() != null && xmlaDimension.getExpandedItems().size() > 0) {
			summarizationField.getExpandedItems().addAll(xmlaDimension.getExpandedItems());
		}

		// Drill-down members are stored by unique name only, in the order the element lists them.
		if (xmlaDimension.getDrillDownMembers() != null && xmlaDimension.getDrillDownMembers().size() > 0) {
			for (XmlaMember member : xmlaDimension.getDrillDownMembers()) {
				summarizationField.getDrillDownElements().add(member.getUniqueName());
			}
		}

		// For date fields the shared Field's settings are replaced by a new DateTimeFieldSettings
		// when they are of any other type, so the fiscal-year start month can be set. This changes
		// the Field object held in the spec's field list.
		if (summarizationField instanceof SummarizationDateField) {
			((SummarizationDateField) summarizationField)
					.setDateAggregationType(xmlaDimension.getDateAggregationType());
			if (!(dataField.getSettings() instanceof DateTimeFieldSettings)) {
				dataField.setSettings(new DateTimeFieldSettings());
			}

			((DateTimeFieldSettings) dataField.getSettings())
					.setDateFiscalYearStartMonth(xmlaDimension.getDateFiscalYearStartMonth());
		}
        return summarizationField;
    }
    
    private void addQuickFilter(TabularDataSpec tabularDataSpec, XmlaDimensionElement xmlaDimension) {
		QuickFilter quickFilter = new QuickFilter();
		quickFilter.setFieldName(xmlaDimension.getUniqueName());
		// A quick filter is dynamic only when the element has an XMLA filter and that filter is
		// marked dynamic; no filter means not dynamic.
		quickFilter.setIsDynamic(xmlaDimension.getXmlaFilter() != null && xmlaDimension.getXmlaFilter().getIsDynamic());
		tabularDataSpec.getQuickFilters().add(quickFilter);
    }
    
	/**
	 * When nothing is missing, successBlock runs before this method returns and an empty
	 * TaskHandle is returned; otherwise the handle from createAndAddFieldsToSpec is returned.
	 */
	private TaskHandle ensureBindingRequiredFields(final IDataLayerContext context, final WidgetDataRequest request,
			final TabularDataSpec tabularDataSpec, final DataLayerSuccessBlock successBlock,
			final DataLayerErrorBlock errorBlock) {
		ArrayList<String> missingRequiredFieldNames = getMissingFieldsFromBindingSources(tabularDataSpec);

		if (missingRequiredFieldNames != null && missingRequiredFieldNames.size() > 0) {
			return this.createAndAddFieldsToSpec(context, request, missingRequiredFieldNames, tabularDataSpec,
					successBlock, errorBlock);
		} else {
			successBlock.invoke();
		}

		return new TaskHandle();
	}

	/**
	 * Returns null when there are no bindings, and an empty list when every bound field exists.
	 * Only field binding sources count. Example: bindings to A, B, A with only B in the spec give
	 * [A].
	 */
	private ArrayList<String> getMissingFieldsFromBindingSources(final TabularDataSpec tabularDataSpec) {
		ArrayList<Field> fields = tabularDataSpec.getFields();
		DataSpecBindings bindings = tabularDataSpec.getBindings();
		ArrayList<Binding> bindingsItems = bindings == null ? null : bindings.getBindings();
		ArrayList<String> missingFromDataSpecFields = new ArrayList<String>();
		if (bindingsItems == null || bindingsItems.size() == 0) {
			return null;
		}
		for (Binding binding : bindingsItems) {
			if (binding.getSource() instanceof FieldBindingSource) {
				String fieldName = ((FieldBindingSource) binding.getSource()).getFieldName();
				if (DashboardModelUtils.getField(fields, fieldName) == null && !listContainsValue(missingFromDataSpecFields, fieldName)) {
					missingFromDataSpecFields.add(fieldName);
				}
			}
		}
		return missingFromDataSpecFields;
	}

	private boolean listContainsValue(ArrayList<String> list, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The default version adds the fields and calls successBlock before returning, so the whole
	 * conversion completes within getTabularDataSpecForRequest.
	 */
	protected TaskHandle createAndAddFieldsToSpec(final IDataLayerContext context, final WidgetDataRequest request,
			final ArrayList<String> fieldNames, final TabularDataSpec tabularDataSpec,
			final DataLayerSuccessBlock successBlock,
			final DataLayerErrorBlock errorBlock) {
		for (String fieldName : fieldNames) {
			Field field = this.createFieldWithName(fieldName);
			tabularDataSpec.getFields().add(field);
		}
		
		successBlock.invoke();
		return new TaskHandle();
		
	}
	
	/**
	 * The created field has only a name and a type, with no label, sorting, filter or properties.
	 */
	private Field createFieldWithName(String name) {
		Field result = new Field();
		result.setFieldType(isDateColumnName(name) ? DashboardDataType.DATE : DashboardDataType.STRING1);
		result.setFieldName(name);
		return result;
	}
	
	private boolean isDateColumnName(String fieldName) {
		// Only the exact names "ga:date" and "ga:dateHourMinute" become DATE fields; every other
		// name becomes STRING1.
		return fieldName.equals("ga:date") || fieldName.equals("ga:dateHourMinute");
	}
}
