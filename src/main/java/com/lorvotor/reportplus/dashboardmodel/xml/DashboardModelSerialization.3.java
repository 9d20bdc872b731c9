package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Private helpers that build XML elements for dashboard spec, settings and
 * data source types.
 */
public class DashboardModelSerialization {

	/**
	 * Builds the element for a choropleth map data spec, or returns null for a null spec so that
	 * callers can hand the result straight to appendChildIfNotNull. The xsi:type attribute records
	 * the concrete spec type on the element, whatever name the caller passes in.
	 */
	private static Element writeChoroplethMapVisualizationDataSpecType(
			ChoroplethMapVisualizationDataSpec instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ChoroplethMapVisualizationDataSpecType");

		// Child elements are appended in the order of these statements, so moving a statement
		// changes the element order in the output. The same child variable is reused for every
		// field.
		Element child = NativeXmlUtility.createElementWithValue(
				instance.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The format version goes through the int writer rather than the general value writer.
		child = NativeXmlUtility.createElementWithIntValue(
				instance.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// A null or empty list writes no AdHocExpandedElements wrapper at all, so an absent
		// element and an empty list produce the same output. Null items inside the list are
		// dropped, because the item writer returns null for them and appendChildIfNotNull skips
		// that.
		if (instance.getAdHocExpandedElements() != null
				&& instance.getAdHocExpandedElements().size() > 0) {
			Element listElement = NativeXmlUtility.createElement(
					"AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement item : instance
					.getAdHocExpandedElements()) {
				child = writeAdHocExpandedElementType(item,
						"AdHocExpandedElement", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getRows() != null && instance.getRows().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Rows",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec item : instance.getRows()) {
				child = writeDimensionColumnSpecType(item, "Row", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getValue() != null && instance.getValue().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Value",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getValue()) {
				// The list element and each of its items share the name "Value", so a Value
				// element nests inside another Value element.
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		// The map color is a single dimension written after the Rows and Value lists. The
		// dimension writer handles a null map color, and appendChildIfNotNull then leaves it out.
		child = writeDimensionColumnSpecType(instance.getMapColor(),
				"MapColor", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes the choropleth map settings as one element per field. Each field whose writer returns
	 * null is left out through appendChildIfNotNull.
	 */
	private static Element writeChoroplethMapVisualizationSettingsType(
			ChoroplethMapVisualizationSettings instance, String name,
			Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ChoroplethMapVisualizationSettingsType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getVisualizationType(), "VisualizationType",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(
				instance.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getRegion(),
				"Region", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getColorIndex(), "ColorIndex", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getColorizationStyle(), "ColorizationStyle",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(
				instance.getIncludeAdjacentShapes(), "IncludeAdjacentShapes",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getLabelVisibility(), "LabelVisibility",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getLabelStyle(), "LabelStyle", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The color mode is an enum, so it is turned into its serialized value before the element
		// is built.
		child = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeChoroplethMapColorType(instance.getColorBasedOn()), "ColorBasedOn", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDataLocale(), "DataLocale", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The region names are written as a string array under a Regions element.
		child = writeArrayOfString(instance.getRegions(), "Regions",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Follows the same layout as the choropleth data spec, but writes two measure lists, Chart1
	 * and Chart2, in place of the single Value list and has no map color.
	 */
	private static Element writeCompositeChartVisualizationDataSpecType(
			CompositeChartVisualizationDataSpec instance, String name,
			Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeChartVisualizationDataSpecType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithIntValue(
				instance.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		if (instance.getAdHocExpandedElements() != null
				&& instance.getAdHocExpandedElements().size() > 0) {
			Element listElement = NativeXmlUtility.createElement(
					"AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", document);
			for (AdHocExpandedElement item : instance
					.getAdHocExpandedElements()) {
				child = writeAdHocExpandedElementType(item,
						"AdHocExpandedElement", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getRows() != null && instance.getRows().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Rows",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (DimensionColumnSpec item : instance.getRows()) {
				child = writeDimensionColumnSpecType(item, "Row", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getChart1() != null && instance.getChart1().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Chart1",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getChart1()) {
				// Chart1 and Chart2 both name their items "Value", so only the enclosing list
				// element tells the two series apart.
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		if (instance.getChart2() != null && instance.getChart2().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Chart2",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (MeasureColumnSpec item : instance.getChart2()) {
				child = writeMeasureColumnSpecType(item, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		return instanceElement;
	}

	/**
	 * Writes one item of a composite data source, meaning its identifying fields, two flags, its
	 * property and parameter dictionaries, and its resource item. Returns null for a null item.
	 */
	private static Element writeCompositeDataSourceItemType(
			CompositeDataSourceItem instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeDataSourceItemType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getTitle(),
				"Title", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getSubtitle(),
				"Subtitle", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDataSourceId(), "DataSourceId", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(instance.getHasTabularData(), "HasTabularData", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithBoolValue(instance.getHasAsset(), "HasAsset", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);
		
		// Each dictionary entry becomes one Property element holding a Name child for the key and
		// a Value child for the stored object. Entries follow the order returned by getAllKeys. A
		// null dictionary or one with a count of zero writes no Properties element.
		if (instance.getProperties() != null
				&& instance.getProperties().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Properties",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getProperties().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Property", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(
						instance.getProperties(), key, "Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}


		// Parameters use the same Name and Value layout as Properties, with entries named
		// Parameter.
		if (instance.getParameters() != null
				&& instance.getParameters().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Parameters",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getParameters().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Parameter", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(
						instance.getParameters(), key, "Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		// The resource item goes through the base data source item writer, so nothing is added
		// here when it is null.
		child = writeBaseDataSourceItemType(instance.getResourceItem(),
				"ResourceItem", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes a composite data source with its fields, its properties and its join expression,
	 * followed by every data set item as a sibling element.
	 */
	private static Element writeCompositeDataSourceType(
			CompositeDataSource instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"CompositeDataSourceType");

		Element child = NativeXmlUtility.createElementWithValue(
				instance.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getProvider(), "Provider", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				instance.getSubtitle(), "Subtitle", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		if (instance.getProperties() != null
				&& instance.getProperties().getCount() > 0) {
			Element listElement = NativeXmlUtility.createElement("Properties",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (String key : instance.getProperties().getAllKeys()) {
				Element dictionaryElement = NativeXmlUtility.createElement(
						"Property", "http://www.lorvotor.com/2015/ReportPlus", document);
				child = writeObject(key, "Name", document, false);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				child = writeDictionaryObject(instance.getProperties(), key,
						"Value", document);
				NativeXmlUtility
						.appendChildIfNotNull(dictionaryElement, child);
				NativeXmlUtility.appendChildIfNotNull(listElement,
						dictionaryElement);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		child = NativeXmlUtility.createElementWithValue(
				instance.getJoinExpression(), "JoinExpression",
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// Each data set item is appended directly under the data source element with no wrapping
		// list element, unlike Rows, Bands and the other lists in this class. A null or empty list
		// therefore writes no DataSetItem elements at all.
		if (instance.getDataSetItems() != null
				&& instance.getDataSetItems().size() > 0) {
			for (DataSetItem datasetitem : instance.getDataSetItems()) {
				child = writeDataSetItemType(datasetitem, "DataSetItem",
						document);
				NativeXmlUtility.appendChildIfNotNull(instanceElement, child);
			}
		}

		return instanceElement;
	}

	/**
	 * Writes one conditional formatting band. Returns null for a null band, which drops it from
	 * the Bands list.
	 */
	private static Element writeConditionalFormattingBandType(
			ConditionalFormattingBand instance, String name, Document document) {
		if (instance == null)
			return null;
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(instanceElement, "type",
				"http://www.w3.org/2001/XMLSchema-instance",
				"ConditionalFormattingBandType");

		// Type, Color and Shape are enums and go through DashboardEnumSerialization before
		// writing. Value is written as it is.
		Element child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeBandType(instance.getType()),
				"Type", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeBandColorType(instance.getColor()),
				"Color", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(instance.getValue(),
				"Value", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = NativeXmlUtility.createElementWithValue(
				DashboardEnumSerialization.writeShapeType(instance.getShape()),
				"Shape", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		return instanceElement;
	}

	/**
	 * Writes the minimum and maximum bounds followed by the bands. When there are no bands, the
	 * Bands element is left out.
	 */
	private static Element writeConditionalFormattingSpecType(
			ConditionalFormattingSpec instance, String name, Document document) {
		if (instance == null)
			return null;
		// Unlike the other writers here, this element gets no xsi:type attribute, so only the
		// caller's name identifies it.
		Element instanceElement = NativeXmlUtility.createElement(name,
				"http://www.lorvotor.com/2015/ReportPlus", document);

		Element child = writeBoundType(instance.getMinimum(), "Minimum",
				document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		child = writeBoundType(instance.getMaximum(), "Maximum", document);
		NativeXmlUtility.appendChildIfNotNull(instanceElement, child);

		// The Bands element appears only when there is at least one band. Null bands inside the
		// list are skipped.
		if (instance.getBands() != null && instance.getBands().size() > 0) {
			Element listElement = NativeXmlUtility.createElement("Bands",
					"http://www.lorvotor.com/2015/ReportPlus", document);
			for (ConditionalFormattingBand item : instance.getBands()) {
				child = writeConditionalFormattingBandType(item,
						"ConditionalFormattingBand", document);
				NativeXmlUtility.appendChildIfNotNull(listElement, child);
			}
			NativeXmlUtility.appendChildIfNotNull(instanceElement, listElement);
		}

		return instanceElement;
	}

}
