package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NativeTypedDictionaryType;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds DOM elements for the XMLA parts of a dashboard model in the ReportPlus namespace. Every
 * writer returns null for a null model object, and every child goes through appendChildIfNotNull,
 * so absent values leave no element behind rather than an empty one.
 */
public class DashboardModelSerialization
{
	private static Element writeXmlaHierarchyType(XmlaHierarchy obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		// xsi:type names the concrete type, so a reader can tell a hierarchy apart from other
		// subtypes written under the same element name. The set and filter-rule writers below do
		// the same. Measures and members carry no xsi:type.
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaHierarchyType");
		
		// Children are appended in this fixed order, which is the order they appear in the output.
		// Inserting a new field elsewhere changes the document layout that readers see.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		// Enum-valued fields are turned into text through DashboardEnumSerialization, so the XML
		// carries that class's names, not Java enum names or ordinals.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(obj.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getDrillDownElements(), "DrillDownElements", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		// Bool and int fields use the typed helpers. Whether a default value still produces an
		// element is decided by NativeXmlUtility, not here.
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterType(obj.getXmlaFilter(), "XmlaFilter", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getExpandedItems(), "ExpandedItems", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		// DrillDownMembers is skipped for a null or empty list. A list holding only null members
		// still yields an empty DrillDownMembers element, because each null member writes nothing
		// but the container is appended anyway.
		if (obj.getDrillDownMembers() != null && obj.getDrillDownMembers().size() > 0) {
			Element members = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMember el : obj.getDrillDownMembers()) {
				NativeXmlUtility.appendChildIfNotNull(members, writeXmlaMemberType(el, "DrillDownMember", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, members);
		}
		
		// Properties is written only when the dictionary has at least one entry, so a null
		// dictionary and an empty one produce the same XML. Property elements follow the order of
		// getAllKeys.
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				// The name is always a String, so it is written without xsi:type. The value is
				// written with its type so a reader can rebuild the typed dictionary entry.
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getOrigin(), "Origin", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCardinality(), "Cardinality", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getAllMember(), "AllMember", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDefaultMember(), "DefaultMember", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		return result;
	}
	
	/**
	 * A measure carries no xsi:type attribute and adds formatting, conditional formatting and
	 * expression fields that hierarchies do not have.
	 */
	private static Element writeXmlaMeasureType(XmlaMeasure obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getMeasureGroupName(), "MeasureGroupName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getIsCalculated(), "IsCalculated", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getExpression(), "Expression", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeFormattingSpecType(obj.getFormatting(), "Formatting", doc));
					
		NativeXmlUtility.appendChildIfNotNull(result, writeConditionalFormattingSpecType(obj.getConditionalFormatting(), "ConditionalFormatting", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDescription(), "Description", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		
		
		return result;
	}
	
	/**
	 * Writes only the unique name and caption. Here it is used for every DrillDownMember of a
	 * hierarchy or a set.
	 */
	private static Element writeXmlaMemberType(XmlaMember obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	/**
	 * The rule type is written as text through DashboardEnumSerialization, and the value follows
	 * in its own element.
	 */
	private static Element writeXmlaNumberFilterRuleType(XmlaNumberFilterRule obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaNumberFilterRuleType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeNumberRuleType(obj.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	private static Element writeXmlaRegularFilterType(XmlaRegularFilter obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaRegularFilterType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFilterEnumType(obj.getFilterType()), "FilterType", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		// SelectedValues follows the same rule: omitted for null or empty, and null entries are
		// dropped one by one.
		if (obj.getSelectedValues() != null && obj.getSelectedValues().size() > 0) {
			Element selectedValuesElement = NativeXmlUtility.createElement("SelectedValues", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (FilterValue el : obj.getSelectedValues()) {
				NativeXmlUtility.appendChildIfNotNull(selectedValuesElement, writeFilterValueType(el, "FilterValue", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, selectedValuesElement);
		}
							
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterRuleType(obj.getFilterRule(), "FilterRule", doc));
		
		
		
		return result;
	}
			
	/**
	 * The same layout as a hierarchy up to Properties. After that a set adds HierarchyUniqueName
	 * and DisplayFolder and writes none of the hierarchy's Origin, Description, Cardinality,
	 * AllMember or DefaultMember.
	 */
	private static Element writeXmlaSetType(XmlaSet obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaSetType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUniqueName(), "UniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getCaption(), "Caption", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getUserCaption(), "UserCaption", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDimensionUniqueName(), "DimensionUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeXmlaDimensionEnumType(obj.getDimensionType()), "DimensionType", "http://www.lorvotor.com/2015/ReportPlus", doc));
									
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getDrillDownElements(), "DrillDownElements", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeSortingType(obj.getSorting()), "Sorting", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithBoolValue(obj.getFieldSortingByLabel(), "FieldSortingByLabel", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, writeXmlaFilterType(obj.getXmlaFilter(), "XmlaFilter", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getFullyExpandedLevels(), "FullyExpandedLevels", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, writeArrayOfString(obj.getExpandedItems(), "ExpandedItems", doc));
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getDateAggregationType()), "DateAggregationType", "http://www.lorvotor.com/2015/ReportPlus", doc));
				
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithIntValue(obj.getDateFiscalYearStartMonth(), "DateFiscalYearStartMonth", "http://www.lorvotor.com/2015/ReportPlus", doc));
								
		if (obj.getDrillDownMembers() != null && obj.getDrillDownMembers().size() > 0) {
			Element drillDownMembersElement = NativeXmlUtility.createElement("DrillDownMembers", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (XmlaMember el : obj.getDrillDownMembers()) {
				NativeXmlUtility.appendChildIfNotNull(drillDownMembersElement, writeXmlaMemberType(el, "DrillDownMember", doc));
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, drillDownMembersElement);
		}
							
		if (obj.getProperties() != null && obj.getProperties().getCount() > 0) {
			Element propertiesElement = NativeXmlUtility.createElement("Properties", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
			for (String key : obj.getProperties().getAllKeys()) {
				Element property = NativeXmlUtility.createElement("Property", "http://www.lorvotor.com/2015/ReportPlus", doc);
			
				NativeXmlUtility.appendChildIfNotNull(property, writeObject(key, "Name", doc, false));
								
				NativeXmlUtility.appendChildIfNotNull(property, writeDictionaryObject(obj.getProperties(), key, "Value", doc));
							
				NativeXmlUtility.appendChildIfNotNull(propertiesElement, property);
			}
			
			NativeXmlUtility.appendChildIfNotNull(result, propertiesElement);
		}
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getHierarchyUniqueName(), "HierarchyUniqueName", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getDisplayFolder(), "DisplayFolder", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}
			
	/**
	 * Mirrors the number rule writer, but uses the string rule enum for RuleType.
	 */
	private static Element writeXmlaStringFilterRuleType(XmlaStringFilterRule obj, String elementName, Document doc) {
		if (obj == null)
			return null;
		
		Element result = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		NativeXmlUtility.setAttribute(result, "type", "http://www.w3.org/2001/XMLSchema-instance", "XmlaStringFilterRuleType");
		
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeStringRuleType(obj.getRuleType()), "RuleType", "http://www.lorvotor.com/2015/ReportPlus", doc));
						
		NativeXmlUtility.appendChildIfNotNull(result, NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		
		
		return result;
	}

			
						
	/**
	 * Returns null for a null or empty list, so the caller's appendChildIfNotNull omits the
	 * element entirely. Each entry becomes a child named string, in list order, e.g. ["a","b"]
	 * gives two string children.
	 */
	private static Element writeArrayOfString(ArrayList<String> obj, String baseName, Document doc) {
		if (obj == null || obj.size() == 0)
			return null;
		
		Element elem = NativeXmlUtility.createElement(baseName, "http://www.lorvotor.com/2015/ReportPlus", doc);
		
		for (int i = 0, len = obj.size(); i < len; i++)
			NativeXmlUtility.appendChildIfNotNull(elem, NativeXmlUtility.createElementWithValue(obj.get(i), "string", "http://www.lorvotor.com/2015/ReportPlus", doc));
		
		return elem;
	}
		
				
	
	/**
	 * The key is cast to String, so a non-String key throws ClassCastException here. OBJECT1
	 * entries go through the local writeObject so model objects get their own element layout and
	 * xsi:type. Every other entry type is written by NativeXmlUtility from its stored native type.
	 */
	private static Element writeDictionaryObject(NativeTypedDictionary dict, Object key, String elementName, Document doc)
	{
		String keyStr = (String)key;
		if (dict.getType(keyStr) == NativeTypedDictionaryType.OBJECT1)
			return writeObject(dict.getObjectValue(keyStr), elementName, doc, true);
		else
			return NativeXmlUtility.writeDictionaryObject(dict, keyStr, elementName, "http://www.lorvotor.com/2015/ReportPlus", doc);
	}
	
	
	
	/**
	 * This overload always requests xsi:type on values that NativeXmlUtility writes.
	 */
	private static Element writeObject(Object obj, String elementName, Document doc) {
		return writeObject(obj, elementName, doc, true);
	}
		
	/**
	 * The EntitiesQuery and ExcelRange branches always set xsi:type, whatever writeType says. The
	 * flag only reaches NativeXmlUtility.writeObject for every other value. A caller passing false
	 * still gets the attribute for these two types.
	 */
	private static Element writeObject(Object obj, String elementName, Document doc, boolean writeType)
	{
		Element newElem = null;
		// The instanceof checks are the only place model types are told apart from plain values. A
		// new model type that can sit in a properties dictionary needs its own branch here, or it
		// falls through to the generic writer.
		if (obj instanceof EntitiesQuery) {
			newElem = writeEntitiesQueryType((EntitiesQuery)obj, elementName, doc);
			NativeXmlUtility.setAttribute(newElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "EntitiesQueryType");
			
			return newElem;
		}
				
		if (obj instanceof ExcelRange) {
			newElem = writeExcelRangeType((ExcelRange)obj, elementName, doc);
			NativeXmlUtility.setAttribute(newElem, "type", "http://www.w3.org/2001/XMLSchema-instance", "ExcelRangeType");
			
			return newElem;
		}
				
		return NativeXmlUtility.writeObject(obj, elementName, "http://www.lorvotor.com/2015/ReportPlus", doc, writeType);
	}
}
