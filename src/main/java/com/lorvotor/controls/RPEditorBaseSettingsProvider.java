/*
 * Base provider shared by the visualization settings editors. It holds the parent view, the
 * settings and the data spec, builds the common style rows, and exposes callbacks through which
 * editors report changes. The owner must assign widgetProxy and the notify and title callbacks
 * before rows are set up or edited, because the handlers dereference them without checks.
 * Subclasses call resolveSettingsList first and append their own rows, then use the protected
 * notify methods and validateMinAndMax from their handlers.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorBaseSettingsProvider
{
    public WidgetWrapper widgetProxy;
    public DoubleObjectBlock notifyWidgetUpdated;
    public ObjectBlock notifyVisualizationDataSpecUpdated;
    public ExecutionBlock notifyThemeUpdated;
    public ExecutionBoolBlock changeTitleVisible;
    public WidgetViewFeaturesDelegate featuresDelegate;
    
    protected CPViewBase  _parentView;
    protected VisualizationSettings _settings;
    protected VisualizationDataSpec _vizSpec;
    /**
     * Set while the invalid bounds alert is open, so that repeated failed checks don't stack
     * alerts; the alert's close block clears it.
     */
    boolean _showingValidationPopup;
    
    public RPEditorBaseSettingsProvider(CPViewBase parentView, VisualizationDataSpec vizSpec, VisualizationSettings settings)
    {
        _parentView = parentView;
        _settings = settings;
        _vizSpec = vizSpec;
    }
    
    /**
     * The title switch always comes first. A background color row follows only when running
     * embedded and a features delegate exists and allows background customization. Both rows go in
     * the localized style group.
     */
    public ArrayList resolveSettingsList()
    {
        ArrayList items = new ArrayList();
        
        items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.showTitle,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.style), 
                RPEditorSettingsDisplayValueType.BOOL, 
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        titleChanged((RPEditorSettingsInfo)blockParam0);
                    }
                }, 
                new ObjectBlock() {
                    @Override
                    public void invoke(Object blockParam0) {
                        setupShowTitle((RPEditorSettingsInfo)blockParam0);
                    }
                }));
        
        if (SdkUtility.isEmbedded()) {
            if (featuresDelegate != null && featuresDelegate.canCustomizeWidgetBackgroundColor()) {
                items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.backgroundColor,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.style), 
                        RPEditorSettingsDisplayValueType.NATIVE_COLOR, 
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object blockParam0) {
                                backgroundColorChanged((RPEditorSettingsInfo)blockParam0);
                            }
                        }, 
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object blockParam0) {
                                setupBackgroundColor((RPEditorSettingsInfo)blockParam0);
                            }
                        }));
            }
        }
        
        return items;
    }

    /**
     * Builds the color palette and picks the selected index. The palette is the theme's widget
     * background color, then the widget's custom color if it matches neither that color nor any
     * theme background color, then the theme background colors. With theme color W and theme
     * colors [A, B]: no custom color gives [W, A, B] at index 0; custom B gives the same palette
     * at index 2; custom X gives [W, X, A, B] at index 1.
     */
    private void setupBackgroundColor(RPEditorSettingsInfo backgroundColorSetting) {
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);
        
        int[] themeColors = theme.getBackgroundColors();
        String widgetBackgroundColorHex = widgetProxy.widget.getCustomBackgroundColor();
        // When the widget has no custom color, this white conversion goes unused, because
        // currentBgColor then takes the theme color.
        int widgetBackgroundColor = NativeColorUtility.convertHexStringToColorInt(widgetBackgroundColorHex != null ? widgetBackgroundColorHex : "#ffffff");
        int currentBgColor = widgetBackgroundColorHex != null ? widgetBackgroundColor : theme.getWidgetBackgroundColor();
        
        String customColorHex = null;
        if (widgetBackgroundColorHex != null) {
            boolean isThemeColor = widgetBackgroundColor == theme.getWidgetBackgroundColor();
            if (!isThemeColor) {
                boolean isDefaultTheme = false;
                if (themeColors != null) {
                    for (int c : themeColors) {
                        if (c == widgetBackgroundColor) {
                            isDefaultTheme = true;
                            break;
                        }
                    }
                }
                
                if (!isDefaultTheme) {
                   customColorHex = widgetBackgroundColorHex; 
                }
            }
        }
        
        // Offset where the theme colors start in the palette: just after the theme color, plus one
        // slot when a custom color is shown.
        int currentFirstDefIdx = customColorHex != null ? 2 : 1;
        final int c1 = (themeColors != null ? themeColors.length : 0) + currentFirstDefIdx;

        int[] colors = new int[c1];
        
        colors[0] = theme.getWidgetBackgroundColor();
        if (customColorHex!= null) {
            colors[1] = NativeColorUtility.convertHexStringToColorInt(customColorHex);
        }
        
        for (int i = currentFirstDefIdx; i < colors.length; i++) {
            colors[i] = themeColors[i - currentFirstDefIdx];
        }
        
        backgroundColorSetting.colors = colors;
        
        
        // currentBgColor is placed in the palette by the steps above, and the first match wins, so
        // a color present twice selects the earlier slot.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == currentBgColor) {
                backgroundColorSetting.colorIndex = i;
                break;
            }
        }
    }

    /**
     * Stores the row's hex string as the widget's custom color and raises the theme notice rather
     * than the settings notice.
     */
    private void backgroundColorChanged(RPEditorSettingsInfo backgroundColorSetting) {
        String hex = backgroundColorSetting.displayString;
        widgetProxy.widget.setCustomBackgroundColor(hex);
        notifyThemeSettingsUpdated();
    }

    private void setupShowTitle(RPEditorSettingsInfo titleVisibleSetting)
    {
        titleVisibleSetting.displayBool = widgetProxy.widget.getIsTitleVisible();
    }
    
    private void titleChanged(RPEditorSettingsInfo titleVisibleSetting)
    {
        // Title visibility is handed to the owner's callback instead of being written here.
        changeTitleVisible.invoke(titleVisibleSetting.displayBool);
    }
    
    protected void notifySettingsUpdated(boolean needsRefresh)
    {
        // Passes the settings object itself along with the refresh flag; the handlers pass false
        // for changes that need no refresh.
        notifyWidgetUpdated.invoke(_settings, needsRefresh);
    }
    
    protected void notifyThemeSettingsUpdated()
    {
        notifyThemeUpdated.invoke();
    }
    
    protected void notifyVizSpecUpdated()
    {
        notifyVisualizationDataSpecUpdated.invoke(_vizSpec);
    }
    
    /**
     * Returns false when both bounds are present and min is not below max, for example 5 and 5 or
     * 10 and 3; a missing bound on either side passes. At most one alert is open at a time, but
     * every failed call still returns false.
     */
    protected boolean validateMinAndMax(Number min, Number max)
    {
        if (!NativeDataLayerUtility.isNull(min) && !NativeDataLayerUtility.isNull(max))
        {
            if (NativeDataLayerUtility.unwrapDouble(min) >= NativeDataLayerUtility.unwrapDouble(max)) 
            {
                if (!_showingValidationPopup)
                {
                    _showingValidationPopup = true;
                    CPPopupManager.alertRich(_parentView,  
                             NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidBounds),
                             NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxMustBeGreaterThanMin), 
                             null, 
                             NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
                             null, 
                             new ObjectBlock() {
                                 @Override
                                 public void invoke(Object blockParam0) {
                                         // Closing the alert raises a settings notice without a
                                         // refresh, then clears the flag so a later failure can
                                         // alert again.
                                         notifySettingsUpdated(false);
                                         _showingValidationPopup = false;
                                 }
                              });
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * Any alignment other than LEFT or CENTER, including null, gets the right alignment icon.
     */
    protected PathIcon getAlignmentIcon(DashboardTextAlignment alignment) {
        if (alignment == DashboardTextAlignment.LEFT)
            return EMIcons.icons().getAlignLeftIcon();
        else if (alignment == DashboardTextAlignment.CENTER)
            return EMIcons.icons().getAlignCenterIcon();
        else return EMIcons.icons().getAlignRightIcon();
    }
}
