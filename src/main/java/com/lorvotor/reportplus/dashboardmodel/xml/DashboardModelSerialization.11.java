package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationBaseField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DashboardModelSerialization {
	/**
	 * Writes a sparkline data spec as an element carrying the given name. Null input returns null,
	 * which the callers' appendChildIfNotNull then drops, so an absent spec leaves no element at
	 * all.
	 */
	private static Element writeSparklineVisualizationDataSpecType(SparklineVisualizationDataSpec sparklineSelectorValue, String nameSpace, Document document)
	{
		if(sparklineSelectorValue == null)
			return null;

		// The nameSpace argument is the local element name, passed first, and the fixed URI is the
		// namespace; the same order is used for every createElement call in this class.
		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		// The xsi:type attribute names the schema type, so a reader can tell which model class to
		// build when elements of different types share one name.
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "SparklineVisualizationDataSpecType");

		// The children are appended in this fixed order, which sets their order in the output;
		// reordering these calls changes the document layout.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(sparklineSelectorValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithIntValue(sparklineSelectorValue.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", document));
		// A wrapper element is written only for a non-null, non-empty list, so null and empty both
		// leave the element out and a reader cannot tell them apart. A list holding only null
		// entries still yields an empty wrapper, since each null entry's writer returns null and
		// is skipped.
		if(sparklineSelectorValue.getAdHocExpandedElements() != null && sparklineSelectorValue.getAdHocExpandedElements().size() > 0)
		{
			Element adHocExpandedElementsNode = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement adHocExpandedElementsValue : sparklineSelectorValue.getAdHocExpandedElements())
			{
				NativeXmlUtility.appendChildIfNotNull(adHocExpandedElementsNode, writeAdHocExpandedElementType(adHocExpandedElementsValue, "AdHocExpandedElement", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, adHocExpandedElementsNode);
		}
		if(sparklineSelectorValue.getRows() != null && sparklineSelectorValue.getRows().size() > 0)
		{
			Element rowsNode = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec rowsValue : sparklineSelectorValue.getRows())
			{
				NativeXmlUtility.appendChildIfNotNull(rowsNode, writeDimensionColumnSpecType(rowsValue, "Row", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, rowsNode);
		}
		// Date is a single column spec rather than a list, so it is written directly with no
		// wrapper element and is omitted when null.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeDimensionColumnSpecType(sparklineSelectorValue.getDate(), "Date", document));
		if(sparklineSelectorValue.getValue() != null && sparklineSelectorValue.getValue().size() > 0)
		{
			Element valueNode = NativeXmlUtility.createElement("Value", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec valueValue : sparklineSelectorValue.getValue())
			{
				// The wrapper and each item are both named Value, so a reader must tell them apart
				// by nesting depth rather than by name.
				NativeXmlUtility.appendChildIfNotNull(valueNode, writeMeasureColumnSpecType(valueValue, "Value", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, valueNode);
		}
		// Enum values go through DashboardEnumSerialization to get their text form before being
		// written as element content.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeIndicatorVisualizationType(sparklineSelectorValue.getIndicatorType()), "IndicatorType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithIntValue(sparklineSelectorValue.getNumberOfPeriods(), "NumberOfPeriods", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowIndicator(), "ShowIndicator", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Writes sparkline display settings using the same null-returns-null rule, so callers can
	 * append the result without checking.
	 */
	private static Element writeSparklineVisualizationSettingsType(SparklineVisualizationSettings sparklineSelectorValue, String nameSpace, Document document)
	{
		if(sparklineSelectorValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "SparklineVisualizationSettingsType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(sparklineSelectorValue.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(sparklineSelectorValue.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Style is handed to the grid style writer, so the sparkline settings share their style
		// element format with grid visualizations.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeGridVisualizationStyle(sparklineSelectorValue.getStyle(), "Style", document));
		if(sparklineSelectorValue.getVisualizationColumns() != null && sparklineSelectorValue.getVisualizationColumns().size() > 0)
		{
			Element visualizationColumnsNode = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (VisualizationColumnStyle visualizationColumnsValue : sparklineSelectorValue.getVisualizationColumns())
			{
				NativeXmlUtility.appendChildIfNotNull(visualizationColumnsNode, writeVisualizationColumnStyleType(visualizationColumnsValue, "VisualizationColumnStyle", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, visualizationColumnsNode);
		}
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChartType(sparklineSelectorValue.getChartType()), "ChartType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowLastTwoValues(), "ShowLastTwoValues", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getShowDifference(), "ShowDifference", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(sparklineSelectorValue.getPositiveIsRed(), "PositiveIsRed", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Writes a string filter: the filter kind, any selected values, the rule and a single
	 * free-text value, in that order.
	 */
	private static Element writeStringFilterType(StringFilter filterSelectorValue, String nameSpace, Document document)
	{
		if(filterSelectorValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "StringFilterType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(filterSelectorValue.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document));
		if(filterSelectorValue.getSelectedValues() != null && filterSelectorValue.getSelectedValues().size() > 0)
		{
			Element selectedValuesNode = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (FilterValue selectedValuesValue : filterSelectorValue.getSelectedValues())
			{
				NativeXmlUtility.appendChildIfNotNull(selectedValuesNode, writeFilterValueType(selectedValuesValue, "FilterValue", document));
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement, selectedValuesNode);
		}
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeStringRuleType(filterSelectorValue.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(filterSelectorValue.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}

	/**
	 * Entry point for any summarization field; it returns null for null input and otherwise
	 * delegates to the writer for the concrete type, passing the element name through unchanged.
	 */
	private static Element writeSummarizationBaseFieldType(SummarizationBaseField targetSummarizationField,String name,Document document)
	{
		if(targetSummarizationField==null){
			return null;
		}

		// Dispatch goes by the serialization class name rather than by instanceof, so each branch
		// must match the exact string that name utility returns; a subclass that reports another
		// name falls through to the exception below.
		String className=NativeDataLayerUtility.getSerializationClassName(targetSummarizationField);
		if(className.equals("SummarizationDateField"))
		{
			return writeSummarizationDateFieldType((SummarizationDateField)targetSummarizationField,name,document);
		}
		// check for SummarizationDimensionField
		else if(className.equals("SummarizationDimensionField"))
		{
			return writeSummarizationDimensionFieldType((SummarizationDimensionField)targetSummarizationField,name,document);
		}
		// check for SummarizationRegularField
		else if(className.equals("SummarizationRegularField"))
		{
			return writeSummarizationRegularFieldType((SummarizationRegularField)targetSummarizationField,name,document);
		}
		// check for SummarizationValueField
		else if(className.equals("SummarizationValueField"))
		{
			return writeSummarizationValueFieldType((SummarizationValueField)targetSummarizationField,name,document);
		}
		else
		{
			// Any field kind without a branch here stops the whole write with an unchecked
			// exception instead of being skipped, so a new summarization field type needs a case
			// added here.
			throw new RuntimeException("Invalid element type: " + targetSummarizationField.getClass().getSimpleName());
		}
	}
	/**
	 * Writes the same leading fields as the regular field writer, then adds the date aggregation
	 * and date formatting, so both types begin with the same child sequence.
	 */
	private static Element writeSummarizationDateFieldType(SummarizationDateField summarizationDateFieldValue,String nameSpace,Document document)
	{
		if(summarizationDateFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationDateFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationDateFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		// Drill-down and expanded items are written through the string array writer, so their
		// element layout follows that writer's rules for null or empty lists.
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationDateFieldValue.getDrillDownElements(),"DrillDownElements",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationDateFieldValue.getExpandedItems(),"ExpandedItems",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationDateFieldValue.getSortByField(), "SortByField", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(summarizationDateFieldValue.getDateAggregationType()),"DateAggregationType","http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeDateFormattingSpecType(summarizationDateFieldValue.getDateFormatting(),"DateFormatting",document));

		return rootElement;
	}
	/**
	 * Narrower dispatcher used for row and column entries, which take only dimension fields.
	 */
	private static Element writeSummarizationDimensionFieldType(SummarizationDimensionField targetSummarizationField,String name,Document document)
	{
		if(targetSummarizationField==null){
			return null;
		}

		// Only date and regular fields are allowed as row or column dimensions; a value field or
		// any other kind reaching this method throws, even though the base dispatcher would accept
		// it.
		String className=NativeDataLayerUtility.getSerializationClassName(targetSummarizationField);
		if(className.equals("SummarizationDateField"))
		{
			return writeSummarizationDateFieldType((SummarizationDateField)targetSummarizationField,name,document);
		}
		// check for SummarizationRegularField
		else if(className.equals("SummarizationRegularField"))
		{
			return writeSummarizationRegularFieldType((SummarizationRegularField)targetSummarizationField,name,document);
		}
		else
		{
			throw new RuntimeException("Invalid element type: " + targetSummarizationField.getClass().getSimpleName());
		}
	}
	/**
	 * Writes the plain dimension field: name, drill-down path, expanded items and sort field.
	 */
	private static Element writeSummarizationRegularFieldType(SummarizationRegularField summarizationRegularFieldValue,String nameSpace,Document document)
	{
		if(summarizationRegularFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationRegularFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationRegularFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationRegularFieldValue.getDrillDownElements(),"DrillDownElements",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeArrayOfString(summarizationRegularFieldValue.getExpandedItems(),"ExpandedItems",document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationRegularFieldValue.getSortByField(), "SortByField", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}
	/**
	 * Writes the pivot layout: grand total flags, ad hoc fields, then the rows, columns, values
	 * and expanded elements lists, each wrapped only when non-empty.
	 */
	private static Element writeSummarizationSpecType(SummarizationSpec summarizationSpecValue, String name, Document document)
	{
		if(summarizationSpecValue==null){
			return null;
		}

		// Unlike the other writers this one sets no xsi:type attribute, so the element carries
		// only its name and namespace.
		Element rootElement=NativeXmlUtility.createElement(name,"http://www.lorvotor.com/2015/ReportPlus",document);

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationSpecValue.getHideGrandTotalRow(), "HideGrandTotalRow", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationSpecValue.getHideGrandTotalCol(), "HideGrandTotalCol", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationSpecValue.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", document));
		if(summarizationSpecValue.getRows()!=null && summarizationSpecValue.getRows().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Rows","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationDimensionField valueSpecificField:summarizationSpecValue.getRows()){
				// Row and column children share the element name SummarizationField, so only the
				// xsi:type attribute that each writer sets tells a reader whether an entry is a
				// date or a regular field.
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationDimensionFieldType(valueSpecificField,"SummarizationField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getColumns()!=null && summarizationSpecValue.getColumns().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Columns","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationDimensionField valueSpecificField:summarizationSpecValue.getColumns()){
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationDimensionFieldType(valueSpecificField,"SummarizationField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getValues()!=null && summarizationSpecValue.getValues().size()>0){
			Element elementNode=NativeXmlUtility.createElement("Values","http://www.lorvotor.com/2015/ReportPlus",document);
			for(SummarizationValueField valueSpecificField:summarizationSpecValue.getValues()){
				// Value fields are written directly rather than through the base dispatcher, so
				// each entry always gets SummarizationValueFieldType as its type.
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeSummarizationValueFieldType(valueSpecificField,"SummarizationValueField",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}
		if(summarizationSpecValue.getAdHocExpandedElements()!=null && summarizationSpecValue.getAdHocExpandedElements().size()>0){
			Element elementNode=NativeXmlUtility.createElement("AdHocExpandedElements","http://www.lorvotor.com/2015/ReportPlus",document);
			for(AdHocExpandedElement valueSpecificAdHocExpandedElements:summarizationSpecValue.getAdHocExpandedElements()){
				NativeXmlUtility.appendChildIfNotNull(elementNode,writeAdHocExpandedElementType(valueSpecificAdHocExpandedElements,"AdHocExpandedElement",document) );
			}
			NativeXmlUtility.appendChildIfNotNull(rootElement,elementNode);
		}

		return rootElement;

	}

	/**
	 * Writes a measure in the summarization. Formatting, conditional formatting and filter are
	 * nested elements that are left out when their writers return null.
	 */
	private static Element writeSummarizationValueFieldType(SummarizationValueField summarizationValueFieldValue,String nameSpace,Document document)
	{
		if(summarizationValueFieldValue==null){
			return null;
		}

		Element rootElement=NativeXmlUtility.createElement(nameSpace,"http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement,"type","http://www.w3.org/2001/XMLSchema-instance", "SummarizationValueFieldType");
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getFieldLabel(), "FieldLabel", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationValueFieldValue.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeAggregationType(summarizationValueFieldValue.getAggregationType()), "AggregationType", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(summarizationValueFieldValue.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document));
		// IsCalculated and Expression are written independently of each other, so an expression is
		// kept in the output even when the flag is false.
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithBoolValue(summarizationValueFieldValue.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(summarizationValueFieldValue.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeFormattingSpecType(summarizationValueFieldValue.getFormatting(), "Formatting", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeConditionalFormattingSpecType(summarizationValueFieldValue.getConditionalFormatting(), "ConditionalFormatting", document));
		NativeXmlUtility.appendChildIfNotNull(rootElement, writeFilterType(summarizationValueFieldValue.getFilter(), "Filter", document));

		return rootElement;
	}
	/**
	 * A tabular column is written with only its field name; any other state on the spec is not
	 * part of this element.
	 */
	private static Element writeTabularColumnSpecType(TabularColumnSpec tabularColumnSpecValue,String nameSpace,Document document)
	{
		if(tabularColumnSpecValue == null)
			return null;

		Element rootElement = NativeXmlUtility.createElement(nameSpace, "http://www.lorvotor.com/2015/ReportPlus",document);
		NativeXmlUtility.setAttribute(rootElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "TabularColumnSpecType");

		NativeXmlUtility.appendChildIfNotNull(rootElement, NativeXmlUtility.createElementWithValue(tabularColumnSpecValue.getFieldName(), "FieldName", "http://www.lorvotor.com/2015/ReportPlus", document));

		return rootElement;
	}
}
