/*
 * Builds the grid editor's settings rows and writes the user's choices back onto the grid
 * visualization settings and data spec. The constructor makes sure a grid style exists, then
 * resolveSettingsList appends rows to the base provider's list. Each row gets two callbacks: one
 * fills the row from the current settings, the other reacts to the user by opening a popup of
 * choices or by taking the row's new boolean. Popup items carry the serialized enum text as their
 * value, which the selection handler reads back into the enum and stores before signalling an
 * update. Text, numeric and date alignment share one path, keyed by the strings "text", "numeric"
 * and "date".
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardFontSizeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorGridSettingsProvider extends RPEditorBaseSettingsProvider
{
    public RPEditorGridSettingsProvider(CPViewBase view, VisualizationDataSpec vizSpec, VisualizationSettings visualizationSettings)
    {
        super(view, vizSpec, visualizationSettings);
        
        // An existing style is kept untouched; a new one gets the defaults below. Every alignment
        // and fixed-column callback dereferences getStyle(), so without this step they would hit a
        // null style.
        GridVisualizationSettings settings = this.getSettings();
        if (settings.getStyle() == null)
        {
            GridVisualizationStyle style = new GridVisualizationStyle();
            settings.setStyle(style);
           
            style.setNumericAlignment(DashboardTextAlignment.RIGHT);
            style.setTextAlignment(DashboardTextAlignment.LEFT);
            style.setDateAlignment(DashboardTextAlignment.LEFT);
            style.setFixedLeftColumns(false);
        }
    }
    
    /**
     * Casts the base class's settings, so a settings object of any other type fails here with a
     * ClassCastException.
     */
    public GridVisualizationSettings getSettings()
    {
        return (GridVisualizationSettings)this._settings;
    }

    @Override
    public ArrayList resolveSettingsList()
    {
        // Grid rows go after whatever rows the base provider returns.
        ArrayList list = super.resolveSettingsList();
        // The type is resolved from the settings, not from the data spec, and it decides which of
        // the last two optional rows appear.
        VisualizationType type = VisualizationHelper.resolveType(this.getSettings());
        
        // The icon is recoloured with the theme's text-type colour before it is handed to the row;
        // the numeric and date rows below do the same with their own type colours.
        PathIcon icon = EMIcons.icons().getStringIcon();
        icon.color = ThemeManager.theme().getTextTypeColor().getColor();
        // In each row the first block gets the tapped cell and opens the alignment popup for that
        // field type, and the second block sets the row's selection icon from the stored
        // alignment.
        list.add(
            RPEditorSettingsInfo.createPropertyWithTitleIcon(EMLocalizationKeys.textFieldsAlignment, icon, "", RPEditorSettingsDisplayValueType.STRING1, 
                new ObjectBlock() { public void invoke(Object obj) { 
                    showTextAlignmentList((RPEditorSettingsBaseCell)obj, "text", getSettings().getStyle().getTextAlignment()); 
                }}, 
                new ObjectBlock() { public void invoke(Object obj) { 
                    setupTextAlignment((RPEditorSettingsInfo)obj, "text"); 
                }} ));
        
        icon = EMIcons.icons().getNumericIcon();
        icon.color = ThemeManager.theme().getNumericTypeColor().getColor();
        list.add(
            RPEditorSettingsInfo.createPropertyWithTitleIcon(EMLocalizationKeys.numberFieldsAlignment, icon, "", RPEditorSettingsDisplayValueType.STRING1, 
                new ObjectBlock() { public void invoke(Object obj) { 
                    showTextAlignmentList((RPEditorSettingsBaseCell)obj, "numeric", getSettings().getStyle().getNumericAlignment()); 
                }}, 
                new ObjectBlock() { public void invoke(Object obj) { 
                    setupTextAlignment((RPEditorSettingsInfo)obj, "numeric"); 
                }} ));
        
        icon = EMIcons.icons().getDateIcon();
        icon.color = ThemeManager.theme().getDateTypeColor().getColor();
        list.add(
            RPEditorSettingsInfo.createPropertyWithTitleIcon(EMLocalizationKeys.dateFieldsAlignment, icon, "", RPEditorSettingsDisplayValueType.STRING1, 
                new ObjectBlock() { public void invoke(Object obj) { 
                    showTextAlignmentList((RPEditorSettingsBaseCell)obj, "date", getSettings().getStyle().getDateAlignment()); 
                }}, 
                new ObjectBlock() { public void invoke(Object obj) {
                    setupTextAlignment((RPEditorSettingsInfo)obj, "date"); 
                }} ));
        
        list.add(
            RPEditorSettingsInfo.createProperty(EMLocalizationKeys.fontSize, "", RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() { public void invoke(Object obj) { showFontSizeList((RPEditorSettingsBaseCell)obj); }}, 
                new ObjectBlock() { public void invoke(Object obj) { setupFontSize((RPEditorSettingsInfo)obj); }} ));
        
        // showFixFirstColumn and showGrandTotalsOption are exact opposites, so each type gets
        // exactly one of these two rows: pivots get grand totals, all other types get the fixed
        // first column.
        if (showFixFirstColumn(type))
        {
            list.add(
                RPEditorSettingsInfo.createProperty(EMLocalizationKeys.fixFirstColumn, "", RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() { public void invoke(Object obj) { fixFirstColumnValueChanged((RPEditorSettingsInfo)obj); }}, 
                    new ObjectBlock() { public void invoke(Object obj) { setupFixFirstColumn((RPEditorSettingsInfo)obj); }} ));
        }
        
        if (showGrandTotalsOption(type))
        {
            // A spacer row with no title and no callbacks separates the grand-totals switch from
            // the rows above it.
            list.add( RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null ));
            
            list.add(
                RPEditorSettingsInfo.createProperty(EMLocalizationKeys.showGrandTotals, "", RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() { public void invoke(Object obj) { showGrandTotalsValueChanged((RPEditorSettingsInfo)obj); }}, 
                    new ObjectBlock() { public void invoke(Object obj) { setupShowGrandTotals((RPEditorSettingsInfo)obj); }} ));
        }
        
        return list;
    }
    
    /**
     * Subclasses can override this and showGrandTotalsOption to change which optional rows appear.
     */
    protected boolean showFixFirstColumn(VisualizationType type)
    {
        return type != VisualizationType.PIVOT;
    }
    
    protected boolean showGrandTotalsOption(VisualizationType type)
    {
        return type == VisualizationType.PIVOT;
    }
    
    /**
     * A field type other than the three known strings leaves selectionIcon as it was.
     */
    private void setupTextAlignment(RPEditorSettingsInfo info, String fieldType)
    {
        if (fieldType.equals("text"))
        {
           info.selectionIcon = getAlignmentIcon(this.getSettings().getStyle().getTextAlignment());
        }
        else if (fieldType.equals("numeric"))
        {
            info.selectionIcon = getAlignmentIcon(this.getSettings().getStyle().getNumericAlignment());
        }
        else if (fieldType.equals("date"))
        {
            info.selectionIcon = getAlignmentIcon(this.getSettings().getStyle().getDateAlignment());
        }
    }
    
    /**
     * Builds a three-item popup for left, center and right, and checks the item equal to
     * currentAlignment. For example, on the numeric row with the default RIGHT, only the third
     * item is checked. Each item takes the cell's current height.
     */
    private void showTextAlignmentList(RPEditorSettingsBaseCell cell, String fieldType, DashboardTextAlignment currentAlignment)
    {
        ArrayList list = new ArrayList();

        list.add(this.createItemForTextAlignmentType(DashboardTextAlignment.LEFT, EMIcons.icons().getAlignLeftIcon(), 
            currentAlignment == DashboardTextAlignment.LEFT, fieldType, cell.getCurrentHeight()));
        
        list.add(this.createItemForTextAlignmentType(DashboardTextAlignment.CENTER, EMIcons.icons().getAlignCenterIcon(), 
            currentAlignment == DashboardTextAlignment.CENTER, fieldType, cell.getCurrentHeight()));
        
        list.add(this.createItemForTextAlignmentType(DashboardTextAlignment.RIGHT, EMIcons.icons().getAlignRightIcon(), 
            currentAlignment == DashboardTextAlignment.RIGHT, fieldType, cell.getCurrentHeight()));
         
        cell.showCellPopup(list);
    }
    
    /**
     * Carries the field type into the anonymous selection callback created in
     * createItemForTextAlignmentType.
     */
    class TextAlignmentState
    {
        public String fieldType;
    }
    
    private CPPopupListItem createItemForTextAlignmentType(DashboardTextAlignment alignment, PathIcon icon, boolean checked, String fieldType, int height)
    {
        final TextAlignmentState state = new TextAlignmentState();
        state.fieldType = fieldType;
        
        // The serialized alignment does two jobs: it is localized for the item's label, and it is
        // the value the callback receives back as obj.
        final String value = DashboardEnumSerialization.writeTextAlignment(alignment);
        return new CPPopupListItem(icon, 0, NativeEMLocalizeUtil.localize(value), checked, value, height, new CancellableObjectBlock() { 
            public boolean invoke(Object obj) 
            { 
                // Returning true after applying the choice is the same in both item factories in
                // this class.
                textAlignmentSelected((String)obj, state.fieldType); 
                return true; 
            }
        });
    }
    
    /**
     * Reverses the serialization done when the item was built. For example, picking LEFT on the
     * numeric row gives writeTextAlignment(LEFT) as the value, readTextAlignment turns it back
     * into LEFT, and setNumericAlignment(LEFT) stores it.
     */
    private void textAlignmentSelected(String value, String fieldType)
    {
        DashboardTextAlignment alignment = DashboardEnumDeserialization.readTextAlignment(value);
        if (fieldType.equals("text"))
        {
           this.getSettings().getStyle().setTextAlignment(alignment); 
        }
        else if (fieldType.equals("numeric"))
        {
            this.getSettings().getStyle().setNumericAlignment(alignment);
        }
        else if (fieldType.equals("date"))
        {
            this.getSettings().getStyle().setDateAlignment(alignment);
        }
        
        // This runs even when fieldType matches none of the three branches, in which case nothing
        // has been changed.
        this.notifySettingsUpdated(true);
    }
    
    /**
     * Shows the stored font size by its serialized name. The popup items below use the same
     * serialization, but localize it for their labels.
     */
    private void setupFontSize(RPEditorSettingsInfo info)
    {
        info.displayString = DashboardEnumSerialization.writeFontSizeType(this.getSettings().getFontSize());
    }
    
    /**
     * Lists small, medium and large in that order. The item matching the stored font size is
     * checked, compared as enum values.
     */
    private void showFontSizeList(RPEditorSettingsBaseCell cell)
    {
        ArrayList list = new ArrayList();
        
        list.add(this.createItemForFontSizeType(DashboardFontSizeType.SMALL, cell.getCurrentHeight()));
        list.add(this.createItemForFontSizeType(DashboardFontSizeType.MEDIUM, cell.getCurrentHeight()));
        list.add(this.createItemForFontSizeType(DashboardFontSizeType.LARGE, cell.getCurrentHeight()));
        
        cell.showCellPopup(list);
    }
    
    private CPPopupListItem createItemForFontSizeType(DashboardFontSizeType type, int height)
    {
        final String value = DashboardEnumSerialization.writeFontSizeType(type);
        return new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(value), this.getSettings().getFontSize() == type, value, height, new CancellableObjectBlock() { 
            public boolean invoke(Object obj) 
            { 
                fontSizeSelected((String)obj); 
                return true;
            }
        });
    }
    
    /**
     * Font size lives on the settings object itself, not on its style.
     */
    private void fontSizeSelected(String value)
    {
        DashboardFontSizeType type = DashboardEnumDeserialization.readFontSizeType(value);
        this.getSettings().setFontSize(type);
        
        this.notifySettingsUpdated(true);
    }
    
    private void setupFixFirstColumn(RPEditorSettingsInfo info)
    {
        info.displayBool = this.getSettings().getStyle().getFixedLeftColumns();
    }
    
    /**
     * Copies the row's new boolean straight into the style, then signals a settings update.
     */
    private void fixFirstColumnValueChanged(RPEditorSettingsInfo info)
    {
        this.getSettings().getStyle().setFixedLeftColumns(info.displayBool);
        this.notifySettingsUpdated(true);
    }
    
    /**
     * The cast assumes the data spec is a pivot spec. The row that uses this is only added when
     * the resolved type is PIVOT.
     */
    private void setupShowGrandTotals(RPEditorSettingsInfo info)
    {
        info.displayBool = ((PivotVisualizationDataSpec)this._vizSpec).getShowGrandTotals();
    }
    
    private void showGrandTotalsValueChanged(RPEditorSettingsInfo info)
    {
        ((PivotVisualizationDataSpec)this._vizSpec).setShowGrandTotals(info.displayBool);
        // Grand totals are stored on the data spec, not the settings, so this signals a data-spec
        // update instead of notifySettingsUpdated.
        this.notifyVizSpecUpdated();
    }          
}
