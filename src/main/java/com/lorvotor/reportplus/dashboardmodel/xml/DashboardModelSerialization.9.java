package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.PublicWidget;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static writers that turn dashboard model objects into DOM elements in the ReportPlus namespace.
 * Each writer returns null for a null source, so callers can pass the result straight to
 * appendChildIfNotNull and an absent part leaves no element behind. Child elements appear in the
 * order of the append calls, so the order of those calls fixes the order in the XML.
 */
public class DashboardModelSerialization {

	/**
	 * Writes a number filter as a "NumberFilterType" element with FilterType, an optional
	 * SelectedValues list, then RuleType and Value.
	 */
	private static Element writeNumberFilterType(NumberFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		// The xsi:type attribute names the concrete model type, so a reader can tell which
		// subclass an element of a shared base type holds.
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "NumberFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(source.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document));
		// A null or empty list writes no SelectedValues element at all. A reader must therefore
		// treat a missing wrapper as an empty list. A list holding only null entries still writes
		// an empty wrapper.
		if (source.getSelectedValues() != null && source.getSelectedValues().size() > 0) {
			Element selectedValues = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (FilterValue filterValue : source.getSelectedValues()) {
				NativeXmlUtility.appendChildIfNotNull(selectedValues, writeFilterValueType(filterValue, "FilterValue", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, selectedValues);
		}
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberRuleType(source.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Writes number formatting settings, with enum fields routed through
	 * DashboardEnumSerialization so the XML carries their serialized names.
	 */
	private static Element writeNumberFormattingSpecType(NumberFormattingSpec source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "NumberFormattingSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberFormattingType(source.getFormatType()), "FormatType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(source.getDecimalDigits(), "DecimalDigits", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getShowGroupingSeparator(), "ShowGroupingSeparator", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getCurrencySymbol(), "CurrencySymbol", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNegativeFormatType(source.getNegativeFormat()), "NegativeFormat", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getApplyMkFormat(), "ApplyMkFormat", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Only the element and its xsi:type are written. The type name alone is what identifies an
	 * outliers transformation in the XML.
	 */
	private static Element writeOutliersTransformationType(OutliersTransformation source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "OutliersTransformationType");
		
		return element;
	}
	
	/**
	 * Writes a global filter fed by parameters. It shares its leading fields with the parent-child
	 * variant, but adds ExpansionParameters in place of the parent, child and root fields.
	 */
	private static Element writeParameterBasedHierarchyGlobalFilterType(ParameterBasedHierarchyGlobalFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParameterBasedHierarchyGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Selected items are appended straight under the filter element as repeated SelectedItem
		// children, with no wrapper element. This differs from the other lists in this class. An
		// empty list writes none.
		if (source.getSelectedItems() != null && source.getSelectedItems().size() > 0) {
			for (GlobalFilterSelectedItem globalFilterSelectedItem : source.getSelectedItems()) {
				NativeXmlUtility.appendChildIfNotNull(element, writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document));
			}
		}
		NativeXmlUtility.appendChildIfNotNull(element, writeTabularDataSpecType(source.getDataSpec(), "DataSpec", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// ExpansionParameters follows the same rule as the other wrapped lists: there is no
		// wrapper when the list is null or empty.
		if (source.getExpansionParameters() != null && source.getExpansionParameters().size() > 0) {
			Element expansionParameters = NativeXmlUtility.createElement("ExpansionParameters", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (ParameterMapping parameterMapping : source.getExpansionParameters()) {
				NativeXmlUtility.appendChildIfNotNull(expansionParameters, writeParameterMappingType(parameterMapping, "ParameterMapping", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, expansionParameters);
		}
		
		return element;
	}
	
	private static Element writeParameterBindingSourceType(ParameterBindingSource source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParameterBindingSourceType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParameterName(), "ParameterName", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * No xsi:type is set here, unlike the polymorphic writers, so the element carries only its
	 * given name.
	 */
	private static Element writeParameterMappingType(ParameterMapping source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParameterName(), "ParameterName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// FixedValue is written through writeObject, because its runtime type is not fixed by this
		// model.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(source.getFixedValue(), "FixedValue", document));
		
		return element;
	}
	
	/**
	 * Writes a global filter built from a parent-child hierarchy. ParentFieldName and
	 * ChildFieldName name the linking fields, and RootParentValue is the parent value that marks
	 * top-level items.
	 */
	private static Element writeParentChildHierarchyGlobalFilterType(ParentChildHierarchyGlobalFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ParentChildHierarchyGlobalFilterType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		if (source.getSelectedItems() != null && source.getSelectedItems().size() > 0) {
			for (GlobalFilterSelectedItem globalFilterSelectedItem : source.getSelectedItems()) {
				NativeXmlUtility.appendChildIfNotNull(element, writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document));
			}
		}
		NativeXmlUtility.appendChildIfNotNull(element, writeTabularDataSpecType(source.getDataSpec(), "DataSpec", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getSelectedFieldName(), "SelectedFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getParentFieldName(), "ParentFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getChildFieldName(), "ChildFieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// RootParentValue is an arbitrary object, so it goes through writeObject like FixedValue.
		NativeXmlUtility.appendChildIfNotNull(element, writeObject(source.getRootParentValue(), "RootParentValue", document));
		
		return element;
	}
	
	/**
	 * Writes a pivot data spec. Rows and Columns both use writeDimensionColumnSpecType and differ
	 * only in their wrapper and child names: "Rows"/"Row" and "Columns"/"Column".
	 */
	private static Element writePivotVisualizationDataSpecType(PivotVisualizationDataSpec source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "PivotVisualizationDataSpecType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithIntValue(source.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Each of the lists below is written only when non-null and non-empty. Callers reading the
		// XML see a missing wrapper, never an empty one, for such lists.
		if (source.getAdHocExpandedElements() != null && source.getAdHocExpandedElements().size() > 0) {
			Element adHocExpandedElements = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement adHocExpandedElement : source.getAdHocExpandedElements()) {
				NativeXmlUtility.appendChildIfNotNull(adHocExpandedElements, writeAdHocExpandedElementType(adHocExpandedElement, "AdHocExpandedElement", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, adHocExpandedElements);
		}
		if (source.getRows() != null && source.getRows().size() > 0) {
			Element rows = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec rowsDimensionColumnSpec : source.getRows()) {
				NativeXmlUtility.appendChildIfNotNull(rows, writeDimensionColumnSpecType(rowsDimensionColumnSpec, "Row", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, rows);
		}
		if (source.getColumns() != null && source.getColumns().size() > 0) {
			Element columns = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec columnsDimensionColumnSpec : source.getColumns()) {
				NativeXmlUtility.appendChildIfNotNull(columns, writeDimensionColumnSpecType(columnsDimensionColumnSpec, "Column", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, columns);
		}
		if (source.getValues() != null && source.getValues().size() > 0) {
			Element values = NativeXmlUtility.createElement("Values", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec valuesMeasureColumnSpec : source.getValues()) {
				// Each measure is written under the singular name "Value" inside the "Values"
				// wrapper.
				NativeXmlUtility.appendChildIfNotNull(values, writeMeasureColumnSpecType(valuesMeasureColumnSpec, "Value", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, values);
		}
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getShowGrandTotals(), "ShowGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
	
	/**
	 * Writes pivot display settings. Style is delegated to writeGridVisualizationStyle, and column
	 * styles go under a VisualizationColumns wrapper.
	 */
	private static Element writePivotVisualizationSettingsType(PivotVisualizationSettings source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "PivotVisualizationSettingsType");
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(source.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, writeGridVisualizationStyle(source.getStyle(), "Style", document));
		if (source.getVisualizationColumns() != null && source.getVisualizationColumns().size() > 0) {
			Element visualizationColumns = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (VisualizationColumnStyle visualizationColumnStyle : source.getVisualizationColumns()) {
				NativeXmlUtility.appendChildIfNotNull(visualizationColumns, writeVisualizationColumnStyleType(visualizationColumnStyle, "VisualizationColumnStyle", document));
			}
			NativeXmlUtility.appendChildIfNotNull(element, visualizationColumns);
		}
		
		return element;
	}
	
	/**
	 * Dispatches on the name from NativeDataLayerUtility.getSerializationClassName rather than on
	 * instanceof. Each cast below holds only because that name matches the class. A new
	 * PostTransformation subclass needs its own branch here, or serializing it fails.
	 */
	private static Element writePostTransformationType(PostTransformation source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		// type is dereferenced without a null check, so this call must return a name for every
		// non-null source.
		String type = NativeDataLayerUtility.getSerializationClassName(source);
		if (type.equals("ForecastingTransformation")) {
			return writeForecastingTransformationType((ForecastingTransformation)source, elementName, document);
		} else if (type.equals("LinearRegressionTransformation")) {
			return writeLinearRegressionTransformationType((LinearRegressionTransformation)source, elementName, document);
		} else if (type.equals("MLPostTransformation")) {
			return writeMLPostTransformationType((MLPostTransformation)source, elementName, document);
		} else if (type.equals("OutliersTransformation")) {
			return writeOutliersTransformationType((OutliersTransformation)source, elementName, document);
		} else if (type.equals("TimeSeriesTransformation")) {
			return writeTimeSeriesTransformationType((TimeSeriesTransformation)source, elementName, document);
		} else {
			// An unrecognized subtype aborts serialization of the whole document instead of being
			// skipped. The message reports the Java simple class name, which may differ from the
			// serialization name that was compared above.
			throw new RuntimeException("Invalid element type: " + source.getClass().getSimpleName());
		}
	}
	
	/**
	 * Public entry point that wraps a widget together with its data source. Either child is left
	 * out when its getter returns null.
	 */
	public static Element writePublicWidgetType(PublicWidget source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, writeBaseDataSourceType(source.getDataSource(), "DataSource", document));
		NativeXmlUtility.appendChildIfNotNull(element, writeWidgetType(source.getWidget(), "Widget", document));
		
		return element;
	}
	
	/**
	 * Writes a quick filter as just FieldName and IsDynamic. No xsi:type is written, so the
	 * element's name alone identifies it.
	 */
	private static Element writeQuickFilterType(QuickFilter source, String elementName, Document document) {
		if (source == null) {
			return null;
		}
		
		Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithValue(source.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(element, NativeXmlUtility.createElementWithBoolValue(source.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document));
		
		return element;
	}
}
