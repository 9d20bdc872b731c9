package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.PublicWidget;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns dashboard-model XML nodes into model objects, one reader per schema type. Every reader
 * returns null for a null node, so an optional element that is not present leaves the matching
 * property null instead of failing. Nested objects are read by passing the child node straight to
 * the matching reader.
 */
public class DashboardModelDeserialization
{
	private static ParameterBindingSource readParameterBindingSourceType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParameterBindingSource result = new ParameterBindingSource();
		result.setParameterName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParameterName", null)));
		return result;
	}

	private static ParameterMapping readParameterMappingType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParameterMapping result = new ParameterMapping();
		result.setParameterName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParameterName", null)));
		result.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "FieldName", null)));
		// FixedValue is read with readObject, not readString, so its value is not forced to be a
		// string.
		result.setFixedValue(readObject(NativeXmlUtility.selectSingleNode(node, nsMgr, "FixedValue"), nsMgr));
		return result;
	}

	private static ParentChildHierarchyGlobalFilter readParentChildHierarchyGlobalFilterType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParentChildHierarchyGlobalFilter result = new ParentChildHierarchyGlobalFilter();
		result.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Id", null)));
		result.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Title", null)));
		result.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsDynamic", null)));
		result.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "AllowMultipleSelection", null)));
		result.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "AllowEmptySelection", null)));
		// SortByLabel is given an explicit default of true. The other flags on this filter are
		// read without one.
		result.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "SortByLabel", null), true));
		{
			// Unlike the lists read elsewhere, the second argument here is null, so SelectedItem
			// is the only name given for the items. Items are appended in the order the node list
			// returns them.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "SelectedItem", null); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getSelectedItems().add(readGlobalFilterSelectedItemType(resultNode, nsMgr));
			}
		}

		result.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSpec"), nsMgr));
		result.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "SelectedFieldName", null)));
		result.setParentFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParentFieldName", null)));
		result.setChildFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ChildFieldName", null)));
		// RootParentValue is read with readObject because its type is not fixed, just like
		// FixedValue in ParameterMapping.
		result.setRootParentValue(readObject(NativeXmlUtility.selectSingleNode(node, nsMgr, "RootParentValue"), nsMgr));
		return result;
	}

	private static PivotVisualizationDataSpec readPivotVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PivotVisualizationDataSpec result = new PivotVisualizationDataSpec();
		// AdHocFields uses the nullable int reader, while FormatVersion falls back to 0. The same
		// pair of reads appears in the scatter and single-value data specs.
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			// The first name is the wrapper element and the second is the repeated item element.
			// The loops add to the lists on a newly built result and never clear them first, so
			// each list ends up holding exactly what this node contains, in node-list order.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			// Rows and Columns both hold dimension specs and use the same reader. Only the wrapper
			// and item names tell them apart.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Columns", "Column"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getColumns().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			// Values hold measure specs, not dimension specs, so they go through a different
			// reader.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Values", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValues().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		result.setShowGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowGrandTotals", null)));
		return result;
	}

	private static PivotVisualizationSettings readPivotVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PivotVisualizationSettings result = new PivotVisualizationSettings();
		// VisualizationType is kept as a plain string, not parsed into an enum. FontSize, by
		// contrast, goes through the enum reader.
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		result.setHideGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "HideGrandTotals", null)));
		result.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(node, nsMgr, "FontSize", null)));
		// Style is read by a reader whose name has no Type suffix. The missing suffix does not
		// change how the Style child node is passed in.
		result.setStyle(readGridVisualizationStyle(NativeXmlUtility.selectSingleNode(node, nsMgr, "Style"), nsMgr));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "VisualizationColumns", "VisualizationColumnStyle"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getVisualizationColumns().add(readVisualizationColumnStyleType(resultNode, nsMgr));
			}
		}
		return result;
	}

	private static PostTransformation readPostTransformationType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		String elementType = NativeXmlUtility.getXsiType(node, nsMgr);
		// The concrete class is picked from the node's xsi:type, not from the element name. A new
		// PostTransformation subtype needs its own branch here.
		if (elementType.equals("ForecastingTransformationType"))
			return readForecastingTransformationType(node, nsMgr);
		if (elementType.equals("LinearRegressionTransformationType"))
			return readLinearRegressionTransformationType(node, nsMgr);
		if (elementType.equals("MLPostTransformationType"))
			return readMLPostTransformationType(node, nsMgr);
		if (elementType.equals("OutliersTransformationType"))
			return readOutliersTransformationType(node, nsMgr);
		if (elementType.equals("TimeSeriesTransformationType"))
			return readTimeSeriesTransformationType(node, nsMgr);
		// Any xsi:type not listed above fails the whole read rather than being skipped or
		// returning null.
		throw new RuntimeException("Invalid element type: " + elementType);
	}

	/**
	 * This is the only public reader here. Every other reader is private and is reached only
	 * through calls made from this class.
	 */
	public static PublicWidget readPublicWidgetType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PublicWidget result = new PublicWidget();
		result.setDataSource(readBaseDataSourceType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSource"), nsMgr));
		result.setWidget(readWidgetType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Widget"), nsMgr));
		return result;
	}

	private static QuickFilter readQuickFilterType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		QuickFilter result = new QuickFilter();
		result.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "FieldName", null)));
		result.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsDynamic", null)));
		return result;
	}

	private static ResourceDataSpec readResourceDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ResourceDataSpec result = new ResourceDataSpec();
		result.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSourceItem"), nsMgr));
		// If Expiration is not given, it falls back to 1440.
		result.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "Expiration", null), 1440));
		result.setBindings(readDataSpecBindingsType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Bindings"), nsMgr));
		return result;
	}

	private static ScatterMapVisualizationDataSpec readScatterMapVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterMapVisualizationDataSpec result = new ScatterMapVisualizationDataSpec();
		// The two flags have opposite defaults: IsSingleLocationField falls back to false and
		// IsColorByValue to true.
		result.setIsSingleLocationField(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsSingleLocationField", null), false));
		result.setIsColorByValue(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsColorByValue", null), true));
		// Each of these single dimension specs is read on its own. If one is not present, only
		// that property is left null.
		result.setLocation(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Location"), nsMgr));
		result.setLongitude(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Longitude"), nsMgr));
		result.setLabel(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Label"), nsMgr));
		result.setMapColorCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "MapColorCategory"), nsMgr));
		{
			// MapColor and Radius both use Value as the item name. The wrapper name is what
			// decides which list an item goes into.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "MapColor", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getMapColor().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Radius", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRadius().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	private static ScatterMapVisualizationSettings readScatterMapVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterMapVisualizationSettings result = new ScatterMapVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		// ShowLegends and ShowTileSource default to true, and UseDifferentMarkers defaults to
		// false. Changing these defaults changes how files that leave the flags out are read.
		result.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowLegends", null), true));
		result.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Region", null)));
		// ColorIndex uses the nullable reader and has no numeric fallback.
		result.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "ColorIndex", null)));
		result.setUseDifferentMarkers(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "UseDifferentMarkers", null), false));
		result.setColorizationMode(DashboardEnumDeserialization.readScatterMapColorizationModeType(NativeXmlUtility.evaluateXPath(node, nsMgr, "ColorizationMode", null)));
		result.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "ConditionalFormatting"), nsMgr));
		result.setShowTileSource(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowTileSource", null), true));
		// If ZoomThreshold is not given, it falls back to 3.
		result.setZoomThreshold(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "ZoomThreshold", null), 3));
		result.setZoomRectangle(readDashboardRectangleType(NativeXmlUtility.selectSingleNode(node, nsMgr, "ZoomRectangle"), nsMgr));
		return result;
	}

	private static ScatterVisualizationDataSpec readScatterVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterVisualizationDataSpec result = new ScatterVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		// Category is a single dimension spec, while XAxis and YAxis below are measure lists.
		result.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Category"), nsMgr));
		{
			// XAxis and YAxis both use Value as the item name. Only the wrapper name separates
			// them.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "XAxis", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getXAxis().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "YAxis", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getYAxis().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	private static ScriptVisualizationSettings readScriptVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScriptVisualizationSettings result = new ScriptVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		result.setLanguage(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Language", null)));
		result.setScript(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Script", null)));
		return result;
	}

	private static ServiceAdditionalTable readServiceAdditionalTableType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ServiceAdditionalTable result = new ServiceAdditionalTable();
		result.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Alias", null)));
		// DataProcessingTask is a nested element that goes through its own reader, and it is null
		// when not present.
		result.setDataProcessingTask(readDataProcessingTaskType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataProcessingTask"), nsMgr));
		return result;
	}

	private static SingleGaugeVisualizationDataSpec readSingleGaugeVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleGaugeVisualizationDataSpec result = new SingleGaugeVisualizationDataSpec();
		{
			// Here the wrapper and the item are both named Value. The same pattern is used by the
			// other single-value data specs below.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		// Label is read after the values. Each is looked up by name, so the order of these calls
		// does not depend on element order in the XML.
		result.setLabel(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Label"), nsMgr));
		return result;
	}

	private static SingleRowVisualizationSettings readSingleRowVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleRowVisualizationSettings result = new SingleRowVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		return result;
	}

	private static SingleValueCategoryVisualizationDataSpec readSingleValueCategoryVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueCategoryVisualizationDataSpec result = new SingleValueCategoryVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		// Category is set after the lists have been filled. It is read by name, separately from
		// them.
		result.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Category"), nsMgr));
		return result;
	}

	private static SingleValueLabelsVisualizationDataSpec readSingleValueLabelsVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueLabelsVisualizationDataSpec result = new SingleValueLabelsVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	private static SingleValueVisualizationDataSpec readSingleValueVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueVisualizationDataSpec result = new SingleValueVisualizationDataSpec();
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

}
