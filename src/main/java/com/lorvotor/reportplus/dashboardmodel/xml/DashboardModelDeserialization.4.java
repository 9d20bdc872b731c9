package com.lorvotor.reportplus.dashboardmodel.xml;

import java.util.ArrayList;

import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.HeatMapLayersSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads dashboard model objects from XML nodes; abstract element types are
 * dispatched by their xsi type.
 */
public class DashboardModelDeserialization {


	/**
	 * Reached through the HierarchyVisualizationDataSpec dispatch when the xsi type is
	 * FinancialVisualizationDataSpecType. The method itself does not check the type. A null node
	 * yields null rather than an empty spec.
	 */
	private static FinancialVisualizationDataSpec readFinancialVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                FinancialVisualizationDataSpec element = new FinancialVisualizationDataSpec();

		// Read as nullable so that a missing AdHocFields stays null and is not confused with an
		// explicit 0.
		element.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, model, "AdHocFields", null)));
		// FormatVersion falls back to the passed value 0 when absent.
		element.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "FormatVersion", null), 0));

		// The second name is the repeated child inside the wrapper element. Lists are only
		// appended to, so the order of elements in the file is kept and an absent wrapper leaves
		// the list empty.
		NodeList AdHocExpandedElementsNodeList = NativeXmlUtility.selectNodeList(node, model, "AdHocExpandedElements", "AdHocExpandedElement"); //$NON-NLS-1$
		for (int i = 0, count2 = AdHocExpandedElementsNodeList.getLength(); i < count2; i++) {
			Node AdHocExpandedElementsNode = AdHocExpandedElementsNodeList.item(i);
			AdHocExpandedElement AdHocExpandedElements;
			AdHocExpandedElements = readAdHocExpandedElementType(AdHocExpandedElementsNode, model);
			element.getAdHocExpandedElements().add(AdHocExpandedElements);
		}

		NodeList RowsNodeList = NativeXmlUtility.selectNodeList(node, model, "Rows", "Row"); //$NON-NLS-1$
		for (int i = 0, count2 = RowsNodeList.getLength(); i < count2; i++) {
			Node RowsNode = RowsNodeList.item(i);
			DimensionColumnSpec Rows;
			Rows = readDimensionColumnSpecType(RowsNode, model);
			element.getRows().add(Rows);
		}

		// Open, High, Low and Close all use "Value" as the item name, so only the wrapper element
		// tells the four lists apart. Renaming a wrapper moves its measures into a different list,
		// or drops them. Items are appended in document order.
		NodeList OpenNodeList = NativeXmlUtility.selectNodeList(node, model, "Open", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = OpenNodeList.getLength(); i < count2; i++) {
			Node OpenNode = OpenNodeList.item(i);
			MeasureColumnSpec Open;
			Open = readMeasureColumnSpecType(OpenNode, model);
			element.getOpen().add(Open);
		}

		NodeList HighNodeList = NativeXmlUtility.selectNodeList(node, model, "High", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = HighNodeList.getLength(); i < count2; i++) {
			Node HighNode = HighNodeList.item(i);
			MeasureColumnSpec High;
			High = readMeasureColumnSpecType(HighNode, model);
			element.getHigh().add(High);
		}

		NodeList LowNodeList = NativeXmlUtility.selectNodeList(node, model, "Low", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = LowNodeList.getLength(); i < count2; i++) {
			Node LowNode = LowNodeList.item(i);
			MeasureColumnSpec Low;
			Low = readMeasureColumnSpecType(LowNode, model);
			element.getLow().add(Low);
		}

		NodeList CloseNodeList = NativeXmlUtility.selectNodeList(node, model, "Close", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = CloseNodeList.getLength(); i < count2; i++) {
			Node CloseNode = CloseNodeList.item(i);
			MeasureColumnSpec Close;
			Close = readMeasureColumnSpecType(CloseNode, model);
			element.getClose().add(Close);
		}

		return element;
	}

	private static ForecastingTransformation readForecastingTransformationType(Node node, Object model) {
		if (node == null)
			return null;

                ForecastingTransformation element = new ForecastingTransformation();

		// PeriodsToForecast and SeasonLength both pass 12 as the default. A missing element
		// therefore means 12 periods, not 0.
		element.setPeriodsToForecast(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "PeriodsToForecast", null), 12));
		element.setSeasonLength(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "SeasonLength", null), 12));
		element.setPeriodType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(node, model, "PeriodType", null)));
		element.setIncludeBounds(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IncludeBounds", null)));

		return element;
	}

	private static FormattingSpec readFormattingSpecType(Node node, Object model) {
		if (node == null)
			return null;

                // Only the two listed formatting subtypes are accepted. Any other xsi type aborts
                // deserialization of the whole enclosing object with a RuntimeException.
                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("DateFormattingSpecType")) {
		    return readDateFormattingSpecType(node, model);
		  } else if(actualType.equals("NumberFormattingSpecType")) {
		    return readNumberFormattingSpecType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}

	private static GaugeBand readGaugeBandType(Node node, Object model) {
		if (node == null)
			return null;

                GaugeBand element = new GaugeBand();

		element.setType(DashboardEnumDeserialization.readBandType(NativeXmlUtility.evaluateXPath(node, model, "Type", null)));
		element.setColor(DashboardEnumDeserialization.readBandColorType(NativeXmlUtility.evaluateXPath(node, model, "Color", null)));
		// Nullable, so a band without a Value keeps null instead of 0.
		element.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node, model, "Value", null)));
		element.setShape(DashboardEnumDeserialization.readShapeType(NativeXmlUtility.evaluateXPath(node, model, "Shape", null)));

		return element;
	}

	private static GaugeVisualizationSettings readGaugeVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GaugeVisualizationSettings element = new GaugeVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setViewType(DashboardEnumDeserialization.readGaugeViewType(NativeXmlUtility.evaluateXPath(node, model, "ViewType", null)));

		// Minimum and Maximum are looked up as single child elements. Each goes through
		// readBoundType independently, so one may be present without the other.
		Node MinimumNode = NativeXmlUtility.selectSingleNode(node, model, "Minimum"); //$NON-NLS-1$
		Bound Minimum;
		Minimum = readBoundType(MinimumNode, model);
		element.setMinimum(Minimum);

		Node MaximumNode = NativeXmlUtility.selectSingleNode(node, model, "Maximum"); //$NON-NLS-1$
		Bound Maximum;
		Maximum = readBoundType(MaximumNode, model);
		element.setMaximum(Maximum);

		// Bands are direct children named GaugeBand, with no wrapper, hence the null item name.
		// They keep document order.
		NodeList GaugeBandNodeList = NativeXmlUtility.selectNodeList(node, model, "GaugeBand", null); //$NON-NLS-1$
		for (int i = 0, count2 = GaugeBandNodeList.getLength(); i < count2; i++) {
			Node GaugeBandNode = GaugeBandNodeList.item(i);
			GaugeBand GaugeBand;
			GaugeBand = readGaugeBandType(GaugeBandNode, model);
			element.getGaugeBands().add(GaugeBand);
		}

		element.setValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "ValueColumnName", null)));
		element.setLabelColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LabelColumnName", null)));
		element.setTargetColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "TargetColumnName", null)));
		// Passes true as the default, unlike the single-argument readBool calls above, so an
		// absent SingleValueFormattingEnabled element turns formatting on.
		element.setSingleValueFormattingEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "SingleValueFormattingEnabled", null), true));

		return element;
	}

	private static GeoMapBaseVisualizationSettings readGeoMapBaseVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GeoMapBaseVisualizationSettings element = new GeoMapBaseVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "ShowLegends", null), true));
		element.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Region", null)));
		// ColorIndex is nullable, so an absent index stays distinct from index 0.
		element.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, model, "ColorIndex", null)));

		return element;
	}

	private static GlobalFilterSelectedItem readGlobalFilterSelectedItemType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalFilterSelectedItem element = new GlobalFilterSelectedItem();

		// FieldValue elements sit directly under the item with no wrapper, hence the null item
		// name.
		NodeList FieldValuesNodeList = NativeXmlUtility.selectNodeList(node, model, "FieldValue", null); //$NON-NLS-1$
		for (int i = 0, count = FieldValuesNodeList.getLength(); i < count; i++) {
			Node FieldValuesNode = FieldValuesNodeList.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(FieldValuesNode, model, "FieldName", null));
			Node objectNode = NativeXmlUtility.selectSingleNode(FieldValuesNode, model, "Value");
			// An entry that lacks either FieldName or a Value child is skipped silently rather
			// than stored with a null key or value.
			if (key != null && objectNode != null) {
			  readObjectInDictionary(element.getFieldValues(), key, objectNode, model);
			}
		}

		Node ExpansionPathNode = NativeXmlUtility.selectSingleNode(node, model, "ExpansionPath"); //$NON-NLS-1$
		ArrayList<String> ExpansionPath;
		ExpansionPath = readArrayOfString(ExpansionPathNode, model);
		element.setExpansionPath(ExpansionPath);

		return element;
	}

	private static GlobalFilter readGlobalFilterType(Node node, Object model) {
		if (node == null)
			return null;

                // Global filters are abstract in the XML. The xsi type alone decides which reader
                // runs, and an unlisted type throws instead of being skipped. The chosen reader
                // reads its fields from this same node, so nothing is consumed here beyond the
                // type attribute.
                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("AdHocHierarchyGlobalFilterType")) {
		    return readAdHocHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("DataSourceBasedGlobalFilterType")) {
		    return readDataSourceBasedGlobalFilterType(node, model);
		  } else if(actualType.equals("DateGlobalFilterType")) {
		    return readDateGlobalFilterType(node, model);
		  } else if(actualType.equals("HierarchicalGlobalFilterType")) {
		    return readHierarchicalGlobalFilterType(node, model);
		  } else if(actualType.equals("ParameterBasedHierarchyGlobalFilterType")) {
		    return readParameterBasedHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("ParentChildHierarchyGlobalFilterType")) {
		    return readParentChildHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("TabularGlobalFilterType")) {
		    return readTabularGlobalFilterType(node, model);
		  } else if(actualType.equals("XmlaGlobalFilterType")) {
		    return readXmlaGlobalFilterType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}

	private static GlobalVariableBindingTarget readGlobalVariableBindingTargetType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalVariableBindingTarget element = new GlobalVariableBindingTarget();

		element.setGlobalVariableName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "GlobalVariableName", null)));

		return element;
	}

	private static GlobalVariable readGlobalVariableType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalVariable element = new GlobalVariable();

		element.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Name", null)));
		element.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IsHidden", null)));
		element.setType(DashboardEnumDeserialization.readGlobalVariableValueType(NativeXmlUtility.evaluateXPath(node, model, "Type", null)));

		// The value is read from the Value child through the generic object reader, separately
		// from the declared Type above.
		Node valueNode = NativeXmlUtility.selectSingleNode(node, model, "Value");
		Object value;
		value = readObject(valueNode, model);
		element.setValue(value);

		return element;
	}

	private static GridVisualizationDataSpec readGridVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationDataSpec element = new GridVisualizationDataSpec();

		// Each Column inside the Columns wrapper becomes one TabularColumnSpec. An absent wrapper
		// leaves the column list empty.
		NodeList ColumnsNodeList = NativeXmlUtility.selectNodeList(node, model, "Columns", "Column"); //$NON-NLS-1$
		for (int i = 0, count2 = ColumnsNodeList.getLength(); i < count2; i++) {
			Node ColumnsNode = ColumnsNodeList.item(i);
			TabularColumnSpec Columns;
			Columns = readTabularColumnSpecType(ColumnsNode, model);
			element.getColumns().add(Columns);
		}

		return element;
	}

	private static GridVisualizationSettings readGridVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationSettings element = new GridVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setHideGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "HideGrandTotals", null)));
		element.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(node, model, "FontSize", null)));

		// readGridVisualizationStyle returns null when Style is absent, so callers of getStyle
		// must allow null.
		Node StyleNode = NativeXmlUtility.selectSingleNode(node, model, "Style"); //$NON-NLS-1$
		GridVisualizationStyle Style;
		Style = readGridVisualizationStyle(StyleNode, model);
		element.setStyle(Style);

		// VisualizationColumnStyle items inside the VisualizationColumns wrapper are appended in
		// document order.
		NodeList VisualizationColumnsNodeList = NativeXmlUtility.selectNodeList(node, model, "VisualizationColumns", "VisualizationColumnStyle"); //$NON-NLS-1$
		for (int i = 0, count2 = VisualizationColumnsNodeList.getLength(); i < count2; i++) {
			Node VisualizationColumnsNode = VisualizationColumnsNodeList.item(i);
			VisualizationColumnStyle VisualizationColumns;
			VisualizationColumns = readVisualizationColumnStyleType(VisualizationColumnsNode, model);
			element.getVisualizationColumns().add(VisualizationColumns);
		}

		return element;
	}

	private static GridVisualizationStyle readGridVisualizationStyle(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationStyle element = new GridVisualizationStyle();

		element.setFixedLeftColumns(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "FixedLeftColumns", null)));
		// Text, numeric and date alignment share one enum reader. Each is read from its own
		// element.
		element.setTextAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "TextAlignment", null)));
		element.setNumericAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "NumericAlignment", null)));
		element.setDateAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "DateAlignment", null)));

		return element;
	}

	private static HeatMapLayersSettings readHeatMapLayersSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                HeatMapLayersSettings element = new HeatMapLayersSettings();

		// Pins are on and the heat map layer is off unless the XML states otherwise. These
		// defaults only apply when a Layers element exists at all.
		element.setPinsLayerEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "PinsLayerEnabled", null), true));
		element.setHeatMapLayerEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "HeatMapLayerEnabled", null), false));

		return element;
	}

	private static HeatMapVisualizationSettings readHeatMapVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                HeatMapVisualizationSettings element = new HeatMapVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setMapType(DashboardEnumDeserialization.readMapVisualizationType(NativeXmlUtility.evaluateXPath(node, model, "MapType", null)));
		element.setLatitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LatitudeColumnName", null)));
		element.setLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LongitudeColumnName", null)));
		element.setLatitudeLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LatitudeLongitudeColumnName", null)));
		element.setDisplayColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayColumnName", null)));
		element.setDisplayValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayValueColumnName", null)));
		element.setDisplayValueColor(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayValueColor", null)));
		element.setLocationType(DashboardEnumDeserialization.readHeatMapLocationType(NativeXmlUtility.evaluateXPath(node, model, "LocationType", null)));

		// readHeatMapLayersSettingsType returns null for a missing node, so a document without
		// Layers leaves Layers null rather than holding default settings.
		Node LayersNode = NativeXmlUtility.selectSingleNode(node, model, "Layers"); //$NON-NLS-1$
		HeatMapLayersSettings Layers;
		Layers = readHeatMapLayersSettingsType(LayersNode, model);
		element.setLayers(Layers);

		return element;
	}

	/**
	 * One of the concrete readers chosen by the global filter dispatch for
	 * HierarchicalGlobalFilterType. A null node yields null.
	 */
	private static HierarchicalGlobalFilter readHierarchicalGlobalFilterType(Node node, Object model) {
		if (node == null)
			return null;

                HierarchicalGlobalFilter element = new HierarchicalGlobalFilter();

		element.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Id", null)));
		element.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Title", null)));
		element.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IsDynamic", null)));
		element.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "AllowMultipleSelection", null)));
		element.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "AllowEmptySelection", null)));
		// SortByLabel passes true as the default, while the other flags of this filter use the
		// single-argument readBool.
		element.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "SortByLabel", null), true));

		// SelectedItem elements are direct children of the filter. Each becomes one
		// GlobalFilterSelectedItem, appended in document order.
		NodeList SelectedItemsNodeList = NativeXmlUtility.selectNodeList(node, model, "SelectedItem", null); //$NON-NLS-1$
		for (int i = 0, count2 = SelectedItemsNodeList.getLength(); i < count2; i++) {
			Node SelectedItemsNode = SelectedItemsNodeList.item(i);
			GlobalFilterSelectedItem SelectedItems;
			SelectedItems = readGlobalFilterSelectedItemType(SelectedItemsNode, model);
			element.getSelectedItems().add(SelectedItems);
		}

		Node DataSpecNode = NativeXmlUtility.selectSingleNode(node, model, "DataSpec"); //$NON-NLS-1$
		TabularDataSpec DataSpec;
		DataSpec = readTabularDataSpecType(DataSpecNode, model);
		element.setDataSpec(DataSpec);

		element.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "SelectedFieldName", null)));

		return element;
	}

	private static HierarchyVisualizationDataSpec readHierarchyVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                // Picks the concrete data spec reader from the node's xsi type. The match is exact
                // and case-sensitive, and there is no fallback branch. A new
                // HierarchyVisualizationDataSpec subtype must get its own branch here, or every
                // dashboard that uses it fails to load with a RuntimeException.
                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("BubbleVisualizationDataSpecType")) {
		    return readBubbleVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("CategoryVisualizationDataSpecType")) {
		    return readCategoryVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("ChoroplethMapVisualizationDataSpecType")) {
		    return readChoroplethMapVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("CompositeChartVisualizationDataSpecType")) {
		    return readCompositeChartVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("FinancialVisualizationDataSpecType")) {
		    return readFinancialVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorBaseVisualizationDataSpecType")) {
		    return readIndicatorBaseVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorTargetVisualizationDataSpecType")) {
		    return readIndicatorTargetVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorVisualizationDataSpecType")) {
		    return readIndicatorVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("LabelsVisualizationDataSpecType")) {
		    return readLabelsVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("LinearGaugeVisualizationDataSpecType")) {
		    return readLinearGaugeVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("PivotVisualizationDataSpecType")) {
		    return readPivotVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("ScatterVisualizationDataSpecType")) {
		    return readScatterVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SingleValueCategoryVisualizationDataSpecType")) {
		    return readSingleValueCategoryVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SingleValueLabelsVisualizationDataSpecType")) {
		    return readSingleValueLabelsVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SparklineVisualizationDataSpecType")) {
		    return readSparklineVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("TimeSeriesVisualizationDataSpecType")) {
		    return readTimeSeriesVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("TreeMapVisualizationDataSpecType")) {
		    return readTreeMapVisualizationDataSpecType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}

}
