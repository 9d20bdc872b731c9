package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static writers that turn dashboard model objects into DOM elements in the ReportPlus namespace.
 * Each writer returns null for a null input, and parents attach children through
 * appendChildIfNotNull, so an absent value produces no element at all rather than an empty one.
 */
public class DashboardModelSerialization
{
	/**************************************** Write Static Methods *********************************/

	private static Element writeVisualizationColumnStyleType(VisualizationColumnStyle element, String elementName, Document doc)
	{
		// A null style yields no element, and the caller's appendChildIfNotNull then leaves the
		// parent without this child.
		if (element == null)
			return null; // return no element for null value
		
		// The tag name comes from the caller, so the same style type can be written under whatever
		// element name the parent's slot uses.
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getColumnName(), "ColumnName", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getWidth(), "Width", "http://www.lorvotor.com/2015/ReportPlus", doc));
		// The alignment enum is turned into its text form by DashboardEnumSerialization before
		// being written, so the XML holds that text rather than the Java enum name.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeTextAlignment(element.getTextAlignment()), "TextAlignment", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		// return generated XML element
		return xmlElement;
	}
	
	/**
	 * Dispatch uses the exact serialization class name, not instanceof. A subclass only serializes
	 * if its own name is listed here, and the order of the checks does not matter. Base types such
	 * as IndicatorBaseVisualizationDataSpec are listed too, so an instance of the base class
	 * itself can be written. Any other name throws, and the message reports the Java simple class
	 * name, which may differ from the serialization name that was matched against.
	 */
	private static Element writeVisualizationDataSpecType(VisualizationDataSpec element, String elementName, Document doc)
	{
		// first ensure that we have an element
		if (element == null)
			return null; // return no element for null value
		
		// determine type of element
		String localType = NativeDataLayerUtility.getSerializationClassName(element);
		
		// create and write appropriate type of element
		if (localType.equals("AssetVisualizationDataSpec"))
			return writeAssetVisualizationDataSpecType((AssetVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("BubbleVisualizationDataSpec"))
			return writeBubbleVisualizationDataSpecType((BubbleVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("CategoryVisualizationDataSpec"))
			return writeCategoryVisualizationDataSpecType((CategoryVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ChoroplethMapVisualizationDataSpec"))
			return writeChoroplethMapVisualizationDataSpecType((ChoroplethMapVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("CompositeChartVisualizationDataSpec"))
			return writeCompositeChartVisualizationDataSpecType((CompositeChartVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("FinancialVisualizationDataSpec"))
			return writeFinancialVisualizationDataSpecType((FinancialVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("GridVisualizationDataSpec"))
			return writeGridVisualizationDataSpecType((GridVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("HierarchyVisualizationDataSpec"))
			return writeHierarchyVisualizationDataSpecType((HierarchyVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorBaseVisualizationDataSpec"))
			return writeIndicatorBaseVisualizationDataSpecType((IndicatorBaseVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorTargetVisualizationDataSpec"))
			return writeIndicatorTargetVisualizationDataSpecType((IndicatorTargetVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("IndicatorVisualizationDataSpec"))
			return writeIndicatorVisualizationDataSpecType((IndicatorVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("LabelsVisualizationDataSpec"))
			return writeLabelsVisualizationDataSpecType((LabelsVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("LinearGaugeVisualizationDataSpec"))
			return writeLinearGaugeVisualizationDataSpecType((LinearGaugeVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("PivotVisualizationDataSpec"))
			return writePivotVisualizationDataSpecType((PivotVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ScatterMapVisualizationDataSpec"))
			return writeScatterMapVisualizationDataSpecType((ScatterMapVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("ScatterVisualizationDataSpec"))
			return writeScatterVisualizationDataSpecType((ScatterVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleGaugeVisualizationDataSpec"))
			return writeSingleGaugeVisualizationDataSpecType((SingleGaugeVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueCategoryVisualizationDataSpec"))
			return writeSingleValueCategoryVisualizationDataSpecType((SingleValueCategoryVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueLabelsVisualizationDataSpec"))
			return writeSingleValueLabelsVisualizationDataSpecType((SingleValueLabelsVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SingleValueVisualizationDataSpec"))
			return writeSingleValueVisualizationDataSpecType((SingleValueVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("SparklineVisualizationDataSpec"))
			return writeSparklineVisualizationDataSpecType((SparklineVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("TimeSeriesVisualizationDataSpec"))
			return writeTimeSeriesVisualizationDataSpecType((TimeSeriesVisualizationDataSpec)element, elementName, doc);
		else if (localType.equals("TreeMapVisualizationDataSpec"))
			return writeTreeMapVisualizationDataSpecType((TreeMapVisualizationDataSpec)element, elementName, doc);
		else
			throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
	}
	
	/**
	 * Same dispatch rule as for data specs: an exact serialization-name match picks the writer,
	 * base settings types like MapBaseVisualizationSettings and GeoMapBaseVisualizationSettings
	 * have their own branch, and an unlisted type throws instead of being skipped.
	 */
	private static Element writeVisualizationSettingsType(VisualizationSettings element, String elementName, Document doc)
	{
		// first ensure that we have an element
		if (element == null)
			return null; // return no element for null value
		
		// determine type of element
		String localType = NativeDataLayerUtility.getSerializationClassName(element);
		
		// create and write appropriate type of element
		if (localType.equals("AssetVisualizationSettings"))
			return writeAssetVisualizationSettingsType((AssetVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ChartVisualizationSettings"))
			return writeChartVisualizationSettingsType((ChartVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ChoroplethMapVisualizationSettings"))
			return writeChoroplethMapVisualizationSettingsType((ChoroplethMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("DIYVisualizationSettings"))
			return writeDIYVisualizationSettingsType((DIYVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GaugeVisualizationSettings"))
			return writeGaugeVisualizationSettingsType((GaugeVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GeoMapBaseVisualizationSettings"))
			return writeGeoMapBaseVisualizationSettingsType((GeoMapBaseVisualizationSettings)element, elementName, doc);
		else if (localType.equals("GridVisualizationSettings"))
			return writeGridVisualizationSettingsType((GridVisualizationSettings)element, elementName, doc);
		else if (localType.equals("HeatMapVisualizationSettings"))
			return writeHeatMapVisualizationSettingsType((HeatMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("IndicatorTargetVisualizationSettings"))
			return writeIndicatorTargetVisualizationSettingsType((IndicatorTargetVisualizationSettings)element, elementName, doc);
		else if (localType.equals("IndicatorVisualizationSettings"))
			return writeIndicatorVisualizationSettingsType((IndicatorVisualizationSettings)element, elementName, doc);
		else if (localType.equals("MapBaseVisualizationSettings"))
			return writeMapBaseVisualizationSettingsType((MapBaseVisualizationSettings)element, elementName, doc);
		else if (localType.equals("MapVisualizationSettings"))
			return writeMapVisualizationSettingsType((MapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("PivotVisualizationSettings"))
			return writePivotVisualizationSettingsType((PivotVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ScatterMapVisualizationSettings"))
			return writeScatterMapVisualizationSettingsType((ScatterMapVisualizationSettings)element, elementName, doc);
		else if (localType.equals("ScriptVisualizationSettings"))
			return writeScriptVisualizationSettingsType((ScriptVisualizationSettings)element, elementName, doc);
		else if (localType.equals("SingleRowVisualizationSettings"))
			return writeSingleRowVisualizationSettingsType((SingleRowVisualizationSettings)element, elementName, doc);
		else if (localType.equals("SparklineVisualizationSettings"))
			return writeSparklineVisualizationSettingsType((SparklineVisualizationSettings)element, elementName, doc);
		else if (localType.equals("TextBoxVisualizationSettings"))
			return writeTextBoxVisualizationSettingsType((TextBoxVisualizationSettings)element, elementName, doc);
		else if (localType.equals("TreeMapVisualizationSettings"))
			return writeTreeMapVisualizationSettingsType((TreeMapVisualizationSettings)element, elementName, doc);
		else
			throw new RuntimeException("Invalid element type: " + element.getClass().getSimpleName());
	}
	
	/**
	 * Children are appended in the order written here, and that is the order they take in the
	 * output XML. Keep the sequence when adding or moving fields.
	 */
	private static Element writeWidgetType(Widget element, String elementName, Document doc)
	{
		// A null widget yields no element, so the caller omits it from its parent.
		if (element == null)
			return null; // return no element for null value
		
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getRowSpan(), "RowSpan", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getColumnSpan(), "ColumnSpan", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithBoolValue(element.getIsTitleVisible(), "IsTitleVisible", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithValue(element.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", doc));
		// The nested writers follow the same null rule, so a widget with no data spec, settings or
		// actions model simply has no such child element.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeDataSpecType(element.getDataSpec(), "DataSpec", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeVisualizationSettingsType(element.getVisualizationSettings(), "VisualizationSettings", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeVisualizationDataSpecType(element.getVisualizationDataSpec(), "VisualizationDataSpec", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeActionsModelType(element.getActionsModel(), "ActionsModel", doc));
		
		// A null list and an empty list both produce no PostTransformations element, so a reader
		// cannot tell the two apart.
		if (element.getPostTransformations() != null && element.getPostTransformations().size() > 0)
		{
			// The wrapper and item tag names are fixed here, unlike the top-level element name,
			// which comes from the caller.
			Element listXmlElement = NativeXmlUtility.createElement("PostTransformations", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			// A null entry in the list is skipped, because its writer returns null. The written
			// list can therefore be shorter than the model's list.
			for (PostTransformation listItem : element.getPostTransformations())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writePostTransformationType(listItem, "PostTransformation", doc));
			
			// The wrapper always exists at this point; appendChildIfNotNull is used only to keep
			// every append the same.
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// return generated XML element
		return xmlElement;
	}
	
	/**
	 * Unlike the other writers in this file, this one marks its element with xsi:type. This lets a
	 * reader choose the concrete data spec type from an element whose name alone does not identify
	 * it.
	 */
	private static Element writeXmlaDataSpecType(XmlaDataSpec element, String elementName, Document doc)
	{
		// A null spec yields no element, so the parent omits the DataSpec child entirely.
		if (element == null)
			return null; // return no element for null value
		
		Element xmlElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		// The attribute is placed in the XML Schema instance namespace, so it serializes as the
		// standard xsi:type attribute. The value must match the type name the reader expects.
		NativeXmlUtility.setAttribute(xmlElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDataSpecType");
		
		// create and append child component elements
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeBaseDataSourceItemType(element.getDataSourceItem(), "DataSourceItem", doc));
		// The scalar and binding children come before the list wrappers, fixing their order in the
		// output.
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithIntValue(element.getExpiration(), "Expiration", "http://www.lorvotor.com/2015/ReportPlus", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, writeDataSpecBindingsType(element.getBindings(), "Bindings", doc));
		NativeXmlUtility.appendChildIfNotNull(xmlElement, NativeXmlUtility.createElementWithBoolValue(element.getShowGrandTotals(), "ShowGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		// Each list is written only when it is non-null and non-empty. An empty list leaves no
		// wrapper, the same as a null one.
		if (element.getRows() != null && element.getRows().size() > 0)
		{
			// Rows, Columns, Filters and DataFilters all use the same item tag,
			// XmlaDimensionElement. Only the wrapper name tells their roles apart, so the wrappers
			// must stay distinct.
			Element listXmlElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			// Null dimension entries are dropped, because the item writer returns null for them.
			for (XmlaDimensionElement listItem : element.getRows())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		if (element.getColumns() != null && element.getColumns().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getColumns())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// Measures use their own item tag, XmlaMeasure, and their own writer, unlike the dimension
		// lists around them.
		if (element.getMeasures() != null && element.getMeasures().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Measures", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMeasure listItem : element.getMeasures())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaMeasureType(listItem, "XmlaMeasure", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// Filters and DataFilters are separate wrappers holding the same item type. Writing an
		// item into the wrong one changes its meaning on read even though the item XML is
		// identical.
		if (element.getFilters() != null && element.getFilters().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("Filters", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getFilters())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		if (element.getDataFilters() != null && element.getDataFilters().size() > 0)
		{
			Element listXmlElement = NativeXmlUtility.createElement("DataFilters", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaDimensionElement listItem : element.getDataFilters())
				NativeXmlUtility.appendChildIfNotNull(listXmlElement, writeXmlaDimensionElementType(listItem, "XmlaDimensionElement", doc));
			
			NativeXmlUtility.appendChildIfNotNull(xmlElement, listXmlElement);
		}
		
		// return generated XML element
		return xmlElement;
	}
}
