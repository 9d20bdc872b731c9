package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Converts XML nodes into dashboard model objects such as XMLA filters,
 * hierarchies, levels, measures, sets and their rules, along with helpers
 * for reading typed values and properties.
 */
public class DashboardModelDeserialization  {
	/**
	 * Builds an XmlaGlobalFilter from its child elements; returns null for a null node so callers
	 * can pass a selectSingleNode result straight in.
	 */
	private static XmlaGlobalFilter readXmlaGlobalFilterType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaGlobalFilter value = new XmlaGlobalFilter();
		value.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Id", null)));
		value.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Title", null)));
		value.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsDynamic", null)));
		value.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllowMultipleSelection", null)));
		value.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllowEmptySelection", null)));
		// Only this flag passes a fallback of true to readBool; the other flags here use the
		// one-argument form.
		value.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "SortByLabel", null), true));
		// SelectedItem elements sit directly under the filter node with no wrapper, hence the null
		// child name.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "SelectedItem", null);
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getSelectedItems().add(readGlobalFilterSelectedItemType(xmlNode2, nsResolver));
		}
		// A missing DataSourceItem element leaves the data source item null.
		value.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DataSourceItem"), nsResolver));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setLevelUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "LevelUniqueName", null)));
		value.setMeasureUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "MeasureUniqueName", null)));
		return value;
	}

	/**
	 * Builds an XmlaHierarchyLevel. The block of fields up to the property loop is read the same
	 * way in readXmlaHierarchyType and readXmlaSetType, so a field added to one usually belongs in
	 * all three.
	 */
	private static XmlaHierarchyLevel readXmlaHierarchyLevelType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaHierarchyLevel value = new XmlaHierarchyLevel();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		// Members are read from DrillDownMember children of a DrillDownMembers wrapper; a missing
		// wrapper gives an empty list.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			// A property is skipped when its Name or its Value element is missing, so incomplete
			// entries never reach the dictionary. Duplicate names are passed on in document order.
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setLevelNumber(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "LevelNumber", null)));
		// Read with readInt here, while readXmlaHierarchyType reads Cardinality with
		// readIntNullable, so an absent value differs between the two types.
		value.setCardinality(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Cardinality", null)));
		return value;
	}

	/**
	 * Builds an XmlaHierarchy: the fields shared with levels and sets, then the hierarchy-only
	 * ones after the property loop.
	 */
	private static XmlaHierarchy readXmlaHierarchyType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaHierarchy value = new XmlaHierarchy();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		value.setOrigin(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Origin", null)));
		value.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Description", null)));
		// Nullable so an absent cardinality stays distinguishable from zero, unlike the level
		// reader.
		value.setCardinality(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Cardinality", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		value.setAllMember(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllMember", null)));
		value.setDefaultMember(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DefaultMember", null)));
		return value;
	}

	/**
	 * Builds an XmlaMeasure; Formatting and ConditionalFormatting are left null when their
	 * elements are missing.
	 */
	private static XmlaMeasure readXmlaMeasureType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaMeasure value = new XmlaMeasure();
		value.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsHidden", null)));
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		value.setMeasureGroupName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "MeasureGroupName", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setIsCalculated(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsCalculated", null)));
		value.setExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Expression", null)));
		value.setFormatting(readFormattingSpecType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "Formatting"), nsResolver));
		value.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ConditionalFormatting"), nsResolver));
		value.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Description", null)));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		// Same name and value pairing as the hierarchy property loop.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlPropertyNode = list.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		return value;
	}

	/**
	 * Builds an XmlaMember from UniqueName and Caption only.
	 */
	private static XmlaMember readXmlaMemberType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaMember value = new XmlaMember();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		return value;
	}

	/**
	 * Builds an XmlaNumberFilterRule; Value is read nullable, so a rule without a value keeps null
	 * rather than zero.
	 */
	private static XmlaNumberFilterRule readXmlaNumberFilterRuleType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaNumberFilterRule value = new XmlaNumberFilterRule();
		value.setRuleType(DashboardEnumDeserialization.readNumberRuleType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "RuleType", null)));
		value.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Value", null)));
		return value;
	}

	/**
	 * Builds an XmlaRegularFilter; SelectedValues come from FilterValue children of a
	 * SelectedValues wrapper, in document order.
	 */
	private static XmlaRegularFilter readXmlaRegularFilterType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaRegularFilter value = new XmlaRegularFilter();
		value.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FilterType", null)));
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "SelectedValues", "FilterValue");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getSelectedValues().add(readFilterValueType(xmlNode2, nsResolver));
		}
		// A missing FilterRule element leaves the rule null.
		value.setFilterRule(readXmlaFilterRuleType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "FilterRule"), nsResolver));
		return value;
	}

	/**
	 * Builds an XmlaSet: the fields shared with hierarchies and levels, plus HierarchyUniqueName
	 * and DisplayFolder.
	 */
	private static XmlaSet readXmlaSetType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaSet value = new XmlaSet();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		return value;
	}

	/**
	 * Builds an XmlaStringFilterRule; Value stays a string and is not parsed.
	 */
	private static XmlaStringFilterRule readXmlaStringFilterRuleType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaStringFilterRule value = new XmlaStringFilterRule();
		value.setRuleType(DashboardEnumDeserialization.readStringRuleType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "RuleType", null)));
		value.setValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Value", null)));
		return value;
	}

	/**
	 * Maps an element's xsi:type to a boxed value; the int, double and boolean cases use the
	 * nullable readers, so an empty or unparsable value can come back as null rather than a
	 * default. A missing or unrecognised xsi:type yields the raw element text as a String, so new
	 * type names must be added here and in readObjectInDictionary to be read as anything else.
	 */
	private static Object readObject(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		String xsiType = NativeXmlUtility.getXsiType(xmlNode, nsResolver);
		String elementValue = NativeXmlUtility.getParseElementValue(xmlNode);
		if (xsiType == null)
			return elementValue;
		// The xsd: prefix is matched literally, so an element using another prefix for the same
		// schema namespace falls through to the raw text branch.
		if (xsiType.equals("xsd:int"))
			return NativeXmlUtility.readIntNullable(elementValue);
		else if (xsiType.equals("xsd:double"))
			return NativeXmlUtility.readDoubleNullable(elementValue);
		else if (xsiType.equals("xsd:boolean"))
			return NativeXmlUtility.readBoolNullable(elementValue);
		else if (xsiType.equals("xsd:dateTime"))
			return NativeXmlUtility.readDateTimeNullable(elementValue);
		else if (xsiType.equals("ArrayOfString"))
			return readArrayOfString(xmlNode, nsResolver);
		else if (xsiType.equals("EntitiesQueryType"))
			return readEntitiesQueryType(xmlNode, nsResolver);
		else if (xsiType.equals("ExcelRangeType"))
			return readExcelRangeType(xmlNode, nsResolver);
		else
			return elementValue;
	}

	/**
	 * Unlike the other readers this never returns null: a missing node gives an empty list, so
	 * callers can assign the result without a null check. Only direct "string" children are read,
	 * in document order.
	 */
	private static ArrayList<String> readArrayOfString(Node xmlNode, Object nsResolver) {

		ArrayList<String> list = new ArrayList<String>();
		if (xmlNode == null)
			return list;

		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "string", null);
		int length = list2.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list2.item(i);
			list.add(NativeXmlUtility.getParseElementValue(xmlNode2));
		}
		return list;
	}

	/**
	 * Stores one typed value under key, branching on xsi:type like readObject but with the
	 * non-nullable int, double and boolean readers and the dictionary's typed setters. Only
	 * dateTime and the structured types go through setObjectValue as objects. Each branch must
	 * stay in step with readObject so a value reads the same in both places.
	 */
	private static void readObjectInDictionary(NativeTypedDictionary dict, String key, Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return;

		String xsiType = NativeXmlUtility.getXsiType(xmlNode, nsResolver);
		String elementValue = NativeXmlUtility.getParseElementValue(xmlNode);
		// No xsi:type stores the text as a plain object, the same as an unrecognised type below.
		if (xsiType == null)
		{
			dict.setObjectValue(key, elementValue);
		}
		else if (xsiType.equals("xsd:int"))
		{
			dict.setIntValue(key, NativeXmlUtility.readInt(elementValue));
		}
		else if (xsiType.equals("xsd:double"))
		{
			dict.setDoubleValue(key, NativeXmlUtility.readDouble(elementValue));
		}
		else if (xsiType.equals("xsd:boolean"))
		{
			dict.setBoolValue(key, NativeXmlUtility.readBool(elementValue));
		}
		else if (xsiType.equals("xsd:dateTime"))
		{
			dict.setObjectValue(key, NativeXmlUtility.readDateTimeNullable(elementValue));
		}
		else if (xsiType.equals("ArrayOfString"))
		{
			dict.setObjectValue(key, readArrayOfString(xmlNode, nsResolver));
		}
		else if (xsiType.equals("EntitiesQueryType"))
		{
			dict.setObjectValue(key, readEntitiesQueryType(xmlNode, nsResolver));
		}
		else if (xsiType.equals("ExcelRangeType"))
		{
			dict.setObjectValue(key, readExcelRangeType(xmlNode, nsResolver));
		}
		else
		{
			dict.setObjectValue(key, elementValue);
		}
	}

}
