/*
 * Renders one row of the XMLA field tree. On each dataSet it copies expandability, expanded state
 * and indentation from the bound XMLA wrapper, and setField chooses label text and an icon from
 * the wrapper and element kind. Expanded state comes from the map returned by the
 * expanded-elements block, keyed by wrapper unique name. Dragging is allowed only for queryable
 * wrappers, and tooltips show a metadata view of the field. _canExpand, _isExpanded, _draggable
 * and _isLoading belong to RPEditorFieldCell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.HashMap;

public class RPEditorXmlaCell extends RPEditorFieldCell {
    /**
     * When true and the bound wrapper is a date, dataSet shows a date-range icon and label instead
     * of the field's own.
     */
    private boolean _isFixedField;
    private int _indentation;
    private boolean _showLevels;
    /**
     * Called on every dataSet and cast to HashMap, so it must return a HashMap keyed by unique
     * name.
     */
    private ObjectExecutionBlock _expandedElementsBlock;
    
    public boolean setIsFixedField(boolean value) {
        this._isFixedField = value;
        return value;
    }
    
    public boolean getIsFixedField() {
        return this._isFixedField;
    }
    
    public RPEditorXmlaCell(String identifier, boolean draggable, boolean showLevels, BoolForObjectBlock indentBlock, ObjectExecutionBlock expandedElementsBlock, DoubleObjectBlock expansionChanged) {
        super(identifier, draggable, null, indentBlock, null, null, expansionChanged);
        // showLevels decides whether hierarchies may expand; see canExpand.
        this._showLevels = showLevels;
        this._expandedElementsBlock = expandedElementsBlock;
    }
    
    protected void dataSet() {
        // The XMLA values below are set after the base dataSet and before postDataSet.
        super.dataSet();
        if (this.getData() instanceof IRPEditorXMLAFieldWrapper) {
            IRPEditorXMLAFieldWrapper fieldWrapper = (IRPEditorXMLAFieldWrapper)this.getData();
            this._canExpand = RPEditorXmlaCell.canExpand(fieldWrapper, this._showLevels);
            // A row counts as expanded when its unique name, e.g. "[Cube].folder:Geo", is a key in
            // the map, whatever the mapped value is.
            this._isExpanded = NativeDictionaryUtility.containsKey((HashMap)this._expandedElementsBlock.invoke(), fieldWrapper.getUniqueName());
            this._indentation = fieldWrapper.getIndentation();
            // Runs after super.dataSet, so the date-range icon and text replace whatever was set
            // before.
            if (this.getIsFixedField() && fieldWrapper.getIsDate()) {
                this.getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
                this.setIcon(EMIcons.icons().getDateRangeIcon());
                this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
            }
        }
        this.postDataSet();
    }
    
    /**
     * Hierarchies can expand only when showLevels is true. For everything else, the wrapper's own
     * flag decides.
     */
    public static boolean canExpand(IRPEditorXMLAFieldWrapper fieldWrapper, boolean showLevels) {
        if (fieldWrapper instanceof RPEditorXMLADimensionFieldWrapper) {
            RPEditorXMLADimensionFieldWrapper dimWrapper = (RPEditorXMLADimensionFieldWrapper)fieldWrapper;
            if (dimWrapper.getXmlaElement() instanceof XmlaHierarchy) {
                if (!showLevels) {
                    return false;
                }
            }
        }
        // For example, a hierarchy whose wrapper can expand still returns false when showLevels is
        // false; folders, measures and groups return their stored flag.
        return fieldWrapper.getCanExpand();
    }
    
    protected boolean getDraggable() {
        // Both the cell's own flag and a queryable XMLA wrapper are needed; non-XMLA data is never
        // draggable.
        if (this._draggable) {
            if (this.getData() instanceof IRPEditorXMLAFieldWrapper) {
                IRPEditorXMLAFieldWrapper xmlaFieldWrapper = (IRPEditorXMLAFieldWrapper)this.getData();
                return xmlaFieldWrapper.getIsQueryable();
            }
        }
        return false;
    }
    
    protected void setField(DashboardDataType type, FormattingSpec formatting, String fieldName, String providerId) {
        boolean hasFN = this.getData() instanceof IRPEditorXMLAFieldWrapper;
        // XMLA wrappers get their display name from RVCatalogMetadataHelper; other data falls back
        // to the fieldName argument.
        String fn = hasFN ? RVCatalogMetadataHelper.getXmlaFieldDisplayName((IRPEditorXMLAFieldWrapper)this.getData()) : fieldName;
        this.getTextLabel().setText(fn);
        if (this.getHasIcon()) this.getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        if (this.getData() instanceof RPEditorXMLAFolderWrapper) {
            this.setIcon(EMIcons.icons().getCubeFolderIcon());
        } else if (this.getData() instanceof RPEditorXMLAMeasureGroupWrapper) {
            this.setIcon(EMIcons.icons().getCubeGroupIcon());
        } else if (this.getData() instanceof RPEditorXMLADimensionFieldWrapper) {
            RPEditorXMLADimensionFieldWrapper dimensionWrapper = (RPEditorXMLADimensionFieldWrapper)this.getData();
            XmlaDimensionElement el = dimensionWrapper.getXmlaElement();
            if (el instanceof XmlaDimension) {
                // The segment check comes first, so a segment dimension gets the segments icon
                // even if its type is DATE.
                if (GoogleAdsProviderModel.isSegmentDimension(el.getUniqueName())) this.setIcon(EMIcons.icons().getGoogleAnalyticsSegmentsIcon()); else {
                    XmlaDimension dim = (XmlaDimension)el;
                    if (dim.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) this.setIcon(EMIcons.icons().getCubeDateDimensionIcon()); else this.setIcon(EMIcons.icons().getCubeDimensionIcon());
                }
            } else if (el instanceof XmlaHierarchy && DashboardModelUtils.isUserDefinedHierarchy((XmlaHierarchy)el)) {
                this.setIcon(EMIcons.icons().getCubeHierarchyIcon());
            } else if (el instanceof XmlaSet) {
                this.setIcon(EMIcons.icons().getCubeSetIcon());
            } else if (el.getUniqueName().equals("ga:segment")) {
                this.setIcon(EMIcons.icons().getGoogleAnalyticsSegmentsIcon());
            } else {
                this.setIconForType(type, formatting);
            }
        } else {
            this.setIconForType(type, formatting);
        }
    }
    
    protected boolean getSupportsTooltips() {
        return this.getData() instanceof IRPEditorXMLAFieldWrapper;
    }
    
    /**
     * A new tooltip view is built on each call and filled from the bound XMLA wrapper.
     */
    protected CPViewBase resolveTooltipContent() {
        RVMetadataFieldTooltipView tooltip = new RVMetadataFieldTooltipView();
        IRPEditorXMLAFieldWrapper fw = (IRPEditorXMLAFieldWrapper)this.getData();
        tooltip.setXmlaField(fw);
        return tooltip;
    }
    
    public void toggleExpansionButton() {
        // Marks the row as loading before the base toggles expansion, so that state is already in
        // place when the toggle takes effect.
        this._isLoading = true;
        super.toggleExpansionButton();
    }
    
    /**
     * Indentation captured from the wrapper at the last dataSet; 0 before any XMLA data is set.
     */
    public int getIndentLevel() {
        return this._indentation;
    }
}
