package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns dashboard model objects (data specs, filters, fields, settings and similar)
 * into DOM elements.
 */
public class DashboardModelSerialization
{
	/**
	 * Dispatches on the name returned by NativeDataLayerUtility.getSerializationClassName rather
	 * than on instanceof, so a new DataSpec subclass needs its own branch here. Without one it
	 * throws a RuntimeException naming the simple class name instead of being silently dropped. A
	 * null spec returns null, so callers using appendChildIfNotNull leave the element out
	 * entirely.
	 */
	private static Element writeDataSpecType(DataSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		// The branches compare exact strings, so they must match what getSerializationClassName
		// returns for each subclass, character for character.
		String className = NativeDataLayerUtility.getSerializationClassName(spec);
		if (className.equals("ResourceDataSpec"))
			return writeResourceDataSpecType((ResourceDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("TabularDataSpec"))
			return writeTabularDataSpecType((TabularDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("TextBoxDataSpec"))
			return writeTextBoxDataSpecType((TextBoxDataSpec)spec, elementName, ownerDocument);
		else if (className.equals("XmlaDataSpec"))
			return writeXmlaDataSpecType((XmlaDataSpec)spec, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + spec.getClass().getSimpleName());
	}

	private static Element writeDateFormattingSpecType(DateFormattingSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// The type attribute is placed in the XMLSchema-instance namespace, so it is written as
		// xsi:type and names the concrete schema type. Element names alone do not carry the type,
		// because the same elementName is reused across subclasses.
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateFormattingSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(spec.getDateFormat(), "DateFormat", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateGlobalFilterBindingTargetType(DateGlobalFilterBindingTarget binding, String elementName, Document ownerDocument) {
		if (binding == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateGlobalFilterBindingTargetType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(binding.getGlobalFilterFieldName(), "GlobalFilterFieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateGlobalFilterType(DateGlobalFilter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filter.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filter.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// The enum goes through DashboardEnumSerialization, so the element holds that method's
		// string form rather than the Java enum name.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(filter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeDateRangeType(filter.getCustomDateRange(), "CustomDateRange", ownerDocument));
		// IncludeToday is written as a boolean element after CustomDateRange; the fixed order
		// matches the trailing fields of DateTimeFilter.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateRangeType(DateRange range, String elementName, Document ownerDocument) {
		if (range == null)
			return null;

		// Unlike most writers here, no xsi:type is set, so a DateRange is written only as its
		// declared type.
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(range.getFrom(), "From", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(range.getTo(), "To", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateTimeFieldSettingsType(DateTimeFieldSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateTimeFieldSettingsType");
		// The fiscal-year start month is written as an int element as-is; no range is checked
		// here.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(settings.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(settings.getDisplayInLocalTimeZone(), "DisplayInLocalTimeZone", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDateTimeFilterType(DateTimeFilter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DateTimeFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(filter.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// A null list and an empty list are written the same way: no SelectedValues wrapper at
		// all. A reader therefore cannot tell the two apart.
		if (filter.getSelectedValues() != null && filter.getSelectedValues().size() > 0) {
			Element valuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
			// Each value goes into a FilterValue child in list order; a null entry in the list
			// yields no child.
			for (FilterValue selectedValue : filter.getSelectedValues())
				NativeXmlUtility.appendChildIfNotNull(valuesElement, writeFilterValueType(selectedValue, "FilterValue", ownerDocument));
			NativeXmlUtility.appendChildIfNotNull(element, valuesElement);
		}
		// These trailing fields repeat the DateGlobalFilter layout (RuleType, CustomDateRange,
		// IncludeToday). DateTimeFilter adds the fiscal-year and time-zone fields and writes them
		// before the rule fields.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(filter.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getDisplayInLocalTimeZone(), "DisplayInLocalTimeZone", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(filter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// A null custom range omits CustomDateRange rather than writing an empty element.
		NativeXmlUtility.appendChildIfNotNull(element, writeDateRangeType(filter.getCustomDateRange(), "CustomDateRange", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(filter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeDimensionColumnSpecType(DimensionColumnSpec spec, String elementName, Document ownerDocument) {
		if (spec == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DimensionColumnSpecType");
		// SummarizationField and XmlaElement are each written only when present, so a spec can
		// serialize with either one, both or neither.
		NativeXmlUtility.appendChildIfNotNull(element, writeSummarizationDimensionFieldType(spec.getSummarizationField(), "SummarizationField", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeXmlaDimensionElementType(spec.getXmlaElement(), "XmlaElement", ownerDocument));
		return element;
	}

	private static Element writeDIYVisualizationSettingsType(DIYVisualizationSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "DIYVisualizationSettingsType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getUrl(), "Url", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeEntitiesQueryFieldType(EntitiesQueryField entitiesQueryField, String elementName, Document ownerDocument) {
		if (entitiesQueryField == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(entitiesQueryField.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Path is delegated to writeArrayOfString under the element name Path.
		NativeXmlUtility.appendChildIfNotNull(element, writeArrayOfString(entitiesQueryField.getPath(), "Path", ownerDocument));
		return element;
	}

	private static Element writeEntitiesQueryType(EntitiesQuery entitiesQuery, String elementName, Document ownerDocument) {
		if (entitiesQuery == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Selected fields are appended directly as repeated SelectedField children with no wrapper
		// element. With no fields, the EntitiesQuery element is still returned, but it is empty
		// rather than null.
		if (entitiesQuery.getSelectedFields() != null && entitiesQuery.getSelectedFields().size() > 0) {
			for (EntitiesQueryField selectedField : entitiesQuery.getSelectedFields())
				NativeXmlUtility.appendChildIfNotNull(element, writeEntitiesQueryFieldType(selectedField, "SelectedField", ownerDocument));
		}
		return element;
	}

	private static Element writeExcelRangeType(ExcelRange range, String elementName, Document ownerDocument) {
		if (range == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Children are written in the order LocationX, LengthX, LocationY, LengthY, pairing each
		// axis with its length. Reordering them changes the document layout.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLocationX(), "LocationX", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLengthX(), "LengthX", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLocationY(), "LocationY", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(range.getLengthY(), "LengthY", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	private static Element writeFieldBindingSourceType(FieldBindingSource binding, String elementName, Document ownerDocument) {
		if (binding == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "FieldBindingSourceType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(binding.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

	/**
	 * Only DateTimeFieldSettings is accepted. Any other FieldSettings subclass throws, so adding a
	 * settings type means adding a branch here as well as its writer.
	 */
	private static Element writeFieldSettingsType(FieldSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		String className = NativeDataLayerUtility.getSerializationClassName(settings);
		if (className.equals("DateTimeFieldSettings"))
			return writeDateTimeFieldSettingsType((DateTimeFieldSettings)settings, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + settings.getClass().getSimpleName());
	}

	private static Element writeFieldType(Field field, String elementName, Document ownerDocument) {
		if (field == null)
			return null;

		// Children are appended in a fixed sequence. Moving a line changes the element order in
		// every saved Field.
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getFieldLabel(), "FieldLabel", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDataType(field.getFieldType()), "FieldType", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(field.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(field.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(field.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Filter, Settings and the formatting specs go through their own writers, so a null value
		// drops the element and an unsupported Filter or FieldSettings subclass throws from inside
		// this method.
		NativeXmlUtility.appendChildIfNotNull(element, writeFilterType(field.getFilter(), "Filter", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeFormattingSpecType(field.getFormatting(), "Formatting", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeConditionalFormattingSpecType(field.getConditionalFormatting(), "ConditionalFormatting", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, writeFieldSettingsType(field.getSettings(), "Settings", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(field.getTableAlias(), "TableAlias", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// Properties is written only when at least one entry exists. A null or empty dictionary
		// produces no Properties element.
		if (field.getProperties() != null && field.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
			// Each key becomes one Property holding a Name and a Value, in the order getAllKeys
			// returns them.
			for (String key : field.getProperties().getAllKeys()) {
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
				// The key is written through writeObject with the extra false argument, unlike
				// FilterValue's value, which uses the three-argument form.
				NativeXmlUtility.appendChildIfNotNull(propertyElement, writeObject(key, "Name", ownerDocument, false));
				// The value is looked up by key via writeDictionaryObject rather than passed in
				// directly, so it is read from the same dictionary being iterated.
				NativeXmlUtility.appendChildIfNotNull(propertyElement, writeDictionaryObject(field.getProperties(), key, "Value", ownerDocument));
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}
			NativeXmlUtility.appendChildIfNotNull(element, propertiesElement);
		}
		return element;
	}

	/**
	 * Six filter kinds are routed by serialization class name; any other Filter throws rather than
	 * producing an empty element. The same elementName is passed to every branch, and the concrete
	 * type is recorded only through the xsi:type attribute each branch sets.
	 */
	private static Element writeFilterType(Filter filter, String elementName, Document ownerDocument) {
		if (filter == null)
			return null;

		String className = NativeDataLayerUtility.getSerializationClassName(filter);
		if (className.equals("DateTimeFilter"))
			return writeDateTimeFilterType((DateTimeFilter)filter, elementName, ownerDocument);
		else if (className.equals("NumberFilter"))
			return writeNumberFilterType((NumberFilter)filter, elementName, ownerDocument);
		else if (className.equals("StringFilter"))
			return writeStringFilterType((StringFilter)filter, elementName, ownerDocument);
		else if (className.equals("TimeFilter"))
			return writeTimeFilterType((TimeFilter)filter, elementName, ownerDocument);
		else if (className.equals("XmlaDateFilter"))
			return writeXmlaDateFilterType((XmlaDateFilter)filter, elementName, ownerDocument);
		else if (className.equals("XmlaRegularFilter"))
			return writeXmlaRegularFilterType((XmlaRegularFilter)filter, elementName, ownerDocument);
		else
			throw new RuntimeException("Invalid element type: " + filter.getClass().getSimpleName());
	}

	private static Element writeFilterValueType(FilterValue filterValue, String elementName, Document ownerDocument) {
		if (filterValue == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(filterValue.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		// The value is written through writeObject, so its element form depends on the runtime
		// type of getValue.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(filterValue.getValue(), "Value", ownerDocument));
		return element;
	}

	private static Element writeFinancialSettingsType(FinancialSettings settings, String elementName, Document ownerDocument) {
		if (settings == null)
			return null;

		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDocument);
		// Open, High, Low and Close are written in that order, each only if its writer yields an
		// element.
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialOpenField(), "FinancialOpenField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialHighField(), "FinancialHighField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialLowField(), "FinancialLowField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(settings.getFinancialCloseField(), "FinancialCloseField", "http://www.lorvotor.com/2015/ReportPlus", ownerDocument));
		return element;
	}

}
