/*
 * Adds a time-period row to the indicator settings list and drives its picker of five
 * current-versus-previous comparison types. The row text comes from the spec's indicator type.
 * Each popup item also carries a description computed from today's date, such as a current month
 * label versus a previous month label. Selecting an item parses its serialized key back into the
 * enum, stores it on the spec and notifies listeners. The descriptions read the includeToday
 * setting, so they follow that setting at the moment the popup is built.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorVisualizationType;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;
import java.util.Calendar;

public class RPEditorIndicatorTimeSettingsProvider extends RPEditorBaseIndicatorSettingsProvider {
    public RPEditorIndicatorTimeSettingsProvider(CPViewBase popupParent, VisualizationDataSpec vizSpec, VisualizationSettings settings) {
        super(popupParent, vizSpec, settings);
    }

    /**
     * The first block opens the type list from the tapped cell, and the second refreshes the row's
     * display text from the spec.
     */
    @Override
    protected void addTypeSetting(ArrayList properties, String localKey) {
        RPEditorSettingsInfo propTime = RPEditorSettingsInfo.createProperty(
                EMLocalizationKeys.indicatorVisualizationTimePeriod, localKey,
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        showIndicatorTypeList((RPEditorSettingsBaseCell)o);
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        setupIndicatorType((RPEditorSettingsInfo)o);
                    }
                });
        properties.add(propTime);
    }

    private void setupIndicatorType(RPEditorSettingsInfo prop) {
        // The cast requires an IndicatorVisualizationDataSpec; a spec of any other type throws
        // ClassCastException.
        IndicatorVisualizationDataSpec indSpec = (IndicatorVisualizationDataSpec)_vizSpec;

        String displayKey = DashboardEnumSerialization.writeIndicatorVisualizationType(indSpec.getIndicatorType());
        prop.displayString = NativeEMLocalizeUtil.localize(displayKey);
    }

    private void showIndicatorTypeList(RPEditorSettingsBaseCell placement) {
        ArrayList<CPPopupListItem> fieldList = new ArrayList<CPPopupListItem>();
        IndicatorVisualizationDataSpec indSpec = (IndicatorVisualizationDataSpec)_vizSpec;
        DashboardIndicatorVisualizationType currentIndicatorType = indSpec.getIndicatorType();

        // The order is fixed: month comparisons first, then quarter comparisons, then year.
        fieldList.add(createItemForIndicatorType(DashboardIndicatorVisualizationType.MONTH_TO_DATE_PREVIOUS_MONTH, currentIndicatorType));
        fieldList.add(createItemForIndicatorType(DashboardIndicatorVisualizationType.MONTH_TO_DATE_PREVIOUS_YEAR, currentIndicatorType));
        fieldList.add(createItemForIndicatorType(DashboardIndicatorVisualizationType.QUARTER_TO_DATE_PREVIOUS_QUARTER, currentIndicatorType));
        fieldList.add(createItemForIndicatorType(DashboardIndicatorVisualizationType.QUARTER_TO_DATE_PREVIOUS_YEAR, currentIndicatorType));
        fieldList.add(createItemForIndicatorType(DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR, currentIndicatorType));

        placement.showCellPopup(fieldList);
    }

    private CPPopupListItem createItemForIndicatorType(DashboardIndicatorVisualizationType type, DashboardIndicatorVisualizationType currentIndicatorType) {
        String displayKey = DashboardEnumSerialization.writeIndicatorVisualizationType(type);
        String name = NativeEMLocalizeUtil.localize(displayKey);

        // The description line is built for every item each time the list opens. The current type
        // is checked by enum identity, and the serialized key is the payload that comes back in
        // the selection block.
        CPPopupListItem x = new CPPopupListItem(null, 0, name, descriptionForIndicatorType(type), currentIndicatorType == type, displayKey,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        indicatorTypeSelected((String)o);
                        return true;
                    }
                });
        return x;
    }

    /**
     * Builds the subtitle for one type from a reference date. The result takes the form "current
     * versus previous", with labels formatted by DateUtility patterns.
     */
    private String descriptionForIndicatorType(DashboardIndicatorVisualizationType type) {
        String description = null;

        Calendar today = DateUtility.now();
        // When today is excluded, the reference date moves back one day. On the first day of a
        // month, the current month label therefore becomes the previous month.
        if (!((IndicatorVisualizationSettings)_settings).getIncludeToday()) {
            today = DateUtility.addToDate(today, 0,0,-1,0,0);
        }

        // There is no default branch, so a type outside these five cases gets a null description.
        switch (type) {
            case MONTH_TO_DATE_PREVIOUS_MONTH:
            {
                String currentText = DateUtility.getStringForLocalDate(today, "MMM yyyy");

                // One month back from the reference; for example, a March reference gives a
                // February label for the same or the preceding year.
                Calendar previousDate = DateUtility.addToDate(today, 0,-1,0,0,0);
                String previousText = DateUtility.getStringForLocalDate(previousDate, "MMM yyyy");

                description = getVersusDescription(currentText, previousText);
            }
            break;
            case MONTH_TO_DATE_PREVIOUS_YEAR:
            {
                String currentText = DateUtility.getStringForLocalDate(today, "MMM yyyy");

                // One year back keeps the same month, so the labels differ only in the year.
                Calendar previousDate = DateUtility.addToDate(today, -1,0,0,0,0);
                String previousText = DateUtility.getStringForLocalDate(previousDate, "MMM yyyy");

                description = getVersusDescription(currentText, previousText);
            }
            break;
            case QUARTER_TO_DATE_PREVIOUS_QUARTER:
            {
                // The quarter label and the four-digit year are joined with a space.
                String currentText = getQuarterText(today) + " " + DateUtility.getStringForLocalDate(today, "yyyy");

                // Three months back always lands in the previous quarter; a February reference
                // gives November of the year before, so Q1 is compared with Q4 of the prior year.
                Calendar previousDate = DateUtility.addToDate(today, 0,-3,0,0,0);
                String previousText = getQuarterText(previousDate) + " " + DateUtility.getStringForLocalDate(previousDate, "yyyy");

                description = getVersusDescription(currentText, previousText);
            }
            break;
            case QUARTER_TO_DATE_PREVIOUS_YEAR:
            {
                String currentText = getQuarterText(today) + " " + DateUtility.getStringForLocalDate(today, "yyyy");

                Calendar previousDate = DateUtility.addToDate(today, -1,0,0,0,0);
                String previousText = getQuarterText(previousDate) + " " + DateUtility.getStringForLocalDate(previousDate, "yyyy");

                description = getVersusDescription(currentText, previousText);
            }
            break;
            case YEAR_TO_DATE_PREVIOUS_YEAR:
            {
                // Year-to-date compares only the year numbers, such as year N versus year N-1.
                String currentText = DateUtility.getStringForLocalDate(today, "yyyy");

                Calendar previousDate = DateUtility.addToDate(today, -1,0,0,0,0);
                String previousText = DateUtility.getStringForLocalDate(previousDate, "yyyy");

                description = getVersusDescription(currentText, previousText);
            }
            break;
        }

        return description;
    }

    /**
     * The word order is fixed: current, localized "versus", previous, joined by single spaces.
     */
    private String getVersusDescription(String currentText, String previousText) {
        String versus = NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorVisualizationVersus);
        return currentText +" "+ versus +" "+ previousText;
    }

    private String getQuarterText(Calendar date) {
        int month = DateUtility.getMonthForDate(date);
        // Treats the month as 1 to 12: months 1–3 give quarter 1, 4–6 give 2, 7–9 give 3, and
        // 10–12 give 4; month 5, for example, gives (4/3)+1 = 2.
        int quarter = ((month - 1) / 3) + 1;

        String quarterString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.indicatorVisualizationQuarter);
        // The "{0}" placeholder in the localized template is replaced by the quarter number.
        quarterString = NativeStringUtility.replace(quarterString, "{0}", NativeStringUtility.convertNumberToString(quarter));
        return quarterString;
    }

    private void indicatorTypeSelected(String key) {
        // Turns the selected key back into the enum, stores it on the shared spec, and then
        // notifies so listeners pick up the new comparison type.
        DashboardIndicatorVisualizationType indType = DashboardEnumDeserialization.readIndicatorVisualizationType(key);

        IndicatorVisualizationDataSpec indSpec = (IndicatorVisualizationDataSpec)_vizSpec;
        indSpec.setIndicatorType(indType);

        notifyVizSpecUpdated();
    }
}
