/*
 * Settings panel for the indicator of one conditional-formatting rule. It holds an optional shape
 * row and a color row; each row's setup callback reads the rule to fill it, and each change
 * callback writes back to the rule. The color palette is the theme's high, mid and low colors,
 * plus a fourth custom entry once the rule has shown a color that matches none of the band colors.
 * After a change the rows are rebuilt, or, without shape selection, the topmost popup closes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingNumberRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;

import java.util.ArrayList;

public class RPEditorDefinitionsBandsView extends RPEditorSettingsView {

    /**
     * Set once a custom color is seen and never cleared, so the palette keeps its fourth entry
     * even after a theme color is picked.
     */
    String _originalIconColor;

    ConditionalFormattingRuleDefinition _definition;
    boolean _showShapeSelection;
    DashboardTheme _dTheme;

    public RPEditorDefinitionsBandsView(IDataClientFactory dataClientFactory, String contextId, WidgetEditorDelegate delegate, WidgetViewFeaturesDelegate featuresDelegate, ConditionalFormattingRuleDefinition definition, DashboardTheme theme, boolean showShapeSelection) {
        super(dataClientFactory, contextId, null, delegate, featuresDelegate,false,null);

        _definition = definition;
        _showShapeSelection = showShapeSelection;

        resetBandView();

        _dTheme = theme;
    }

    private void resetBandView() {
        setItems(resolveBandsItems());
    }

    /**
     * The shape row comes first when enabled. Without it, the color row has an empty label.
     */
    private ArrayList resolveBandsItems() {
        ArrayList tempItems = new ArrayList();

        if (_showShapeSelection) {
            tempItems.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.shapeIndicator, "", RPEditorSettingsDisplayValueType.SHAPE, new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    bandShapeChanged((RPEditorSettingsInfo)object);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    setupBandShape((RPEditorSettingsInfo)object);
                }
            }));
        }

        tempItems.add(RPEditorSettingsInfo.createProperty(_showShapeSelection ? EMLocalizationKeys.color : "", "", RPEditorSettingsDisplayValueType.SMALL_COLOR, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                bandColorChanged((RPEditorSettingsInfo)object);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                setupBandColor((RPEditorSettingsInfo)object);
            }
        }));

        return tempItems;
    }

    private void setupBandColor(RPEditorSettingsInfo updatedSetting) {
        ConditionalFormattingNumberRuleDefinition numberDef = (_definition instanceof ConditionalFormattingNumberRuleDefinition) ? (ConditionalFormattingNumberRuleDefinition)_definition : null;

        // Legacy band types apply only when the rule has no icon color: GREEN maps to index 0,
        // YELLOW to 1, RED to 2, and anything else to 0.
        if (_definition.getIconColor() == null && numberDef != null && numberDef.getLegacyBandColorType() != DashboardBandColorType.NONE) {
            switch (numberDef.getLegacyBandColorType()) {
                case GREEN: updatedSetting.colorIndex = 0; break;
                case YELLOW: updatedSetting.colorIndex = 1; break;
                case RED: updatedSetting.colorIndex = 2; break;
                default: updatedSetting.colorIndex = 0; break;
            }
        }
        else if (_definition.getIconColor() == null) {
            // With neither an icon color nor a legacy type, -1 leaves no palette entry selected.
            updatedSetting.colorIndex = -1;
        }
        else if (_definition.getIconColor().equals(NativeColorUtility.convertColorIntToRGBHexString(VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, _dTheme)))) {
            updatedSetting.colorIndex = 0;
        }
        else if (_definition.getIconColor().equals(NativeColorUtility.convertColorIntToRGBHexString(VisualizationHelper.resolveBandColor(DashboardBandColorType.YELLOW, _dTheme)))) {
            updatedSetting.colorIndex = 1;
        }
        else if (_definition.getIconColor().equals(NativeColorUtility.convertColorIntToRGBHexString(VisualizationHelper.resolveBandColor(DashboardBandColorType.RED, _dTheme)))) {
            updatedSetting.colorIndex = 2;
        }
        else {
            // A color that matches none of the three band colors selects index 3, the custom slot
            // added to the palette below.
            updatedSetting.colorIndex = (_definition.getIconColor() != null) ? 3 : 0;

            // Save the current color if the conditional formatting color is custom
            if (updatedSetting.colorIndex == 3) {
                _originalIconColor = _definition.getIconColor();
            }
        }

        // The palette has four entries when a custom color was recorded and three otherwise. For
        // example, a rule with a custom color gets colorIndex 3 and a four-entry palette whose
        // last entry is that color.
        updatedSetting.colors = _originalIconColor != null ? new int[] {_dTheme.getCFHiColor(), _dTheme.getCFMidColor(), _dTheme.getCFLowColor(), NativeColorUtility.convertHexStringToColorInt(_originalIconColor)} : new int[] {_dTheme.getCFHiColor(), _dTheme.getCFMidColor(), _dTheme.getCFLowColor()};
    }

    private void bandColorChanged(RPEditorSettingsInfo updateSetting) {

        // Clears the legacy band type so the rule is described only by the icon color set next.
        if (_definition instanceof ConditionalFormattingNumberRuleDefinition) {
            ((ConditionalFormattingNumberRuleDefinition)_definition).setLegacyBandColorType(DashboardBandColorType.NONE);
        }

        // colorIndex must be a valid index into colors here.
        int selectedColor = updateSetting.colors[updateSetting.colorIndex];
        _definition.setIconColor(NativeColorUtility.convertColorIntToRGBHexString(selectedColor));

        // With shape selection, rebuilding refreshes the shape preview with the new color;
        // otherwise the color picker popup is simply closed.
        if (_showShapeSelection) {
            resetBandView();
        }
        else {
            CPPopupManager.manager(getContextId()).closeTopMostPopup(true);
        }
    }

    private void setupBandShape(RPEditorSettingsInfo updateSetting) {
        updateSetting.displayShape = _definition.getIcon();

        // A preview color is set only for a real shape and a resolved hex color; otherwise
        // displayColor stays as it was.
        if (updateSetting.displayShape != DashboardShapeType.NONE) {
            String colorHexString = VisualizationHelper.resolveConditionalFormattingColorHex(_definition, _dTheme);
            if (colorHexString != null) {
                updateSetting.displayColor = NativeColorUtility.convertHexStringToColorInt(colorHexString);
            }
        }
    }

    private void bandShapeChanged(RPEditorSettingsInfo updateSetting) {
        _definition.setIcon(updateSetting.displayShape);
        // Rebuilding the rows re-runs both setup callbacks, so the color row matches the new
        // shape.
        resetBandView();
    }
}
