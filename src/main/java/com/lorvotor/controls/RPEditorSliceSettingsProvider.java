/*
 * Extends the chart settings editor with options for slice charts. It takes the inherited settings
 * list, inserts the pie and doughnut rows, and always appends a slice label row. Each row gets two
 * callbacks: one reacts to the user by opening a popup list or storing a toggle, and the other
 * fills the row's displayed value from the current VisualizationSettings. Popup items carry a tag
 * that their selection callback reads back, writes into the settings and reports through
 * notifySettingsUpdated. Start positions are shown in starting degrees but stored in charting
 * degrees, converted through VisualizationHelper in both directions.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardLabelDisplayMode;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorSliceSettingsProvider extends RPEditorChartSettingsProvider {

    public RPEditorSliceSettingsProvider(CPViewBase view, VisualizationDataSpec vizSpec, VisualizationSettings settings) {
        super(view, vizSpec, settings);
    }

    /**
     * Builds on the parent's list rather than replacing it, so the inherited rows keep their
     * order. For a chart type other than PIE or DOUGHNUT, only the slice label row is added, at
     * the end.
     */
    public ArrayList resolveSettingsList() {
        ArrayList settingList = super.resolveSettingsList();


        DashboardChartType visualizationType = this.getSettings().getChartType();

        String styleCategory = NativeEMLocalizeUtil.localize(EMLocalizationKeys.style);

        if (visualizationType == DashboardChartType.PIE || visualizationType == DashboardChartType.DOUGHNUT) {

            RPEditorSettingsInfo settingInfo = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showZeroValuesInLegend),
                    styleCategory,
                    RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            showZeroValueInLegendChanged((RPEditorSettingsInfo) targetObj);
                        }

                    },
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            setupShowZeroValueInLegend((RPEditorSettingsInfo) targetObj);
                        }
                    }

            );

            // Disabled whenever legends are hidden. The legend state is read once here, when the
            // list is built.
            settingInfo.isDisabled = !this.getSettings().getShowLegends();

            // Inserted at index 2 instead of appended, which places it after the first two
            // inherited rows. The parent list must hold at least two entries, or add throws
            // IndexOutOfBoundsException.
            settingList.add(2, settingInfo);

            // Appended after every inherited row, so for pie and doughnut the start position comes
            // right before the slice label row added below.
            settingList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startPosition),
                    styleCategory,
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            showPieStartList((RPEditorSettingsBaseCell) targetObj);
                        }
                    },
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            setupPieStart((RPEditorSettingsInfo) targetObj);
                        }
                    }));

        }

        settingList.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sliceLabel),
                styleCategory,
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        showSliceLabelList((RPEditorSettingsBaseCell) targetObj);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        setupSliceLabel((RPEditorSettingsInfo) targetObj);
                    }
                }));

        return settingList;

    }

    /**
     * Maps a starting degree to its icon, using the pie variant for PIE and the donut variant for
     * every other chart type. Only 0, 90 and 180 are matched exactly; any other value, such as 270
     * or 45, gets the 270 icon.
     */
    private PathIcon getPieStartIcon(int startPosition) {
        if (startPosition == 0) {
            return this.getSettings().getChartType() == DashboardChartType.PIE ?
                    EMIcons.icons().getPie0Icon() : EMIcons.icons().getDonut0Icon();
        } else if (startPosition == 90) {
            return this.getSettings().getChartType() == DashboardChartType.PIE ?
                    EMIcons.icons().getPie90Icon() : EMIcons.icons().getDonut90Icon();
        } else if (startPosition == 180) {
            return this.getSettings().getChartType() == DashboardChartType.PIE ?
                    EMIcons.icons().getPie180Icon() : EMIcons.icons().getDonut180Icon();
        } else {
            return this.getSettings().getChartType() == DashboardChartType.PIE ?
                    EMIcons.icons().getPie270Icon() : EMIcons.icons().getDonut270Icon();
        }
    }

    /**
     * Converts the stored charting degree to a starting degree before display, so the icon and the
     * text (for example "90°") use the same scale as the popup items.
     */
    private void setupPieStart(RPEditorSettingsInfo settingInfo) {
        int startPosition = VisualizationHelper.getStartingDegreeFromChartingDegree(getPieStartPosition());

        settingInfo.selectionIcon = getPieStartIcon(startPosition);
        settingInfo.displayString = Integer.toString(startPosition) + "°";
    }

    /**
     * Always offers the four quarter positions in ascending order. Each item receives the editor's
     * current height.
     */
    private void showPieStartList(RPEditorSettingsBaseCell editor) {
        ArrayList<CPPopupListItem> menuItems = new ArrayList<>();

        menuItems.add(this.createItemForPieStartType(0, getPieStartIcon(0), editor.getCurrentHeight()));
        menuItems.add(this.createItemForPieStartType(90, getPieStartIcon(90), editor.getCurrentHeight()));
        menuItems.add(this.createItemForPieStartType(180, getPieStartIcon(180), editor.getCurrentHeight()));
        menuItems.add(this.createItemForPieStartType(270, getPieStartIcon(270), editor.getCurrentHeight()));

        editor.showCellPopup(menuItems);
    }

    /**
     * Returns the stored value in charting degrees, using 270 when the setting is null. Callers
     * convert the result to a starting degree themselves.
     */
    private int getPieStartPosition() {
        if (NativeDataLayerUtility.isNullInt(this.getSettings().getPieStartPosition()))
            return 270;

        return NativeDataLayerUtility.unwrapInt(this.getSettings().getPieStartPosition());
    }

    /**
     * The item is checked when its starting degree equals the converted current position. The int
     * startPosition becomes the item's tag, which is why the selection callback casts it back to
     * Integer.
     */
    private CPPopupListItem createItemForPieStartType(int startPosition, PathIcon icon, int selectedMenuItemHeight) {
        int currentStartPos = VisualizationHelper.getStartingDegreeFromChartingDegree(getPieStartPosition());
        String title = Integer.toString(startPosition) + "°";

        CPPopupListItem result = new CPPopupListItem(icon, 0, title, (currentStartPos == startPosition), startPosition, selectedMenuItemHeight, new CancellableObjectBlock() {
            public boolean invoke(Object targetObj) {
                pieStartPositionSelected((Integer) targetObj);
                return true;
            }
        });

        result.outlineOnly = true;

        return result;
    }

    /**
     * Reverses the display conversion so the settings always hold charting degrees. It then
     * notifies with true, like the other popup selections in this class.
     */
    private void pieStartPositionSelected(int startPosition) {
        this.getSettings().setPieStartPosition(NativeDataLayerUtility.wrapInt(VisualizationHelper.getChartingDegreeFromStartingDegree(startPosition)));

        this.notifySettingsUpdated(true);
    }

    /**
     * Shows the friendly name of the current mode, the same text used for the popup item titles.
     */
    private void setupSliceLabel(RPEditorSettingsInfo settingInfo) {
        settingInfo.displayString = VisualizationHelper.resolveLabelDisplayModeFriendlyName(this.getSettings().getLabelDisplayMode());
    }

    /**
     * Lists the three label modes in a fixed order; createItemForSliceLabelType marks the current
     * one as checked.
     */
    private void showSliceLabelList(RPEditorSettingsBaseCell editor) {
        ArrayList<CPPopupListItem> menuItems = new ArrayList<>();
        menuItems.add(this.createItemForSliceLabelType(DashboardLabelDisplayMode.PERCENTAGE, editor.getCurrentHeight()));
        menuItems.add(this.createItemForSliceLabelType(DashboardLabelDisplayMode.VALUE, editor.getCurrentHeight()));
        menuItems.add(this.createItemForSliceLabelType(DashboardLabelDisplayMode.VALUE_AND_PERCENTAGE, editor.getCurrentHeight()));

        editor.showCellPopup(menuItems);
    }


    /**
     * Uses the serialized mode string as the item's tag and the friendly name as its title.
     * sliceLabelSelected deserializes that tag, so writeLabelDisplayMode and readLabelDisplayMode
     * must round-trip for the selection to land on the intended mode.
     */
    private CPPopupListItem createItemForSliceLabelType(DashboardLabelDisplayMode sliceLabelType, int selectedMenuItemHeight) {
        DashboardLabelDisplayMode currentDisplayMode = this.getSettings().getLabelDisplayMode();

        String sliceLabelTypeString = DashboardEnumSerialization.writeLabelDisplayMode(sliceLabelType);
        String sliceLabelTypeTitle = VisualizationHelper.resolveLabelDisplayModeFriendlyName(sliceLabelType);

        CPPopupListItem result = new CPPopupListItem(null, 0, sliceLabelTypeTitle, (currentDisplayMode == sliceLabelType), sliceLabelTypeString, selectedMenuItemHeight, new CancellableObjectBlock() {
            public boolean invoke(Object targetObj) {
                sliceLabelSelected((String) targetObj);
                return true;
            }
        });

        return result;
    }

    private void sliceLabelSelected(String sliceLableType) {
        DashboardLabelDisplayMode labelDisplayMode = DashboardEnumDeserialization.readLabelDisplayMode(sliceLableType);
        this.getSettings().setLabelDisplayMode(labelDisplayMode);

        this.notifySettingsUpdated(true);
    }

    private void setupShowZeroValueInLegend(RPEditorSettingsInfo targetObj) {
        targetObj.displayBool = this.getSettings().getShowZeroValuesInLegend();
    }

    /**
     * Stores the toggle and notifies with false, unlike the other handlers in this class, which
     * all pass true.
     */
    private void showZeroValueInLegendChanged(RPEditorSettingsInfo targetObj) {
        this.getSettings().setShowZeroValuesInLegend(targetObj.displayBool);
        this.notifySettingsUpdated(false);
    }
}
