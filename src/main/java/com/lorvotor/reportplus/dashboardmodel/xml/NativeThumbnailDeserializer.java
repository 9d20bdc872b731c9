/*
 * Turns a layout XML document into a DashboardLayoutDescription in one pass: the stream is read to
 * a string, parsed into a DOM with DOCTYPE declarations refused, and the root's child elements are
 * read by local name through NativeXmlUtility. Each Items/Item element becomes one
 * DashboardItemLayoutDescription through readItem, in document order. Any exception along the way,
 * from reading, parsing, number conversion or the setters, goes to the error handler as a
 * ReportPlusError, and the caller gets null.
 */
package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardItemLayoutDescription;
import com.lorvotor.reportplus.dashboardmodel.DashboardLayoutDescription;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the thumbnail.xml entry of a dashboard file: the layout of its widgets. Each property of
 * DashboardLayoutDescription and DashboardItemLayoutDescription is an element of the same name
 * under the root, the items under Items/Item.
 */
public class NativeThumbnailDeserializer
{
	/**
	 * Reads up to the end of the stream (the current zip entry) and leaves it open. Returns null
	 * after reporting an error.
	 */
	public static DashboardLayoutDescription deserializeThumbnailXml(InputStream inputStream, DataLayerErrorBlock errorHandler)
	{
		try {
			// The parser then works on this in-memory copy rather than on the caller's stream.
			String text = NativeDashboardDeserializer.getStringContents(inputStream);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness gives each element a local name, which NativeXmlUtility matches
			// on, so prefixed and plain element names read alike.
			factory.setNamespaceAware(true);
			try {
				// This parser feature makes any DOCTYPE a parse error, so no DTD or external
				// entity is loaded; a parser that does not know the feature throws
				// ParserConfigurationException and instead gets entity expansion turned off.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();

			DashboardLayoutDescription layout = new DashboardLayoutDescription();
			// A missing element gives a null string, since evaluateXPath returns its null default
			// and readString passes it through.
			layout.setThemeName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(root, null, "ThemeName", null)));
			layout.setCreatedWith(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(root, null, "CreatedWith", null)));
			// readInt gives 0 for a missing or non-numeric value: "3" reads as 3, "abc" or an
			// absent element as 0.
			layout.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(root, null, "FormatVersion", null)));
			// An absent Items wrapper yields an empty list, so a layout without items loads with
			// an empty item list instead of failing.
			NodeList items = NativeXmlUtility.selectNodeList(root, null, "Items", "Item");
			for (int i = 0; i < items.getLength(); i++) {
				layout.getItems().add(readItem(items.item(i)));
			}
			return layout;
		} catch (Exception e) {
			errorHandler.invoke(ReportPlusError.createError(e));
			return null;
		}
	}

	private static DashboardItemLayoutDescription readItem(Node node)
	{
		DashboardItemLayoutDescription item = new DashboardItemLayoutDescription();
		// Every field is optional: an absent or unparsable number reads as 0, an absent
		// IsTitleVisible as false, and absent strings as null.
		item.setRowSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, null, "RowSpan", null)));
		item.setColumnSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, null, "ColumnSpan", null)));
		item.setIsTitleVisible(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, null, "IsTitleVisible", null)));
		item.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, null, "Title", null)));
		item.setType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, null, "Type", null)));
		// The ChartType and GaugeType text is handed over unparsed to
		// DashboardEnumDeserialization.
		item.setChartType(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node, null, "ChartType", null)));
		item.setGaugeType(DashboardEnumDeserialization.readGaugeViewType(NativeXmlUtility.evaluateXPath(node, null, "GaugeType", null)));
		item.setSeriesCount(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, null, "SeriesCount", null)));
		item.setBrushOffset(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, null, "BrushOffset", null)));
		item.setNumberOfPoints(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, null, "NumberOfPoints", null)));
		return item;
	}
}
