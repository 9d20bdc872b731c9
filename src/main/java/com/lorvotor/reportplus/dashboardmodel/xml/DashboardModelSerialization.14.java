package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the ReportPlus XML for the XMLA part of the dashboard model. Every element is created in
 * the same ReportPlus namespace. Children go on in the order of the appendChildIfNotNull calls, so
 * reordering those calls changes the order of elements in the output.
 */
public class DashboardModelSerialization
{
    /**
     * Writes a date filter under the caller's element name. A null filter returns null, so the
     * caller adds nothing.
     */
    private static Element writeXmlaDateFilterType(XmlaDateFilter xmlaDateFilter, String elementName, Document document)
	{
        if (xmlaDateFilter == null)
            return null;

        Element xmlaDateFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		// The xsi:type attribute names the concrete schema type. The element name comes from the
		// caller and does not say which type was written.
		NativeXmlUtility.setAttribute(xmlaDateFilterElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDateFilterType");

		Element filterTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(xmlaDateFilter.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, filterTypeElement);

        // A null list and an empty list are treated alike: no SelectedValues wrapper is written at
        // all, rather than an empty one.
        if (xmlaDateFilter.getSelectedValues() != null && xmlaDateFilter.getSelectedValues().size() > 0)
		{
			Element selectedValuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (FilterValue filterValue : xmlaDateFilter.getSelectedValues())
			{
				Element filterValueElement = writeFilterValueType(filterValue, "FilterValue", document);
				NativeXmlUtility.appendChildIfNotNull(selectedValuesElement, filterValueElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, selectedValuesElement);
		}

		Element ruleTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateRuleType(xmlaDateFilter.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, ruleTypeElement);

		Element customDateRangeElement = writeDateRangeType(xmlaDateFilter.getCustomDateRange(), "CustomDateRange", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, customDateRangeElement);

		Element includeTodayElement = NativeXmlUtility.createElementWithBoolValue(xmlaDateFilter.getIncludeToday(), "IncludeToday", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDateFilterElement, includeTodayElement);

        return xmlaDateFilterElement;
	}

    /**
     * Writes whichever concrete dimension element the model holds, under the element name the
     * caller chose. The concrete type is chosen from
     * NativeDataLayerUtility.getSerializationClassName, not from instanceof. A null input returns
     * null and writes nothing.
     */
    private static Element writeXmlaDimensionElementType(XmlaDimensionElement xmlaDimensionElement, String elementName, Document document)
	{
        if (xmlaDimensionElement == null)
            return null;

        // Each cast below holds only if the serialization class name matches the object's real
        // class. A subclass that reports one of these names without extending that type fails with
        // ClassCastException.
        String serializationClassName = NativeDataLayerUtility.getSerializationClassName(xmlaDimensionElement);

        if (serializationClassName.equals("XmlaDimension"))
            return writeXmlaDimensionType((XmlaDimension)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaHierarchyLevel"))
            return writeXmlaHierarchyLevelType((XmlaHierarchyLevel)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaHierarchy"))
            return writeXmlaHierarchyType((XmlaHierarchy)xmlaDimensionElement, elementName, document);

		if (serializationClassName.equals("XmlaSet"))
            return writeXmlaSetType((XmlaSet)xmlaDimensionElement, elementName, document);

        // Any element type other than the four names above stops serialization of the whole
        // document. The message reports the Java simple name, which is not necessarily the
        // serialization name that failed to match.
        throw new RuntimeException("Invalid element type: " + xmlaDimensionElement.getClass().getSimpleName());
	}

    /**
     * Writes a dimension with xsi:type XmlaDimensionType. Its children, from UniqueName through
     * Properties, follow the same sequence as writeXmlaHierarchyLevelType. A field added to one
     * usually needs the same place in the other.
     */
    private static Element writeXmlaDimensionType(XmlaDimension xmlaDimension, String elementName, Document document)
	{
        if (xmlaDimension == null)
            return null;

        Element xmlaDimensionElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaDimensionElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaDimensionType");

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, uniqueNameElement);

		Element captionElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, captionElement);

		Element userCaptionElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, userCaptionElement);

		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dimensionUniqueNameElement);

		Element dimensionTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(xmlaDimension.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dimensionTypeElement);

		Element drillDownElementsElement = writeArrayOfString(xmlaDimension.getDrillDownElements(), "DrillDownElements", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, drillDownElementsElement);

		Element sortingElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(xmlaDimension.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, sortingElement);

		Element fieldSortingByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaDimension.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, fieldSortingByLabelElement);

		Element xmlaFilterElement = writeXmlaFilterType(xmlaDimension.getXmlaFilter(), "XmlaFilter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, xmlaFilterElement);

		Element fullyExpandedLevelsElement = NativeXmlUtility.createElementWithIntValue(xmlaDimension.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, fullyExpandedLevelsElement);

		Element expandedItemsElement = writeArrayOfString(xmlaDimension.getExpandedItems(), "ExpandedItems", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, expandedItemsElement);

		Element dateAggregationTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(xmlaDimension.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dateAggregationTypeElement);

		Element dateFiscalYearStartMonthElement = NativeXmlUtility.createElementWithIntValue(xmlaDimension.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, dateFiscalYearStartMonthElement);

        // The DrillDownMembers wrapper appears only when there is at least one member. Each member
        // is written as its own DrillDownMember child, in list order.
        if (xmlaDimension.getDrillDownMembers() != null && xmlaDimension.getDrillDownMembers().size() > 0)
		{
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (XmlaMember xmlaMember : xmlaDimension.getDrillDownMembers())
			{
				Element drillDownMemberElement = writeXmlaMemberType(xmlaMember, "DrillDownMember", document);
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, drillDownMemberElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, drillDownMembersElement);
		}

		// The properties dictionary becomes Properties/Property children, each with a Name and a
		// Value. A null or zero-count dictionary writes no Properties element. Properties are
		// written in the order getAllKeys returns the keys.
		if (xmlaDimension.getProperties() != null && xmlaDimension.getProperties().getCount() > 0)
		{
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (String key : xmlaDimension.getProperties().getAllKeys())
			{
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);

				// The key is written through writeObject so that it takes the same form as other
				// object values. The value is looked up again from the dictionary by that key.
				Element nameElement = writeObject(key, "Name", document, false);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, nameElement);

				Element valueElement = writeDictionaryObject(xmlaDimension.getProperties(), key, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, valueElement);

				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, propertiesElement);
		}

		// DefaultHierarchy comes last, after Properties, and is the only child that differs from a
		// hierarchy level's children.
		Element defaultHierarchyElement = NativeXmlUtility.createElementWithValue(xmlaDimension.getDefaultHierarchy(), "DefaultHierarchy", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaDimensionElement, defaultHierarchyElement);

        return xmlaDimensionElement;
	}

    /**
     * Same name-based dispatch as writeXmlaDimensionElementType, covering only the number and
     * string rule types. A null rule returns null, and any other rule type throws.
     */
    private static Element writeXmlaFilterRuleType(XmlaFilterRule xmlaFilterRule, String elementName, Document document)
	{
        if (xmlaFilterRule == null)
            return null;

        String serializationClassName = NativeDataLayerUtility.getSerializationClassName(xmlaFilterRule);

        if (serializationClassName.equals("XmlaNumberFilterRule"))
            return writeXmlaNumberFilterRuleType((XmlaNumberFilterRule)xmlaFilterRule, elementName, document);

		if (serializationClassName.equals("XmlaStringFilterRule"))
            return writeXmlaStringFilterRuleType((XmlaStringFilterRule)xmlaFilterRule, elementName, document);

        throw new RuntimeException("Invalid element type: " + xmlaFilterRule.getClass().getSimpleName());
	}

    /**
     * Writes the filter attached to a dimension or level. It sets no xsi:type, unlike the typed
     * element writers here. A null filter returns null, so the owning element simply has no
     * XmlaFilter child.
     */
    private static Element writeXmlaFilterType(XmlaFilter xmlaFilter, String elementName, Document document)
	{
        if (xmlaFilter == null)
            return null;

        Element xmlaFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);

		Element filterElement = writeFilterType(xmlaFilter.getFilter(), "Filter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, filterElement);

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaFilter.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, uniqueNameElement);

		Element dataTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDataType(xmlaFilter.getDataType()), "DataType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, dataTypeElement);

		Element elementTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaElementType(xmlaFilter.getElementType()), "ElementType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, elementTypeElement);

		Element isDynamicElement = NativeXmlUtility.createElementWithBoolValue(xmlaFilter.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaFilterElement, isDynamicElement);

        return xmlaFilterElement;
	}

    /**
     * Writes a global filter with xsi:type XmlaGlobalFilterType. A null filter returns null.
     */
    private static Element writeXmlaGlobalFilterType(XmlaGlobalFilter xmlaGlobalFilter, String elementName, Document document)
	{
        if (xmlaGlobalFilter == null)
            return null;

        Element xmlaGlobalFilterElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaGlobalFilterElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaGlobalFilterType");

		Element idElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getId(), "Id", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, idElement);

		Element titleElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getTitle(), "Title", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, titleElement);

		Element isDynamicElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getIsDynamic(), "IsDynamic", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, isDynamicElement);

		Element allowMultipleSelectionElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getAllowMultipleSelection(), "AllowMultipleSelection", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, allowMultipleSelectionElement);

		Element allowEmptySelectionElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getAllowEmptySelection(), "AllowEmptySelection", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, allowEmptySelectionElement);

		Element sortByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaGlobalFilter.getSortByLabel(), "SortByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, sortByLabelElement);

        // Selected items are not grouped under a wrapper. Each one becomes a SelectedItem child
        // directly under the filter element, placed after SortByLabel and before DataSourceItem. A
        // null or empty list writes none.
        if (xmlaGlobalFilter.getSelectedItems() != null && xmlaGlobalFilter.getSelectedItems().size() > 0)
		{
            for (GlobalFilterSelectedItem globalFilterSelectedItem : xmlaGlobalFilter.getSelectedItems())
			{
				Element selectedItemElement = writeGlobalFilterSelectedItemType(globalFilterSelectedItem, "SelectedItem", document);
				NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, selectedItemElement);
			}
		}

		// The data source item goes through the general base-type writer, which decides its
		// concrete type.
		Element dataSourceItemElement = writeBaseDataSourceItemType(xmlaGlobalFilter.getDataSourceItem(), "DataSourceItem", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, dataSourceItemElement);

		// The dimension, hierarchy, level and measure unique names are each written separately.
		// Any that are null are left out without affecting the others.
		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, dimensionUniqueNameElement);

		Element hierarchyUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, hierarchyUniqueNameElement);

		Element levelUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getLevelUniqueName(), "LevelUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, levelUniqueNameElement);

		Element measureUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaGlobalFilter.getMeasureUniqueName(), "MeasureUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaGlobalFilterElement, measureUniqueNameElement);

        return xmlaGlobalFilterElement;
	}

    /**
     * Writes a hierarchy level with xsi:type XmlaHierarchyLevelType. The children up to Properties
     * match writeXmlaDimensionType in both content and order.
     */
    private static Element writeXmlaHierarchyLevelType(XmlaHierarchyLevel xmlaHierarchyLevel, String elementName, Document document)
	{
        if (xmlaHierarchyLevel == null)
            return null;

        Element xmlaHierarchyLevelElement = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.setAttribute(xmlaHierarchyLevelElement, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaHierarchyLevelType");

		Element uniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, uniqueNameElement);

		Element captionElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, captionElement);

		Element userCaptionElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, userCaptionElement);

		Element dimensionUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dimensionUniqueNameElement);

		Element dimensionTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(xmlaHierarchyLevel.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dimensionTypeElement);

		Element drillDownElementsElement = writeArrayOfString(xmlaHierarchyLevel.getDrillDownElements(), "DrillDownElements", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, drillDownElementsElement);

		Element sortingElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(xmlaHierarchyLevel.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, sortingElement);

		Element fieldSortingByLabelElement = NativeXmlUtility.createElementWithBoolValue(xmlaHierarchyLevel.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, fieldSortingByLabelElement);

		Element xmlaFilterElement = writeXmlaFilterType(xmlaHierarchyLevel.getXmlaFilter(), "XmlaFilter", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, xmlaFilterElement);

		Element fullyExpandedLevelsElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, fullyExpandedLevelsElement);

		Element expandedItemsElement = writeArrayOfString(xmlaHierarchyLevel.getExpandedItems(), "ExpandedItems", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, expandedItemsElement);

		Element dateAggregationTypeElement = NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(xmlaHierarchyLevel.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dateAggregationTypeElement);

		Element dateFiscalYearStartMonthElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, dateFiscalYearStartMonthElement);

        // As for dimensions, the DrillDownMembers wrapper is written only for a non-empty list,
        // with one DrillDownMember per entry in list order.
        if (xmlaHierarchyLevel.getDrillDownMembers() != null && xmlaHierarchyLevel.getDrillDownMembers().size() > 0)
		{
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (XmlaMember xmlaMember : xmlaHierarchyLevel.getDrillDownMembers())
			{
				Element drillDownMemberElement = writeXmlaMemberType(xmlaMember, "DrillDownMember", document);
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, drillDownMemberElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, drillDownMembersElement);
		}

		// The dictionary is handled the same way as in writeXmlaDimensionType: no Properties
		// element when it is null or has zero entries, and Properties are written in the order
		// getAllKeys returns the keys.
		if (xmlaHierarchyLevel.getProperties() != null && xmlaHierarchyLevel.getProperties().getCount() > 0)
		{
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", document);

            for (String key : xmlaHierarchyLevel.getProperties().getAllKeys())
			{
				Element propertyElement = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", document);

				Element nameElement = writeObject(key, "Name", document, false);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, nameElement);

				Element valueElement = writeDictionaryObject(xmlaHierarchyLevel.getProperties(), key, "Value", document);
				NativeXmlUtility.appendChildIfNotNull(propertyElement, valueElement);

				NativeXmlUtility.appendChildIfNotNull(propertiesElement, propertyElement);
			}

			NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, propertiesElement);
		}

		// These three level-only children come after Properties, where a dimension writes
		// DefaultHierarchy instead.
		Element hierarchyUniqueNameElement = NativeXmlUtility.createElementWithValue(xmlaHierarchyLevel.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, hierarchyUniqueNameElement);

		// LevelNumber and Cardinality are written as ints using createElementWithIntValue, not as
		// strings.
		Element levelNumberElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getLevelNumber(), "LevelNumber", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, levelNumberElement);

		Element cardinalityElement = NativeXmlUtility.createElementWithIntValue(xmlaHierarchyLevel.getCardinality(), "Cardinality", "http://www.lorvotor.com/2015/ReportPlus", document);
		NativeXmlUtility.appendChildIfNotNull(xmlaHierarchyLevelElement, cardinalityElement);

        return xmlaHierarchyLevelElement;
	}
}
