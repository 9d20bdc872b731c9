/*
 * Builds the editor's settings rows for an indicator visualization on top of the base rows, and
 * wires each row to handlers that read from and write to the shared
 * IndicatorVisualizationSettings. Each row carries two callbacks: one fills the row with the
 * current value, and the other runs when the user edits or taps the row. The include today switch
 * writes its value straight back. The difference mode and positive color rows open a popup list
 * whose items carry a string tag, and the selection handler turns that tag back into a setting.
 * Each change ends with a notify call inherited from the base provider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorDifferenceMode;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorBaseIndicatorSettingsProvider extends RPEditorBaseSettingsProvider
{
    public RPEditorBaseIndicatorSettingsProvider(CPViewBase parentView, VisualizationDataSpec vizSpec, VisualizationSettings settings)
    {
        super(parentView, vizSpec, settings);
    }
    
    /**
     * Casts the shared settings, so a provider built with any other settings type throws
     * ClassCastException here; the handlers below all read and write through this method.
     */
    public IndicatorVisualizationSettings getSettings()
    {
        return (IndicatorVisualizationSettings) _settings;
    }
    
    /**
     * Appends rows after the base title and background rows, in display order: the type hook,
     * include today, difference mode, then positive color. Each createProperty call gets a
     * localization key, an empty group name, a display type, the edit or tap handler, and then the
     * setup handler.
     */
    public ArrayList resolveSettingsList()
    {
        ArrayList settingsList = super.resolveSettingsList();
        
        IndicatorVisualizationSettings settings = getSettings();
        
        // Runs on the settings before the type hook, so an override of addTypeSetting sees its
        // result.
        VisualizationHelper.resolveType(settings);
        
        addTypeSetting(settingsList, "");
        
        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.indicatorVisualizationIncludeToday, 
                "", 
                RPEditorSettingsDisplayValueType.BOOL,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        updateIncludeToday((RPEditorSettingsInfo)blockParam0);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        setupIncludeToday((RPEditorSettingsInfo)blockParam0);
                    }
                }));

        
        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.indicatorVisualizationDifferenceMode, 
                "", 
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        showDifferenceModeList((RPEditorSettingsBaseCell)blockParam0);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        setupDifferenceMode((RPEditorSettingsInfo)blockParam0);
                    }
                }));


        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesPositiveColor, 
                "", 
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        showColorList((RPEditorSettingsBaseCell)blockParam0);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        setupColor((RPEditorSettingsInfo)blockParam0);
                    }
                }));
        
        return settingsList;
    }
    
    /**
     * Empty hook; subclasses can override it to insert rows at this position, between the base
     * rows and the include today switch.
     */
    protected void addTypeSetting(ArrayList settingsList, String id) {  }
    
    private void updateIncludeToday(RPEditorSettingsInfo sender)
    {
        RPEditorSettingsInfo switchInfo = sender;
        // Writes the switch state, then raises the settings notice without a refresh, followed by
        // the data spec notice.
        getSettings().setIncludeToday(switchInfo.displayBool);
        notifySettingsUpdated(false); 
        notifyVizSpecUpdated();
    }
    
    private void setupIncludeToday(RPEditorSettingsInfo sender)
    {
        RPEditorSettingsInfo switchInfo = sender;
        switchInfo.displayBool = getSettings().getIncludeToday();
    }
    
    private void setupDifferenceMode(RPEditorSettingsInfo sender)
    {
        RPEditorSettingsInfo listCellInfo = sender;
        // Shows the current mode by serializing the enum to its string and localizing that string,
        // which is the same string the popup items use as their tag.
        listCellInfo.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeIndicatorDifferenceMode(getSettings().getDifferenceMode()));
    }
    
    /**
     * Builds a three item popup in fixed order: percentage, value, then both. Each item is sized
     * to the cell's current height, and the item equal to the stored mode is marked selected.
     */
    private void showDifferenceModeList(RPEditorSettingsBaseCell baseCell) 
    {
        ArrayList listItems = new ArrayList();
        
        DashboardIndicatorDifferenceMode selectedVisType = getSettings().getDifferenceMode();
        
        // Percentage
        listItems.add(createItemForDifferenceMode(DashboardIndicatorDifferenceMode.PERCENTAGE, baseCell.getCurrentHeight(), selectedVisType));
        
        // Value
        listItems.add(createItemForDifferenceMode(DashboardIndicatorDifferenceMode.VALUE, baseCell.getCurrentHeight(), selectedVisType));

        // Value and percentage
        listItems.add(createItemForDifferenceMode(DashboardIndicatorDifferenceMode.VALUE_AND_PERCENTAGE, baseCell.getCurrentHeight(), selectedVisType));
        
        baseCell.showCellPopup(listItems);
    }
    
    /**
     * The serialized mode string is both the localization key for the label and the tag handed
     * back on selection, so the selection handler's deserialization must invert this serialization
     * for the round trip to land on the same mode. The item has no icon and color 0.
     */
    private CPPopupListItem createItemForDifferenceMode(DashboardIndicatorDifferenceMode val, int rowHeight, DashboardIndicatorDifferenceMode initialVal)
    {
        String modeStr = DashboardEnumSerialization.writeIndicatorDifferenceMode(val);
        return new CPPopupListItem(
                null, 0, NativeEMLocalizeUtil.localize(modeStr), initialVal == val, 
                modeStr, rowHeight,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object tag) {
                        indicatorDifferenceModeSelected((String)tag);
                        return true;
                    }
                });
    }

    /**
     * Unlike the include today switch, this requests a refresh and does not raise a data spec
     * notice.
     */
    private void indicatorDifferenceModeSelected(String tag)
    {
        DashboardIndicatorDifferenceMode mode = DashboardEnumDeserialization.readIndicatorDifferenceMode(tag);
        getSettings().setDifferenceMode(mode);
        notifySettingsUpdated(true);
    }

    
    /**
     * Offers two items with the filled circle icon: green in the theme's CF high color and red in
     * its CF low color. The item matching getPositiveIsRed is selected.
     */
    private void showColorList(RPEditorSettingsBaseCell baseCell)
    {
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
        
        ArrayList listItems = new ArrayList();
        
        IndicatorVisualizationSettings settings = getSettings();
        
        boolean isPositiveRed = settings.getPositiveIsRed();
        PathIcon icon = UIPathIcons.icons().getFilledCircleIcon();
        
        // Green
        listItems.add(createItemForColor(false, icon, theme.getCFHiColor(), baseCell.getCurrentHeight(), isPositiveRed));
        // Red
        listItems.add(createItemForColor(true, icon, theme.getCFLowColor(), baseCell.getCurrentHeight(), isPositiveRed));

        baseCell.showCellPopup(listItems);
    }
    
    private void setupColor(RPEditorSettingsInfo listCellInfo)
    {
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
        
        IndicatorVisualizationSettings settings = getSettings();
        boolean isPositiveRed = settings.getPositiveIsRed();
        
        listCellInfo.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
        // Mirrors the popup items: CF low color when positive is red, CF high color otherwise.
        listCellInfo.selectionIconColor = isPositiveRed ? theme.getCFLowColor(): theme.getCFHiColor();
        listCellInfo.selectionIconOutlineOnly = false;
    }
    
    private CPPopupListItem createItemForColor(boolean isRed, PathIcon icon, int color, int rowHeight, boolean isPositiveRed)
    {
        String colorStr = isRed ? EMLocalizationKeys.red : EMLocalizationKeys.green;
        // isRed and isPositiveRed match for exactly one of the two items, so exactly one is
        // selected; the tag is the red or green localization key.
        return new CPPopupListItem(
                icon, color, NativeEMLocalizeUtil.localize(colorStr), isPositiveRed == isRed,
                colorStr, rowHeight,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object tag) {
                        String tagStr = (String)tag;
                        // Any tag other than the red key, which here can only be the green key,
                        // counts as green.
                        colorSelected(tagStr.equals(EMLocalizationKeys.red) ? true : false);
                        return true;
                    }
                });
    }
    
    private void colorSelected(boolean isRed)
    {
        getSettings().setPositiveIsRed(isRed);
        notifySettingsUpdated(true);
    }
    
}
