package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DashboardModelDeserialization
{
	/**
	 * Every reader in this class returns null for a null node rather than throwing. An absent
	 * optional child element therefore leaves the matching property null instead of failing the
	 * parent read.
	 */
	private static IndicatorBaseVisualizationDataSpec readIndicatorBaseVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorBaseVisualizationDataSpec ret = new IndicatorBaseVisualizationDataSpec();
		// AdHocFields is read as a nullable int, so a missing element stays distinct from an
		// explicit 0. FormatVersion instead falls back to 0 when absent.
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		// Each list reader takes a wrapper element name and a repeated item name. Items are
		// appended in document order to the list the object already holds, so an empty or missing
		// wrapper leaves that list as it was.
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		// Here the wrapper and item names are both "Value", so each measure sits at Value/Value.
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}

		return ret;
	}

	/**
	 * This reads the same fields in the same order as the base indicator data spec, plus Target,
	 * DateFilterType and CustomDateRange. Keep the shared part in step with the other indicator
	 * and gauge readers.
	 */
	private static IndicatorTargetVisualizationDataSpec readIndicatorTargetVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorTargetVisualizationDataSpec ret = new IndicatorTargetVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		// Target items are also named "Value". Only the wrapper name keeps them apart from the
		// Value list above, so the two must not be merged.
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, namespace, "Target", "Value");
		int count4 = nodeList4.getLength();
		for (int i4 = 0; i4 < count4; i4++)
		{
			Node child = nodeList4.item(i4);
			ret.getTarget().add(readMeasureColumnSpecType(child, namespace));
		}
		ret.setDateFilterType(DashboardEnumDeserialization.readIndicatorTargetDateFilterType(NativeXmlUtility.evaluateXPath(parent, namespace, "DateFilterType", null)));
		// When CustomDateRange is missing, this becomes null rather than an empty range.
		ret.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(parent, namespace, "CustomDateRange"), namespace));

		return ret;
	}

	/**
	 * The body matches the plain indicator settings reader field for field. IncludeToday defaults
	 * to true when absent, while PositiveIsRed uses the one-argument read with no default given
	 * here.
	 */
	private static IndicatorTargetVisualizationSettings readIndicatorTargetVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorTargetVisualizationSettings ret = new IndicatorTargetVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setDifferenceMode(DashboardEnumDeserialization.readIndicatorDifferenceMode(NativeXmlUtility.evaluateXPath(parent, namespace, "DifferenceMode", null)));
		ret.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "PositiveIsRed", null)));
		ret.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeToday", null), true));

		return ret;
	}

	/**
	 * This differs from the base indicator data spec only by the trailing IndicatorType enum.
	 */
	private static IndicatorVisualizationDataSpec readIndicatorVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorVisualizationDataSpec ret = new IndicatorVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		ret.setIndicatorType(DashboardEnumDeserialization.readIndicatorVisualizationType(NativeXmlUtility.evaluateXPath(parent, namespace, "IndicatorType", null)));

		return ret;
	}

	private static IndicatorVisualizationSettings readIndicatorVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorVisualizationSettings ret = new IndicatorVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setDifferenceMode(DashboardEnumDeserialization.readIndicatorDifferenceMode(NativeXmlUtility.evaluateXPath(parent, namespace, "DifferenceMode", null)));
		ret.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "PositiveIsRed", null)));
		ret.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeToday", null), true));

		return ret;
	}

	private static JoinCondition readJoinConditionType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		JoinCondition ret = new JoinCondition();
		ret.setLeftFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LeftFieldName", null)));
		ret.setRightFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "RightFieldName", null)));

		return ret;
	}

	private static LabelsVisualizationDataSpec readLabelsVisualizationDataSpecType(Node node, Object namespace)
	{
		if (node == null)
			return null;

		// The concrete subtype comes from the node's xsi:type attribute, not from the element
		// name. Each name maps to exactly one reader, and the match is exact and case-sensitive.
		String type = NativeXmlUtility.getXsiType(node, namespace);
		if (type.equals("BubbleVisualizationDataSpecType"))
			return readBubbleVisualizationDataSpecType(node, namespace);
		if (type.equals("CategoryVisualizationDataSpecType"))
			return readCategoryVisualizationDataSpecType(node, namespace);
		if (type.equals("ChoroplethMapVisualizationDataSpecType"))
			return readChoroplethMapVisualizationDataSpecType(node, namespace);
		if (type.equals("CompositeChartVisualizationDataSpecType"))
			return readCompositeChartVisualizationDataSpecType(node, namespace);
		if (type.equals("FinancialVisualizationDataSpecType"))
			return readFinancialVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorBaseVisualizationDataSpecType"))
			return readIndicatorBaseVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorTargetVisualizationDataSpecType"))
			return readIndicatorTargetVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorVisualizationDataSpecType"))
			return readIndicatorVisualizationDataSpecType(node, namespace);
		if (type.equals("LinearGaugeVisualizationDataSpecType"))
			return readLinearGaugeVisualizationDataSpecType(node, namespace);
		if (type.equals("ScatterVisualizationDataSpecType"))
			return readScatterVisualizationDataSpecType(node, namespace);
		if (type.equals("SingleValueCategoryVisualizationDataSpecType"))
			return readSingleValueCategoryVisualizationDataSpecType(node, namespace);
		if (type.equals("SingleValueLabelsVisualizationDataSpecType"))
			return readSingleValueLabelsVisualizationDataSpecType(node, namespace);
		if (type.equals("SparklineVisualizationDataSpecType"))
			return readSparklineVisualizationDataSpecType(node, namespace);
		if (type.equals("TimeSeriesVisualizationDataSpecType"))
			return readTimeSeriesVisualizationDataSpecType(node, namespace);
		if (type.equals("TreeMapVisualizationDataSpecType"))
			return readTreeMapVisualizationDataSpecType(node, namespace);

		// Any xsi:type without a branch above aborts the whole read with an unchecked exception
		// instead of being skipped. A new LabelsVisualizationDataSpec subtype therefore needs its
		// own branch here before documents containing it can load.
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Unlike the indicator data specs, the gauge reads no Date element. Its Target list uses the
	 * same Target/Value naming as the indicator target spec.
	 */
	private static LinearGaugeVisualizationDataSpec readLinearGaugeVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		LinearGaugeVisualizationDataSpec ret = new LinearGaugeVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, namespace, "Target", "Value");
		int count4 = nodeList4.getLength();
		for (int i4 = 0; i4 < count4; i4++)
		{
			Node child = nodeList4.item(i4);
			ret.getTarget().add(readMeasureColumnSpecType(child, namespace));
		}

		return ret;
	}

	private static LinearRegressionTransformation readLinearRegressionTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		LinearRegressionTransformation ret = new LinearRegressionTransformation();
		// A missing PeriodsToForecast reads as 0.
		ret.setPeriodsToForecast(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "PeriodsToForecast", null), 0));
		ret.setIncludeBounds(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeBounds", null)));
		ret.setDisplayR2(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayR2", null)));

		return ret;
	}

	private static MapBaseVisualizationSettings readMapBaseVisualizationSettingsType(Node node, Object namespace)
	{
		if (node == null)
			return null;

		// This dispatches on xsi:type just like the labels data spec reader. Only the heat map and
		// map settings types are accepted, and anything else throws.
		String type = NativeXmlUtility.getXsiType(node, namespace);
		if (type.equals("HeatMapVisualizationSettingsType"))
			return readHeatMapVisualizationSettingsType(node, namespace);
		if (type.equals("MapVisualizationSettingsType"))
			return readMapVisualizationSettingsType(node, namespace);

		throw new RuntimeException("Invalid element type: " + type);
	}

	private static MapVisualizationSettings readMapVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MapVisualizationSettings ret = new MapVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setMapType(DashboardEnumDeserialization.readMapVisualizationType(NativeXmlUtility.evaluateXPath(parent, namespace, "MapType", null)));
		ret.setLatitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LatitudeColumnName", null)));
		ret.setLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LongitudeColumnName", null)));
		ret.setLatitudeLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LatitudeLongitudeColumnName", null)));
		ret.setDisplayColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayColumnName", null)));
		ret.setDisplayValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayValueColumnName", null)));
		ret.setDisplayValueColor(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayValueColor", null)));
		ret.setLocationType(DashboardEnumDeserialization.readMapLocationType(NativeXmlUtility.evaluateXPath(parent, namespace, "LocationType", null)));
		ret.setGeolocationColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "GeolocationColumnName", null)));

		return ret;
	}

	/**
	 * Both children are read independently. Either one, or both, may come back null when its
	 * element is absent, and nothing here checks that one of them is set.
	 */
	private static MeasureColumnSpec readMeasureColumnSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MeasureColumnSpec ret = new MeasureColumnSpec();
		ret.setSummarizationField(readSummarizationValueFieldType(NativeXmlUtility.selectSingleNode(parent, namespace, "SummarizationField"), namespace));
		ret.setXmlaMeasure(readXmlaMeasureType(NativeXmlUtility.selectSingleNode(parent, namespace, "XmlaMeasure"), namespace));

		return ret;
	}

	private static MLPostTransformation readMLPostTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MLPostTransformation ret = new MLPostTransformation();
		ret.setDataProcessingTask(readDataProcessingTaskType(NativeXmlUtility.selectSingleNode(parent, namespace, "DataProcessingTask"), namespace));
		// AppendResults is given an explicit false default when the element is absent.
		ret.setAppendResults(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AppendResults", null), false));

		return ret;
	}

	private static NumberFilter readNumberFilterType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		NumberFilter ret = new NumberFilter();
		ret.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(parent, namespace, "FilterType", null)));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "SelectedValues", "FilterValue");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getSelectedValues().add(readFilterValueType(child, namespace));
		}
		ret.setRuleType(DashboardEnumDeserialization.readNumberRuleType(NativeXmlUtility.evaluateXPath(parent, namespace, "RuleType", null)));
		// Value is read as a nullable double, so a filter without a Value element keeps null
		// rather than 0.0.
		ret.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "Value", null)));

		return ret;
	}

	private static NumberFormattingSpec readNumberFormattingSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		NumberFormattingSpec ret = new NumberFormattingSpec();
		ret.setFormatType(DashboardEnumDeserialization.readNumberFormattingType(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatType", null)));
		// DecimalDigits falls back to 2 when the element is missing, not to 0.
		ret.setDecimalDigits(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "DecimalDigits", null), 2));
		ret.setShowGroupingSeparator(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "ShowGroupingSeparator", null)));
		ret.setCurrencySymbol(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "CurrencySymbol", null)));
		ret.setNegativeFormat(DashboardEnumDeserialization.readNegativeFormatType(NativeXmlUtility.evaluateXPath(parent, namespace, "NegativeFormat", null)));
		ret.setApplyMkFormat(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "ApplyMkFormat", null)));

		return ret;
	}

	/**
	 * No child elements are read. A present node still yields a new empty instance, while a null
	 * node yields null, so only presence is carried over.
	 */
	private static OutliersTransformation readOutliersTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		OutliersTransformation ret = new OutliersTransformation();

		return ret;
	}

	/**
	 * SortByLabel defaults to true when absent. The other three flags use the one-argument read.
	 */
	private static ParameterBasedHierarchyGlobalFilter readParameterBasedHierarchyGlobalFilterType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		ParameterBasedHierarchyGlobalFilter ret = new ParameterBasedHierarchyGlobalFilter();
		ret.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "Id", null)));
		ret.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "Title", null)));
		ret.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IsDynamic", null)));
		ret.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AllowMultipleSelection", null)));
		ret.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AllowEmptySelection", null)));
		ret.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "SortByLabel", null), true));
		// Unlike the other list reads, this call passes SelectedItem as the first name and null as
		// the item name.
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "SelectedItem", null);
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getSelectedItems().add(readGlobalFilterSelectedItemType(child, namespace));
		}
		// DataSpec is read through the tabular data spec reader and becomes null when the element
		// is missing.
		ret.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "DataSpec"), namespace));
		ret.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "SelectedFieldName", null)));
		// Parameter mappings are appended in document order under the ExpansionParameters wrapper.
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "ExpansionParameters", "ParameterMapping");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getExpansionParameters().add(readParameterMappingType(child, namespace));
		}

		return ret;
	}

}
