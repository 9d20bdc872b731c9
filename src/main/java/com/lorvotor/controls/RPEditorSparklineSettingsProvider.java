/*
 * Extends the grid settings editor with sparkline rows: a spacer, chart type, number of periods,
 * last-values and difference toggles, and the positive color. Chart type, toggles and color are
 * written to the SparklineVisualizationSettings in _settings and reported with
 * notifySettingsUpdated(true). Period count and date aggregation are written to the
 * SparklineVisualizationDataSpec in _vizSpec and reported with notifyVizSpecUpdated. Both fields
 * are cast to the sparkline types, so the provider must be built with sparkline instances. Popup
 * rows pair a setup callback that reads the model with a show callback that builds tagged items
 * whose selection stores the decoded tag.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardIndicatorVisualizationType;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorSparklineSettingsProvider extends RPEditorGridSettingsProvider {
    public RPEditorSparklineSettingsProvider(CPViewBase view, VisualizationDataSpec vizSpec, VisualizationSettings visualizationSettings) {
        super(view, vizSpec, visualizationSettings);
    }

    /**
     * Casts the inherited _settings; a settings object that is not SparklineVisualizationSettings
     * causes a ClassCastException here and in every caller.
     */
    public SparklineVisualizationSettings getSparklineSettings() {
        return (SparklineVisualizationSettings) this._settings;
    }

    /**
     * Appends the sparkline rows after every inherited grid row, starting with a spacer that has
     * no name and no callbacks. Names here are passed as EMLocalizationKeys values directly,
     * without calling NativeEMLocalizeUtil.localize.
     */
    public ArrayList resolveSettingsList() {
        ArrayList settingsList = super.resolveSettingsList();

        settingsList.add(RPEditorSettingsInfo.createProperty(null,
                "",
                RPEditorSettingsDisplayValueType.SPACER,
                null,
                null));

        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesChartType,
                "",
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        showChartTypeList((RPEditorSettingsBaseCell) targetObj);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        setupChartType((RPEditorSettingsInfo) targetObj);
                    }
                }));

        // Each step of the chain is null-checked, so a missing widget or data spec counts as not
        // XMLA.
        boolean isXmla = this.widgetProxy.widget != null && this.widgetProxy.widget.getDataSpec() != null && this.widgetProxy.widget.getDataSpec().getIsXmla();
        // XMLA widgets that are not Google Analytics get a plain numeric period count. All others
        // get a count paired with a date aggregation selector. Both variants send edits to
        // showLastChanged.
        if (isXmla && !this.widgetProxy.isGoogleAnalyticsWidget()) {
            settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesNumberOfPeriods,
                    "",
                    RPEditorSettingsDisplayValueType.NUMERIC,
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            showLastChanged((RPEditorSettingsInfo) targetObj);
                        }
                    },
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            setupShowLast((RPEditorSettingsInfo) targetObj);
                        }
                    }));
        } else {
            settingsList.add(RPEditorSettingsInfo.createNumericWithSelectionProperty(EMLocalizationKeys.sparklinesShowLast,
                    "",
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            showDateAggregationList((RPEditorSettingsBaseCell) targetObj);
                        }
                    },
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            setupShowLastWithAggregation((RPEditorSettingsInfo) targetObj);
                        }
                    },
                    new ObjectBlock() {
                        public void invoke(Object targetObj) {
                            showLastChanged((RPEditorSettingsInfo) targetObj);
                        }
                    }));
        }

        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesShowLastValues,
                "",
                RPEditorSettingsDisplayValueType.BOOL,
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        showLastValuesColumnsChanged((RPEditorSettingsInfo) targetObj);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        setupShowLastValuesColumns((RPEditorSettingsInfo) targetObj);
                    }
                }));

        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesShowDifference,
                "",
                RPEditorSettingsDisplayValueType.BOOL,
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        showDifferenceChanged((RPEditorSettingsInfo) targetObj);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        setupShowDifference((RPEditorSettingsInfo) targetObj);
                    }
                }));


        settingsList.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sparklinesPositiveColor,
                "",
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        showColorList((RPEditorSettingsBaseCell) targetObj);
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object targetObj) {
                        setupColor((RPEditorSettingsInfo) targetObj);
                    }
                }));


        return settingsList;
    }

    /**
     * Any chart type other than AREA or LINE is displayed as LINE, so the row shows the line chart
     * icon. Only the icon is set here; the stored chart type is left unchanged.
     */
    private void setupChartType(RPEditorSettingsInfo settingInfo) {
        DashboardChartType chartType = this.getSparklineSettings().getChartType();

        boolean isArea = false;
        if (chartType == DashboardChartType.AREA || chartType == DashboardChartType.LINE) {
            isArea = chartType == DashboardChartType.AREA;
        } else {
            chartType = DashboardChartType.LINE;
        }

        DashboardEnumSerialization.writeChartType(chartType);

        VisualizationType vizType = isArea ? VisualizationType.AREA_CHART : VisualizationType.LINE_CHART;
        settingInfo.selectionIcon = VisualizationHelper.resolveVisualizationIcon(vizType);
        settingInfo.selectionIconOutlineOnly = false;

    }

    /**
     * Offers only LINE and AREA. If the stored chart type is neither, both items appear unchecked.
     */
    private void showChartTypeList(RPEditorSettingsBaseCell editor) {
        ArrayList<CPPopupListItem> menuItems = new ArrayList<>();
        DashboardChartType currentChartType = this.getSparklineSettings().getChartType();

        menuItems.add(this.createItemForChartType(DashboardChartType.LINE, VisualizationHelper.resolveVisualizationIcon(VisualizationType.LINE_CHART), editor.getCurrentHeight(), currentChartType));
        menuItems.add(this.createItemForChartType(DashboardChartType.AREA, VisualizationHelper.resolveVisualizationIcon(VisualizationType.AREA_CHART), editor.getCurrentHeight(), currentChartType));

        editor.showCellPopup(menuItems);
    }

    /**
     * The serialized chart type is used both as the localization key for the title and as the tag
     * that chartTypeSelected deserializes.
     */
    private CPPopupListItem createItemForChartType(DashboardChartType chartType, PathIcon icon, int selectedMenuItemHeight, DashboardChartType currentChartType) {
        String titleKey = DashboardEnumSerialization.writeChartType(chartType);

        CPPopupListItem result = new CPPopupListItem(icon, 0, NativeEMLocalizeUtil.localize(titleKey), (currentChartType == chartType), titleKey, selectedMenuItemHeight, new CancellableObjectBlock() {
            public boolean invoke(Object targetObj) {
                chartTypeSelected((String) targetObj);
                return true;
            }
        });

        return result;
    }

    private void chartTypeSelected(String selectedChartTypeString) {
        DashboardChartType selectedChartType = DashboardEnumDeserialization.readChartType(selectedChartTypeString);

        this.getSparklineSettings().setChartType(selectedChartType);

        this.notifySettingsUpdated(true);
    }

    /**
     * Maps an aggregation to the matching LAST_ indicator type. Any aggregation not listed in the
     * switch falls through to LAST_MONTHS.
     */
    private DashboardIndicatorVisualizationType getIndicatorType(DashboardDateAggregationType aggregation) {
        switch (aggregation) {
            case MINUTE:
                return DashboardIndicatorVisualizationType.LAST_MINUTES;

            case HOUR:
                return DashboardIndicatorVisualizationType.LAST_HOURS;

            case DAY:
                return DashboardIndicatorVisualizationType.LAST_DAYS;

            case MONTH:
                return DashboardIndicatorVisualizationType.LAST_MONTHS;

            case YEAR:
                return DashboardIndicatorVisualizationType.LAST_YEARS;
        }

        return DashboardIndicatorVisualizationType.LAST_MONTHS;
    }

    /**
     * Inverse of getIndicatorType, reading the indicator type from the data spec. Any indicator
     * other than the five LAST_ values reads as MONTH.
     */
    private DashboardDateAggregationType getCurrentDateAggregation() {
        SparklineVisualizationDataSpec vizDataSpec = (SparklineVisualizationDataSpec) this._vizSpec;

        switch (vizDataSpec.getIndicatorType()) {
            case LAST_MINUTES:
                return DashboardDateAggregationType.MINUTE;
            case LAST_HOURS:
                return DashboardDateAggregationType.HOUR;
            case LAST_DAYS:
                return DashboardDateAggregationType.DAY;
            case LAST_MONTHS:
                return DashboardDateAggregationType.MONTH;
            case LAST_YEARS:
                return DashboardDateAggregationType.YEAR;
            default:
                return DashboardDateAggregationType.MONTH;
        }
    }

    private DashboardDataType getCurrentFieldType() {
        SparklineVisualizationDataSpec vizDataSpec = (SparklineVisualizationDataSpec) this._vizSpec;

        // Without a date field, treat the field as a plain date
        if (vizDataSpec.getDate() == null) {
            return DashboardDataType.DATE;
        }

        return vizDataSpec.getDate().getType();
    }

    /**
     * One callback instance is shared by every item. The field type decides which units appear:
     * DATE gives year, month and day; TIME gives hour and minute; DATE_TIME gives all five, year
     * first. Any other type leaves the popup empty.
     */
    private void showDateAggregationList(RPEditorSettingsBaseCell editor) {
        ArrayList<CPPopupListItem> menuItems = new ArrayList<>();

        CancellableObjectBlock block = new CancellableObjectBlock() {
            public boolean invoke(Object targetObj) {
                dateAggregationSelected((String) targetObj);
                return true;
            }
        };

        DashboardDateAggregationType dateAggregation = getCurrentDateAggregation();
        DashboardDataType fieldType = getCurrentFieldType();

        if (fieldType == DashboardDataType.DATE || fieldType == DashboardDataType.DATE_TIME) {
            menuItems.add(createDateAggregationListItem(DashboardDateAggregationType.YEAR, block, dateAggregation, editor.getCurrentHeight()));
            menuItems.add(createDateAggregationListItem(DashboardDateAggregationType.MONTH, block, dateAggregation, editor.getCurrentHeight()));
            menuItems.add(createDateAggregationListItem(DashboardDateAggregationType.DAY, block, dateAggregation, editor.getCurrentHeight()));
        }

        if (fieldType == DashboardDataType.DATE_TIME || fieldType == DashboardDataType.TIME) {
            menuItems.add(createDateAggregationListItem(DashboardDateAggregationType.HOUR, block, dateAggregation, editor.getCurrentHeight()));
            menuItems.add(createDateAggregationListItem(DashboardDateAggregationType.MINUTE, block, dateAggregation, editor.getCurrentHeight()));
        }

        editor.showCellPopup(menuItems);
    }

    /**
     * The title localizes the serialized aggregation with an "s" appended. The tag keeps the
     * unsuffixed serialized name, which dateAggregationSelected reads back.
     */
    private CPPopupListItem createDateAggregationListItem(DashboardDateAggregationType aggregation, CancellableObjectBlock block, DashboardDateAggregationType currentAggregation, int selectedMenuItemHeight) {
        CPPopupListItem result = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeDateAggregationType(aggregation) + "s"), (aggregation == currentAggregation), DashboardEnumSerialization.writeDateAggregationType(aggregation), selectedMenuItemHeight, block);

        return result;
    }

    /**
     * Stores the choice as an indicator type on the data spec rather than on the settings, hence
     * notifyVizSpecUpdated instead of notifySettingsUpdated.
     */
    private void dateAggregationSelected(String selectedDateAggregation) {
        DashboardDateAggregationType dateAggregation = DashboardEnumDeserialization.readDateAggregationType(selectedDateAggregation);

        ((SparklineVisualizationDataSpec) this._vizSpec).setIndicatorType(getIndicatorType(dateAggregation));

        this.notifyVizSpecUpdated();
    }

    private void setupShowLastValuesColumns(RPEditorSettingsInfo targetObj) {
        targetObj.displayBool = this.getSparklineSettings().getShowLastTwoValues();
    }

    /**
     * Like the difference and color handlers, this writes to the sparkline settings and notifies
     * with true.
     */
    private void showLastValuesColumnsChanged(RPEditorSettingsInfo targetObj) {
        this.getSparklineSettings().setShowLastTwoValues(targetObj.displayBool);
        this.notifySettingsUpdated(true);
    }

    /**
     * Fills both the number and the unit label of the combined row. The unit uses the same
     * "s"-suffixed localization key as the aggregation popup titles, so the row text matches the
     * checked popup item.
     */
    private void setupShowLastWithAggregation(RPEditorSettingsInfo targetObj) {
        targetObj.displayNumeric = ((SparklineVisualizationDataSpec) this._vizSpec).getNumberOfPeriods();
        targetObj.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeDateAggregationType(getCurrentDateAggregation()) + "s");
    }

    /**
     * Used by the plain numeric row for XMLA widgets, which has no unit label.
     */
    private void setupShowLast(RPEditorSettingsInfo targetObj) {
        targetObj.displayNumeric = ((SparklineVisualizationDataSpec) this._vizSpec).getNumberOfPeriods();
    }

    /**
     * Normalizes the typed count: a null input, or a value of zero or below, becomes 12; anything
     * else is clamped to the range 2 to 99. For example, 1 becomes 2, 150 becomes 99 and -5
     * becomes 12.
     */
    private void showLastChanged(RPEditorSettingsInfo targetObj) {
        double inputNumber = NativeDataLayerUtility.isNullDouble(targetObj.displayNumeric) ? 12f : NativeDataLayerUtility.unwrapDouble(targetObj.displayNumeric);

        inputNumber = !(inputNumber <= 0) ? Math.max(2, Math.min(inputNumber, 99)) : 12;

        int numberOfPeriods = NativeDataLayerUtility.toInt(inputNumber, 12);

        // Writes and notifies only when the count actually changed, so retyping the current number
        // triggers no data spec update.
        if (numberOfPeriods != ((SparklineVisualizationDataSpec) this._vizSpec).getNumberOfPeriods()) {
            ((SparklineVisualizationDataSpec) this._vizSpec).setNumberOfPeriods(numberOfPeriods);

            this.notifyVizSpecUpdated();
        }
    }

    private void setupShowDifference(RPEditorSettingsInfo targetObj) {
        targetObj.displayBool = this.getSparklineSettings().getShowDifference();
    }

    private void showDifferenceChanged(RPEditorSettingsInfo targetObj) {
        this.getSparklineSettings().setShowDifference(targetObj.displayBool);
        this.notifySettingsUpdated(true);
    }

    /**
     * When getPositiveIsRed is true, the row uses the theme's getCFLowColor; otherwise it uses
     * getCFHiColor. In both cases the color is shown as a filled, non-outlined circle.
     */
    private void setupColor(RPEditorSettingsInfo targetObj) {
        DashboardTheme theme = DashboardThemeManager.getTheme(this.widgetProxy.themeId);

        boolean positiveIsRed = this.getSparklineSettings().getPositiveIsRed();

        targetObj.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
        targetObj.selectionIconColor = positiveIsRed ? theme.getCFLowColor() : theme.getCFHiColor();
        targetObj.selectionIconOutlineOnly = false;
    }

    /**
     * Offers green first (backed by getCFHiColor and false), then red (backed by getCFLowColor and
     * true). The item whose flag equals the current getPositiveIsRed value is checked.
     */
    private void showColorList(RPEditorSettingsBaseCell editor) {
        DashboardTheme theme = DashboardThemeManager.getTheme(widgetProxy.themeId);

        ArrayList<CPPopupListItem> menuItems = new ArrayList<>();

        boolean isPositionRed = this.getSparklineSettings().getPositiveIsRed();

        PathIcon circleIcon = UIPathIcons.icons().getFilledCircleIcon();

        menuItems.add(this.createItemForColor(false, circleIcon, theme.getCFHiColor(), editor.getCurrentHeight(), isPositionRed));
        menuItems.add(this.createItemForColor(true, circleIcon, theme.getCFLowColor(), editor.getCurrentHeight(), isPositionRed));

        editor.showCellPopup(menuItems);
    }

    /**
     * The localization key doubles as the tag. The callback recovers the flag by comparing the tag
     * with EMLocalizationKeys.red, so any other key means false.
     */
    private CPPopupListItem createItemForColor(boolean isRed, PathIcon icon, int selectionColor, int selectedMenuItemHeight, boolean positiveIsRed) {
        String key = isRed ? EMLocalizationKeys.red : EMLocalizationKeys.green;

        CPPopupListItem result = new CPPopupListItem(icon, selectionColor, NativeEMLocalizeUtil.localize(key), (positiveIsRed == isRed), key, selectedMenuItemHeight, new CancellableObjectBlock() {
            public boolean invoke(Object targetObj) {
                String colorKey = (String) targetObj;
                colorSelected(colorKey.equals(EMLocalizationKeys.red));
                return true;
            }
        });

        return result;
    }

    private void colorSelected(boolean isRed) {
        this.getSparklineSettings().setPositiveIsRed(isRed);
        this.notifySettingsUpdated(true);
    }

    /**
     * Hides the inherited grand totals option for every visualization type.
     */
    protected boolean showGrandTotalsOption(VisualizationType vizType) {
        return false;
    }

    /**
     * Hides the inherited fixed first column option for every visualization type.
     */
    protected boolean showFixFirstColumn(VisualizationType vizType) {
        return false;
    }
}
