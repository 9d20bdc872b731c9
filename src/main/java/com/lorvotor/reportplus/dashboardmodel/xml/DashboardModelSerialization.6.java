package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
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
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns dashboard model objects into DOM elements in the ReportPlus namespace. Each writer takes
 * its element name from the caller, so one model type can appear under several tag names;
 * MeasureColumnSpec, for example, is written as Value under Open, High, Low and Close.
 */
public class DashboardModelSerialization {

    /**
     * Writes the ad hoc fields, format version, expanded elements, Rows and the four measure lists
     * Open, High, Low and Close. Each list is written only when it has at least one entry.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeFinancialVisualizationDataSpecType(FinancialVisualizationDataSpec obj, String elementName, Document ownerDoc)
    {
        // A null input yields null, which appendChildIfNotNull at the call site is there to drop.
        // An unset property therefore leaves no element at all rather than an empty one.
        if (obj == null)
        {
            return null;
        }
        // Children are appended in the order of the blocks below. Moving a block changes the order
        // of elements in the written document.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        // The xsi:type attribute, in the XML Schema instance namespace, names the concrete schema
        // type. The element name comes from the caller, and the same type may be written under
        // different names.
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "FinancialVisualizationDataSpecType");

        // *** Element: AdHocFields
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getAdHocFields(), "AdHocFields", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: FormatVersion
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithIntValue(obj.getFormatVersion(), "FormatVersion", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: AdHocExpandedElements
        if (obj.getAdHocExpandedElements() != null && obj.getAdHocExpandedElements().size() > 0)
        {
        	// The container exists only for a non-null, non-empty list, so null and empty lists
        	// both leave no element and cannot be told apart in the output. If every item is null,
        	// the container is still appended, empty.
        	Element listContainerElement = NativeXmlUtility.createElement("AdHocExpandedElements", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (AdHocExpandedElement item : obj.getAdHocExpandedElements())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeAdHocExpandedElementType(item, "AdHocExpandedElement", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Rows
        if (obj.getRows() != null && obj.getRows().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Rows", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (DimensionColumnSpec item : obj.getRows())
            {
                // Row items are named Row inside the Rows container.
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeDimensionColumnSpecType(item, "Row", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Open
        if (obj.getOpen() != null && obj.getOpen().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Open", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getOpen())
            {
                // Items under Open, High, Low and Close are all named Value. Only the parent
                // element tells the four series apart, so an item moved between containers reads
                // as a different series.
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: High
        if (obj.getHigh() != null && obj.getHigh().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("High", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getHigh())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Low
        if (obj.getLow() != null && obj.getLow().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Low", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getLow())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        // *** Element: Close
        if (obj.getClose() != null && obj.getClose().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Close", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (MeasureColumnSpec item : obj.getClose())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeMeasureColumnSpecType(item, "Value", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }

    /**
     * Writes forecasting settings. PeriodType goes through the date aggregation enum writer, so it
     * shares that enum's serialized values.
     */
    @SuppressWarnings("Duplicates")
   	private static Element writeForecastingTransformationType(ForecastingTransformation obj, String elementName, Document ownerDoc)
       {
           if (obj == null)
           {
               return null;
           }
           Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
           NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "ForecastingTransformationType");

           // *** Element: PeriodsToForecast
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithIntValue(obj.getPeriodsToForecast(), "PeriodsToForecast", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: SeasonLength
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithIntValue(obj.getSeasonLength(), "SeasonLength", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: PeriodType
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeDateAggregationType(obj.getPeriodType()), "PeriodType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           // *** Element: IncludeBounds
           NativeXmlUtility.appendChildIfNotNull(element,
                   NativeXmlUtility.createElementWithBoolValue(obj.getIncludeBounds(), "IncludeBounds", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

           return element;
       }

    /**
     * Picks the concrete writer for a formatting spec; only date and number specs are accepted.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeFormattingSpecType(FormattingSpec obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }

        // Dispatch compares the serialization class name exactly rather than using instanceof. A
        // FormattingSpec whose name matches neither branch throws below, so a new subtype needs
        // its own branch here.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("DateFormattingSpec"))
        {
            return writeDateFormattingSpecType((DateFormattingSpec)obj, elementName, ownerDoc);
        }
        else if (className.equals("NumberFormattingSpec"))
        {
            return writeNumberFormattingSpecType((NumberFormattingSpec)obj, elementName, ownerDoc);
        }
        else
        {
            // The message carries the Java simple class name, which need not equal the
            // serialization name the branches compare.
            throw new RuntimeException(
                "Invalid element type: " + obj.getClass().getSimpleName());
        }
    }

    /**
     * Type, Color and Shape go through their enum writers before being stored; Value is written as
     * given.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGaugeBandType(GaugeBand obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GaugeBandType");

        // *** Element: Type
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeBandType(obj.getType()), "Type", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Color
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeBandColorType(obj.getColor()), "Color", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Value
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getValue(), "Value", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Shape
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeShapeType(obj.getShape()), "Shape", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Minimum and Maximum go through writeBoundType under fixed names, and a null bound drops out
     * like any other null child.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGaugeVisualizationSettingsType(GaugeVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GaugeVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ViewType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeGaugeViewType(obj.getViewType()), "ViewType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Minimum
        NativeXmlUtility.appendChildIfNotNull(element,
                writeBoundType(obj.getMinimum(), "Minimum", ownerDoc));

        // *** Element: Maximum
        NativeXmlUtility.appendChildIfNotNull(element,
                writeBoundType(obj.getMaximum(), "Maximum", ownerDoc));

        // *** Element: GaugeBands
        if (obj.getGaugeBands() != null && obj.getGaugeBands().size() > 0)
        {
            // Unlike the other lists in this class, gauge bands get no wrapper element. Each
            // GaugeBand is appended straight under the settings element, after Maximum and before
            // ValueColumnName. A null or empty list writes nothing.
            for (GaugeBand item : obj.getGaugeBands())
            {
                NativeXmlUtility.appendChildIfNotNull(element, writeGaugeBandType(item, "GaugeBand", ownerDoc));
            }
        }

        // *** Element: ValueColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getValueColumnName(), "ValueColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: LabelColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getLabelColumnName(), "LabelColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: TargetColumnName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getTargetColumnName(), "TargetColumnName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: SingleValueFormattingEnabled
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getSingleValueFormattingEnabled(), "SingleValueFormattingEnabled", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Writes map settings: visualization type, legend flag, region and color index, in that order.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGeoMapBaseVisualizationSettingsType(GeoMapBaseVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GeoMapBaseVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ShowLegends
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getShowLegends(), "ShowLegends", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Region
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getRegion(), "Region", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: ColorIndex
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getColorIndex(), "ColorIndex", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Field values come first as repeated FieldValue pairs, then ExpansionPath as a string array.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalFilterSelectedItemType(GlobalFilterSelectedItem obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        // No xsi:type attribute is set here, unlike most writers in this class. The caller's
        // element name is all that marks the type of a selected item.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);

        // *** Element: FieldValues
        if (obj.getFieldValues() != null && obj.getFieldValues().getCount() > 0)
        {
            // Each dictionary entry becomes its own FieldValue element with a FieldName and a
            // Value child, with no enclosing list element. Entries come out in the order
            // getAllKeys returns them. The getCount check means an empty dictionary writes no
            // FieldValue at all.
            for (String key : obj.getFieldValues().getAllKeys())
            {
            	Element pairContainerElement = NativeXmlUtility.createElement("FieldValue", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
                NativeXmlUtility.appendChildIfNotNull(pairContainerElement, writeObject(key, "FieldName", ownerDoc, false));
                // The whole dictionary and the key are passed, and writeDictionaryObject looks up
                // the value itself, rather than receiving it already fetched.
                NativeXmlUtility.appendChildIfNotNull(pairContainerElement, writeDictionaryObject(obj.getFieldValues(), key, "Value", ownerDoc));
                NativeXmlUtility.appendChildIfNotNull(element, pairContainerElement);
            }
        }

        // *** Element: ExpansionPath
        NativeXmlUtility.appendChildIfNotNull(element,
                writeArrayOfString(obj.getExpansionPath(), "ExpansionPath", ownerDoc));

        return element;
    }

    /**
     * Chooses the writer for one of the eight global filter subtypes by serialization class name.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalFilterType(GlobalFilter obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }

        // Same exact-name dispatch as for formatting specs. A global filter whose name is not
        // listed fails the whole write with a RuntimeException instead of being skipped.
        String className = NativeDataLayerUtility.getSerializationClassName(obj);
        if (className.equals("AdHocHierarchyGlobalFilter"))
        {
            // elementName passes through unchanged, so the subtype's element keeps the name the
            // caller chose for the base type.
            return writeAdHocHierarchyGlobalFilterType((AdHocHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("DataSourceBasedGlobalFilter"))
        {
            return writeDataSourceBasedGlobalFilterType((DataSourceBasedGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("DateGlobalFilter"))
        {
            return writeDateGlobalFilterType((DateGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("HierarchicalGlobalFilter"))
        {
            return writeHierarchicalGlobalFilterType((HierarchicalGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("ParameterBasedHierarchyGlobalFilter"))
        {
            return writeParameterBasedHierarchyGlobalFilterType((ParameterBasedHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("ParentChildHierarchyGlobalFilter"))
        {
            return writeParentChildHierarchyGlobalFilterType((ParentChildHierarchyGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("TabularGlobalFilter"))
        {
            return writeTabularGlobalFilterType((TabularGlobalFilter)obj, elementName, ownerDoc);
        }
        else if (className.equals("XmlaGlobalFilter"))
        {
            return writeXmlaGlobalFilterType((XmlaGlobalFilter)obj, elementName, ownerDoc);
        }
        else
        {
            throw new RuntimeException(
                "Invalid element type: " + obj.getClass().getSimpleName());
        }
    }

    /**
     * The only content is the bound global variable's name.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalVariableBindingTargetType(GlobalVariableBindingTarget obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GlobalVariableBindingTargetType");

        // *** Element: GlobalVariableName
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getGlobalVariableName(), "GlobalVariableName", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        return element;
    }

    /**
     * Type goes through the global variable value enum writer; Value goes through writeObject,
     * whose output depends on the runtime type of the value.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGlobalVariableType(GlobalVariable obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        // As with selected items, a global variable element carries no xsi:type attribute.
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);

        // *** Element: Name
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getName(), "Name", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: IsHidden
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getIsHidden(), "IsHidden", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Type
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeGlobalVariableValueType(obj.getType()), "Type", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Value
        NativeXmlUtility.appendChildIfNotNull(element,
                writeObject(obj.getValue(), "Value", ownerDoc));

        return element;
    }

    /**
     * Grid columns are written as Column items inside a Columns container, which is omitted when
     * there are no columns.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGridVisualizationDataSpecType(GridVisualizationDataSpec obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GridVisualizationDataSpecType");

        // *** Element: Columns
        if (obj.getColumns() != null && obj.getColumns().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("Columns", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (TabularColumnSpec item : obj.getColumns())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeTabularColumnSpecType(item, "Column", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }

    /**
     * Style is delegated to writeGridVisualizationStyle; column styles are written as
     * VisualizationColumnStyle items inside VisualizationColumns.
     */
    @SuppressWarnings("Duplicates")
	private static Element writeGridVisualizationSettingsType(GridVisualizationSettings obj, String elementName, Document ownerDoc)
    {
        if (obj == null)
        {
            return null;
        }
        Element element = NativeXmlUtility.createElement(elementName, "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
        NativeXmlUtility.setAttribute(element, "type", "http://www.w3.org/2001/XMLSchema-instance", "GridVisualizationSettingsType");

        // *** Element: VisualizationType
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(obj.getVisualizationType(), "VisualizationType", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: HideGrandTotals
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithBoolValue(obj.getHideGrandTotals(), "HideGrandTotals", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: FontSize
        NativeXmlUtility.appendChildIfNotNull(element,
                NativeXmlUtility.createElementWithValue(DashboardEnumSerialization.writeFontSizeType(obj.getFontSize()), "FontSize", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc));

        // *** Element: Style
        NativeXmlUtility.appendChildIfNotNull(element,
                writeGridVisualizationStyle(obj.getStyle(), "Style", ownerDoc));

        // *** Element: VisualizationColumns
        if (obj.getVisualizationColumns() != null && obj.getVisualizationColumns().size() > 0)
        {
        	Element listContainerElement = NativeXmlUtility.createElement("VisualizationColumns", "http://www.lorvotor.com/2015/ReportPlus", ownerDoc);
            for (VisualizationColumnStyle item : obj.getVisualizationColumns())
            {
                NativeXmlUtility.appendChildIfNotNull(listContainerElement, writeVisualizationColumnStyleType(item, "VisualizationColumnStyle", ownerDoc));
            }
            NativeXmlUtility.appendChildIfNotNull(element, listContainerElement);
        }

        return element;
    }

}
