/*
 * Adds a goal-period row to the indicator settings list for target indicators and drives its
 * picker. setupDateFilterType fills the row's text from the spec's current date filter type.
 * Tapping the row opens a popup with six fixed choices, with the current one checked. Picking one
 * writes the type back to the spec and notifies listeners. The serialized enum key does three
 * jobs: localization key, item payload, and the input that is parsed back into the enum.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorTargetDateFilterType;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorIndicatorTargetSettingsProvider extends RPEditorBaseIndicatorSettingsProvider {
    public RPEditorIndicatorTargetSettingsProvider(CPViewBase popupParent, VisualizationDataSpec vizSpec, VisualizationSettings settings) {
        super(popupParent, vizSpec, settings);
    }

    /**
     * The first block runs on tap and gets the cell to anchor the popup. The second gets the
     * settings info and refreshes its display text.
     */
    @Override
    protected void addTypeSetting(ArrayList properties, String localKey) {
        RPEditorSettingsInfo propGoal = RPEditorSettingsInfo.createProperty(
                EMLocalizationKeys.indicatorVisualizationGoalPeriod, localKey,
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        showDateFilterTypeList((RPEditorSettingsBaseCell)o);
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        setupDateFilterType((RPEditorSettingsInfo)o);
                    }
                });
        properties.add(propGoal);
    }

    private void setupDateFilterType(RPEditorSettingsInfo prop) {
        // The cast requires that the spec passed to the constructor is a target spec; any other
        // spec type throws ClassCastException here.
        IndicatorTargetVisualizationDataSpec targetSpec = (IndicatorTargetVisualizationDataSpec) _vizSpec;

        // The serialized key of the enum doubles as its localization key, so the row shows the
        // localized name of the current type.
        String displayKey = DashboardEnumSerialization.writeIndicatorTargetDateFilterType(targetSpec.getDateFilterType());
        prop.displayString = NativeEMLocalizeUtil.localize(displayKey);
    }

    private void showDateFilterTypeList(RPEditorSettingsBaseCell placement) {
        ArrayList<CPPopupListItem> fieldList = new ArrayList<CPPopupListItem>();
        IndicatorTargetVisualizationDataSpec targetSpec = (IndicatorTargetVisualizationDataSpec) _vizSpec;
        DashboardIndicatorTargetDateFilterType currentDateFilterType = targetSpec.getDateFilterType();

        // The list order is fixed: the three to-date periods come first, then the three previous
        // periods.
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.YEAR_TO_DATE, currentDateFilterType));
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.QUARTER_TO_DATE, currentDateFilterType));
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.MONTH_TO_DATE, currentDateFilterType));
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.PREVIOUS_YEAR, currentDateFilterType));
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.PREVIOUS_QUARTER, currentDateFilterType));
        fieldList.add(createItemForDateFilterType(DashboardIndicatorTargetDateFilterType.PREVIOUS_MONTH, currentDateFilterType));

        placement.showCellPopup(fieldList);
    }

    private CPPopupListItem createItemForDateFilterType(DashboardIndicatorTargetDateFilterType dateFilterType, DashboardIndicatorTargetDateFilterType currentDateFilterType) {
        String displayKey = DashboardEnumSerialization.writeIndicatorTargetDateFilterType(dateFilterType);
        String name = NativeEMLocalizeUtil.localize(displayKey);

        // The check mark comes from comparing enum identity with the current type. The serialized
        // key is handed to the item, and the selection block reads it back as a String.
        CPPopupListItem x = new CPPopupListItem(null, 0, name, null, currentDateFilterType == dateFilterType, displayKey,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        indicatorDateFilterTypeSelected((String)o);
                        return true;
                    }
                });
        return x;
    }

    private void indicatorDateFilterTypeSelected(String displayKey) {
        // Turns the key back into the enum and mutates the shared spec, then notifies so listeners
        // see the new value.
        DashboardIndicatorTargetDateFilterType dateFilterType = DashboardEnumDeserialization.readIndicatorTargetDateFilterType(displayKey);

        IndicatorTargetVisualizationDataSpec targetVizSpec = (IndicatorTargetVisualizationDataSpec)_vizSpec;
        targetVizSpec.setDateFilterType(dateFilterType);

        notifyVizSpecUpdated();
    }
}
