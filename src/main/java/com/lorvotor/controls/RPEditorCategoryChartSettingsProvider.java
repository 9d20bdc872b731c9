/*
 * Builds the ordered list of editor rows for a chart's style category. Each row is bound to two
 * callbacks: one that loads the row from the chart settings, and one that reacts to user input or
 * opens a popup list. Popup items carry a context string, which is a serialized enum, a
 * localization key or a localized label. The matching selection handler turns that string back
 * into a settings value. Every handler writes into the object returned by getSettings() and then
 * calls notifySettingsUpdated. Which rows appear is decided each time resolveSettingsList runs,
 * from the chart type and from flags such as single-axis mode and percentage distribution.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardTextAlignment;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

// Provides the list of settings shown in the "style" category
public class RPEditorCategoryChartSettingsProvider extends RPEditorChartSettingsProvider
{
    ///region Constructor/invalidation

    public RPEditorCategoryChartSettingsProvider(CPViewBase owner, VisualizationDataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        // All settings state comes from the base class; this provider only adds rows and handlers
        // on top of the objects passed here.
        super(owner, dataSpec, visualizationSettings);
    }

    ///endregion

    // Returns the list of settings for the category
    @Override
    public ArrayList resolveSettingsList()
    {
        // Starts from the base class's rows and appends to that same list, so the inherited rows
        // always come first.
        final ArrayList settings = super.resolveSettingsList();
        final DashboardChartType chartType = getSettings().getChartType();
        // The localized style label is the category for the tooltip, spacer, trendline, percentage
        // and data-chart rows; axis rows and the chart-on-top row pass their own category.
        final String categoryLocalizationKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.style);

        // Composite charts get two sets of axis rows, one per sub-chart, plus the chart-on-top
        // choice. They return early, so the single-axis block at the end of this method is never
        // added for them.
        if (chartType == DashboardChartType.COMPOSITE)
        {
            // The left half comes first, with the chart1 label and left-axis keys; the right half
            // follows and also gets the use-right-axis toggle.
            addAxisConfigSettings(true, 2 /* chartCount */, settings);
            addAxisConfigSettings(false, 2 /* chartCount */, settings);

            // The first callback receives the tapped cell and opens the chart1/chart2 picker; the
            // second fills in the row's current text. The category here is the order key as it
            // stands, not a localized string.
            settings.add(RPEditorSettingsInfo.
                    createProperty(EMLocalizationKeys.chartOnTop,
                            EMLocalizationKeys.order, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                    {
                        public void invoke(Object cell)
                        {
                            RPEditorCategoryChartSettingsProvider.this.showChartOnTopList((RPEditorSettingsBaseCell) cell);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object setting)
                        {
                            RPEditorCategoryChartSettingsProvider.this.setupChartOnTop((RPEditorSettingsInfo) setting);
                        }
                    }));

            // Passing COMPOSITE makes addDataChartSettings leave out the sync-axis toggle.
            addDataChartSettings(chartType, settings, categoryLocalizationKey);

            return settings;
        }
        else if (!VisualizationHelper.isFinancialChart(chartType))
        {
            // Only category charts get the totals-on-tooltip toggle, and financial charts skip
            // this whole block.
            if (VisualizationHelper.isCategoryChart(chartType))
            {
                // Show totals on tooltip
                RPEditorSettingsInfo setting = RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.showTotalsOnTooltip, categoryLocalizationKey, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
                        {
                            // For BOOL rows the first callback receives the setting itself after
                            // the user flips it.
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.showTotalsOnTooltipValueChanged((RPEditorSettingsInfo) setting);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupShowTotalsOnTooltip((RPEditorSettingsInfo) setting);
                            }
                        });

                // Adds a second, smaller line of text under the toggle's title.
                setting.displaySubNameLocalizationKey = EMLocalizationKeys.showTotalsOnTooltipSubtitle;

                settings.add(setting);
            }

            // Trendline / percentage distribution
            settings.add(RPEditorSettingsInfo.createProperty(null, categoryLocalizationKey, RPEditorSettingsDisplayValueType.SPACER, null, null));

            // Stacked area, stacked bar and stacked column offer percentage distribution instead
            // of a trendline, so the two rows never appear together.
            if (chartType == DashboardChartType.STACKED_AREA || chartType == DashboardChartType.STACKED_BAR || chartType == DashboardChartType.STACKED_COLUMN)
            {
                settings.add(RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.percentageDistribution, categoryLocalizationKey, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.percentDistributionValueChanged((RPEditorSettingsInfo) setting);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupPercentDistribution((RPEditorSettingsInfo) setting);
                            }
                        }));

            }
            else
            {
                // Building the list for any other type clears the percentage flag. This also
                // re-enables the axis type and bounds rows, which setupLogarithmic and
                // setupAxisBounds disable while that flag is true.
                getSettings().setIsPercentageDistributed(false);

                // The first callback receives the tapped cell and opens the trendline popup; the
                // second shows the stored trendline's friendly name.
                settings.add(RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.chartTrendline, categoryLocalizationKey, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                        {
                            public void invoke(Object cell)
                            {
                                RPEditorCategoryChartSettingsProvider.this.showTrendLineList((RPEditorSettingsBaseCell) cell);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupTrendLine((RPEditorSettingsInfo) setting);
                            }
                        }));

            }

            // Runs for every non-financial, non-composite type; financial types go straight to the
            // axis block below without these rows.
            addDataChartSettings(chartType, settings, categoryLocalizationKey);
        }

        // Show axis
        if (getSettings().getChartType() != DashboardChartType.RADIAL_LINES)
        {
            // Financial charts added no rows above, so only the other types need a spacer before
            // the axis rows.
            if (!VisualizationHelper.isFinancialChart(chartType))
            {
                settings.add(RPEditorSettingsInfo.createProperty(null, categoryLocalizationKey, RPEditorSettingsDisplayValueType.SPACER, null, null));
            }

            // A plain chart uses chartCount 1, so its rows get an empty category and the generic
            // axis and bounds keys. Radial line charts get no axis rows at all.
            addAxisConfigSettings(true, 1, settings);
        }

        // Reached by every chart type except composite, which returned earlier.
        return settings;
    }

    /**
     * Appends one chart's axis rows. isLeft picks the left or right axis values and is captured by
     * every callback, so each row keeps editing its own side. A chartCount of 1 means a plain
     * chart; 2 means one half of a composite, which adds the visualization picker and
     * side-specific labels.
     */
    private void addAxisConfigSettings(final boolean isLeft, int chartCount, ArrayList settings)
    {
        // Defaults for a plain chart; both are replaced below when chartCount is 2.
        String axisLocalization = EMLocalizationKeys.axis;
        String boundsLocalization = EMLocalizationKeys.axisBounds;

        String chartLocalizationKey;

        // Example: chartCount 2 with isLeft false gives the localized chart2 label as the
        // category, and later the right-axis keys.
        if (chartCount == 1)
        {
            chartLocalizationKey = "";
        }
        else
        {
            chartLocalizationKey = NativeEMLocalizeUtil.localize(isLeft ? EMLocalizationKeys.chart1: EMLocalizationKeys.chart2);
        }

        // Composite halves get a visualization picker and a spacer before their axis rows; the
        // right half also gets the use-right-axis toggle.
        if (chartCount == 2)
        {
            settings.add(RPEditorSettingsInfo.
                    createProperty(EMLocalizationKeys.visualization, chartLocalizationKey, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                    {
                        public void invoke(Object cell)
                        {
                            RPEditorCategoryChartSettingsProvider.this.showVisualizationList((RPEditorSettingsBaseCell) cell, isLeft);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object setting)
                        {
                            RPEditorCategoryChartSettingsProvider.this.setupVisualization((RPEditorSettingsInfo) setting, isLeft);
                        }
                    }));

            settings.add(RPEditorSettingsInfo.createProperty(null, chartLocalizationKey, RPEditorSettingsDisplayValueType.SPACER, null, null));

            // The toggle is only on the right half because its value decides, through single-axis
            // mode, whether that half gets axis rows of its own.
            if (!isLeft)
            {
                settings.add(RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.useRightAxis, chartLocalizationKey, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.useRightAxisValueChanged((RPEditorSettingsInfo) setting);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupUseRightAxis((RPEditorSettingsInfo) setting);
                            }
                        }));

                axisLocalization = EMLocalizationKeys.yAxisRight;
                boundsLocalization = EMLocalizationKeys.yAxisRightBounds;
            }
            else
            {
                axisLocalization = EMLocalizationKeys.yAxisLeft;
                boundsLocalization = EMLocalizationKeys.yAxisLeftBounds;
            }
        }

        // Left-axis rows are always added; right-axis rows only when single-axis mode is off.
        // Example: a composite chart with use-right-axis turned off is in single-axis mode, so
        // chart2 shows just its visualization picker, spacer and toggle.
        if (isLeft || !getSettings().getSingleAxisMode())
        {
            // This row shows Linear or Logarithmic; its popup and its setup callback both use the
            // captured side.
            settings.add(RPEditorSettingsInfo.
                    createProperty(axisLocalization, chartLocalizationKey, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                    {
                        public void invoke(Object cell)
                        {
                            RPEditorCategoryChartSettingsProvider.this.showAxisList((RPEditorSettingsBaseCell) cell, isLeft);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object setting)
                        {
                            RPEditorCategoryChartSettingsProvider.this.setupLogarithmic((RPEditorSettingsInfo) setting, isLeft);
                        }
                    }));

            // The localized auto label is the placeholder text for both the min and the max
            // fields.
            String minLocalizationKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.auto);

            String minTooltipKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.axisBoundsTooltip);

            String maxKey = minLocalizationKey;

            String maxTooltipKey = NativeEMLocalizeUtil.localize(EMLocalizationKeys.axisBoundsMaxTooltip);

            // Holds one trigger whose value is the auto label; the same list object is passed for
            // both min and max.
            ArrayList values = new ArrayList();
            InteractionTrigger trigger = new InteractionTrigger();
            trigger.value = minLocalizationKey;
            values.add(trigger);

            // axisBoundsChanged writes edits back to the side chosen by isLeft. setupAxisBounds
            // loads the current values and disables the row while percentage distribution is on.
            settings.add(RPEditorSettingsInfo.
                    createMinMaxProperty(boundsLocalization, chartLocalizationKey, RPEditorSettingsDisplayValueType.MIN_MAX, minLocalizationKey, minTooltipKey, values, maxKey, maxTooltipKey, values, new ObjectBlock()
                    {
                        public void invoke(Object setting)
                        {
                            RPEditorCategoryChartSettingsProvider.this.axisBoundsChanged((RPEditorSettingsInfo) setting, isLeft);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object setting)
                        {
                            RPEditorCategoryChartSettingsProvider.this.setupAxisBounds((RPEditorSettingsInfo) setting, isLeft);
                        }
                    }));
        }
    }

    /**
     * Adds the sync-axis and automatic-label-rotation toggles, but only when data charts are
     * enabled.
     */
    private void addDataChartSettings(DashboardChartType chartType, ArrayList settings, final String categoryLocalizationKey)
    {
        // The conditional operator binds more loosely than &&. So embedded builds check only the
        // beta flag, while other builds need both the data-charts feature and platform support.
        if (SdkUtility.isEmbedded() ? SdkUtility.betaFeaturesEnabled() : EMFeaturesUtility.dataChartsEnabled() && RVDataChart.areChartsEnabledForPlatform())
        {
            // Sync Axis
            if (chartType != DashboardChartType.COMPOSITE)
            {
                // Composite charts never get the sync-axis toggle.
                settings.add(RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.syncAxisVisibleRange, categoryLocalizationKey, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.syncAxisVisibleRangeChanged((RPEditorSettingsInfo) setting);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupSyncAxisVisibleRange((RPEditorSettingsInfo) setting);
                            }
                        }));
            }

            // Every type except BAR gets the label rotation toggle, composite included.
            if (chartType != DashboardChartType.BAR)
            {

                settings.add(RPEditorSettingsInfo.
                        createProperty(EMLocalizationKeys.automaticLabelRotation, categoryLocalizationKey, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.syncAutomaticLabelRotationChanged((RPEditorSettingsInfo) setting);
                            }
                        }, new ObjectBlock()
                        {
                            public void invoke(Object setting)
                            {
                                RPEditorCategoryChartSettingsProvider.this.setupAutomaticLabelRotationRange((RPEditorSettingsInfo) setting);
                            }
                        }));

            }
        }
    }

    ///region Data visible range

    private void setupAutomaticLabelRotationRange(RPEditorSettingsInfo setting)
    {
        // Loads the stored rotation flag into the toggle.
        setting.displayBool = getSettings().getAutomaticLabelRotation();
    }

    private void syncAutomaticLabelRotationChanged(RPEditorSettingsInfo setting)
    {
        // Stores the toggle value, then asks for a chart refresh so the labels are laid out again.
        getSettings().setAutomaticLabelRotation(setting.displayBool);

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    private void setupSyncAxisVisibleRange(RPEditorSettingsInfo setting)
    {
        // Loads the stored sync-visible-range flag into the toggle.
        setting.displayBool = getSettings().getSyncAxisVisibleRange();
    }

    private void syncAxisVisibleRangeChanged(RPEditorSettingsInfo setting)
    {
        // Stores the toggle value and requests a chart refresh.
        getSettings().setSyncAxisVisibleRange(setting.displayBool);

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Trend line

    private void setupTrendLine(RPEditorSettingsInfo setting)
    {
        // The row text is the friendly name of the stored trendline type.
        setting.displayString = VisualizationHelper.resolveTrendlineTypeFriendlyName(getSettings().getTrendlineType());
    }

    /**
     * Opens a popup with one item per trendline type, NONE first. createItemForTrendLineType marks
     * the stored type as selected.
     */
    private void showTrendLineList(RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();

        items.add(createItemForTrendLineType(DashboardTrendlineType.NONE, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.LINEAR_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.QUADRATIC_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.CUBIC_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.QUARTIC_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.LOGARITHMIC_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.EXPONENTIAL_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.POWER_LAW_FIT, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.SIMPLE_AVERAGE, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.EXPONENTIAL_AVERAGE, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.MODIFIED_AVERAGE, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.CUMULATIVE_AVERAGE, cell.getCurrentHeight()));
        items.add(createItemForTrendLineType(DashboardTrendlineType.WEIGHTED_AVERAGE, cell.getCurrentHeight()));

        cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForTrendLineType(DashboardTrendlineType trendlineType, int height)
    {
        // The serialized name becomes the item's context, so trendLineSelected can read it back
        // with readTrendlineType.
        String name = DashboardEnumSerialization.writeTrendlineType(trendlineType);

        // The item shows the friendly name and is selected when its type matches the stored one.
        // The callback returns true after applying the choice.
        CPPopupListItem item = new CPPopupListItem(null, 0, VisualizationHelper.resolveTrendlineTypeFriendlyName(trendlineType), getSettings().getTrendlineType() == trendlineType, name, height, new CancellableObjectBlock()
          {
              public boolean invoke(Object context)
              {
                  RPEditorCategoryChartSettingsProvider.this.trendLineSelected((String) context);

                  return true;
              }
          });

        return item;
    }

    private void trendLineSelected(String newTrendLine)
    {
        // Round trip example: choosing LINEAR_FIT passes writeTrendlineType(LINEAR_FIT) here, and
        // readTrendlineType restores LINEAR_FIT before the refresh.
        getSettings().setTrendlineType(DashboardEnumDeserialization.readTrendlineType(newTrendLine));

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Percentage distribution

    private void setupPercentDistribution(RPEditorSettingsInfo setting)
    {
        // A null wrapped flag is shown as off; otherwise its unwrapped value is shown.
        setting.displayBool = NativeDataLayerUtility.isNullBool(getSettings().getIsPercentageDistributed())? false: NativeDataLayerUtility.unwrapBool(getSettings().getIsPercentageDistributed());
    }

    private void percentDistributionValueChanged(RPEditorSettingsInfo setting)
    {
        // The flag is stored first; the axis reset below runs only when it is being turned on.
        getSettings().setIsPercentageDistributed(setting.displayBool);

        if (setting.displayBool)
        {
            // Make sure the left axis is linear and the min max values are auto
            getSettings().setLeftAxisLogarithmic(false);

            // Null clears both left-axis bounds. Turning the flag off later does not bring back
            // the old values or the old logarithmic setting.
            getSettings().setLeftAxisMinValue(null);
            getSettings().setLeftAxisMaxValue(null);
        }

        // One notification after all the writes covers both the flag and the axis reset.
        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Show totals on tooltip

    private void setupShowTotalsOnTooltip(RPEditorSettingsInfo setting)
    {
        // Loads the stored tooltip-totals flag into the toggle.
        setting.displayBool = getSettings().getShowTotalsInTooltip();
    }

    private void showTotalsOnTooltipValueChanged(RPEditorSettingsInfo setting)
    {
        getSettings().setShowTotalsInTooltip(setting.displayBool);

        // Passes false, so changing tooltip totals does not request a chart refresh.
        notifySettingsUpdated(false /* requiresChartRefresh */);
    }

    ///endregion

    ///region Logarithmic property

    private void setupLogarithmic(RPEditorSettingsInfo setting, boolean isLeftAxisSetting)
    {
        // Picks the left or right flag according to the side captured when the row was built.
        boolean logarithmic = isLeftAxisSetting? getSettings().getLeftAxisLogarithmic(): getSettings().getRightAxisLogarithmic();

        // Uses the same null-as-false rule as setupPercentDistribution.
        boolean percentDistributed = NativeDataLayerUtility.isNullBool(getSettings().getIsPercentageDistributed())? false: NativeDataLayerUtility.unwrapBool(getSettings().getIsPercentageDistributed());

        String localizationKey = logarithmic ? EMLocalizationKeys.logarithmic : EMLocalizationKeys.linear;
        setting.displayString = NativeEMLocalizeUtil.localize(localizationKey);
        // While percentage distribution is on, the axis type row is disabled; turning that flag on
        // already forced the left axis to linear.
        setting.isDisabled = percentDistributed;
    }

    private void showAxisList(RPEditorSettingsBaseCell cell, boolean isLeftAxis)
    {
        ChartVisualizationSettings settings = getSettings();

        // Reads the stored logarithmic flag of the side that opened the popup.
        boolean isLogarithmic = isLeftAxis? settings.getLeftAxisLogarithmic() : settings.getRightAxisLogarithmic();

        ArrayList items = new ArrayList();

        String linearString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.linear);
        // Linear comes first and is selected when the flag is false. Its localized text serves as
        // both the title and the context.
        items.add(createItemForAxisType(linearString, !isLogarithmic, isLeftAxis, cell.getCurrentHeight()));

        String logarithmicString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic);
        // Logarithmic is selected when the flag is true, so exactly one of the two items is
        // marked.
        items.add(createItemForAxisType(logarithmicString, isLogarithmic, isLeftAxis, cell.getCurrentHeight()));

        cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForAxisType(String name, boolean selected, final boolean isLeftAxis, int height)
    {
        // The name is passed as both the displayed title and the context string handed to the
        // callback.
        CPPopupListItem item = new CPPopupListItem(null, 0, name, selected, name, height, new CancellableObjectBlock()
        {
            public boolean invoke(Object context)
            {
               RPEditorCategoryChartSettingsProvider.this.logarithmicChanged((String) context, isLeftAxis);

                return true;
            }
        });

        return item;
    }

    private void logarithmicChanged(String newLogarithmic, boolean isLeftAxisSetting)
    {
        // Example: picking the Linear item passes the localized linear text. That text differs
        // from the localized logarithmic text, so the flag is set to false.
        if (isLeftAxisSetting)
            getSettings().setLeftAxisLogarithmic(newLogarithmic.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic)));
        else
            getSettings().setRightAxisLogarithmic(newLogarithmic.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.logarithmic)));

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Axis Bounds property

    private void setupAxisBounds(RPEditorSettingsInfo setting, boolean isLeftAxisSetting)
    {
        // Bounds cannot be edited while percentage distribution is on; a null flag leaves the row
        // enabled.
        setting.isDisabled = NativeDataLayerUtility.isNullBool(getSettings().getIsPercentageDistributed())? false: NativeDataLayerUtility.unwrapBool(getSettings().getIsPercentageDistributed());

        if (isLeftAxisSetting)
        {
            // Copies the side's stored bounds into the row so the min/max fields show them.
            setting.minValue = getSettings().getLeftAxisMinValue();
            setting.maxValue = getSettings().getLeftAxisMaxValue();
        }
        else
        {
            setting.minValue = getSettings().getRightAxisMinValue();
            setting.maxValue = getSettings().getRightAxisMaxValue();
        }
    }

    private void axisBoundsChanged(RPEditorSettingsInfo setting, boolean isLeftAxisSetting)
    {
        // Pairs rejected by validateMinAndMax are dropped without changing settings or sending a
        // notification.
        if (!validateMinAndMax(setting.minValue, setting.maxValue))
            return;

        if (isLeftAxisSetting)
        {
            // When both values already match the stored ones, nothing is written and no refresh is
            // requested.
            if (RPEditorSettingsInfo.areValuesEqual(getSettings().getLeftAxisMinValue(), setting.minValue) &&
                RPEditorSettingsInfo.areValuesEqual(getSettings().getLeftAxisMaxValue(), setting.maxValue))
                return;
                
            // Min and max are always written together, so one edit cannot leave half an update.
            getSettings().setLeftAxisMinValue(setting.minValue);
            getSettings().setLeftAxisMaxValue(setting.maxValue);
        }
        else
        {
            // The same no-change check, applied to the right axis.
            if (RPEditorSettingsInfo.areValuesEqual(getSettings().getRightAxisMinValue(), setting.minValue) &&
                    RPEditorSettingsInfo.areValuesEqual(getSettings().getRightAxisMaxValue(), setting.maxValue))
                return;

            getSettings().setRightAxisMinValue(setting.minValue);
            getSettings().setRightAxisMaxValue(setting.maxValue);
        }

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Use Right Axis

    private void setupUseRightAxis(RPEditorSettingsInfo setting)
    {
        // The toggle reads as on when single-axis mode is off.
        setting.displayBool = !getSettings().getSingleAxisMode();
    }

    private void useRightAxisValueChanged(RPEditorSettingsInfo setting)
    {
        // Stores the inverse. While single-axis mode is on, addAxisConfigSettings leaves out the
        // right-axis rows whenever the list is built.
        getSettings().setSingleAxisMode(!setting.displayBool);

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region Visualization

    private void setupVisualization(RPEditorSettingsInfo setting, boolean isFirstVisualization)
    {
        // Shows the selection icon filled rather than outline-only.
        setting.selectionIconOutlineOnly = false;

        // Converts this half's stored composite type to a visualization type in order to look up
        // its icon.
        VisualizationType vizType = VisualizationHelper.convertTolVisualizationType(isFirstVisualization ? getSettings() .getCompositeChartType1(): getSettings().getCompositeChartType2());
        setting.selectionIcon  = VisualizationHelper.resolveVisualizationIcon(vizType);
    }

    /**
     * Lists the chart types allowed for one composite half, with COLUMN first.
     */
    private void showVisualizationList(RPEditorSettingsBaseCell cell, boolean isFirstChart)
    {
        ArrayList items = new ArrayList();

        items.add(createItemForVisualization(DashboardChartType.COLUMN, cell.getCurrentHeight(), isFirstChart));
        // Stacked column is offered only if the other half is not already stacked column. Example:
        // if chart2 is STACKED_COLUMN, the chart1 list has six items instead of seven.
        if ((isFirstChart && getSettings().getCompositeChartType2() != DashboardChartType.STACKED_COLUMN)||
            (!isFirstChart && getSettings().getCompositeChartType1() != DashboardChartType.STACKED_COLUMN))
        {
            items.add(createItemForVisualization(DashboardChartType.STACKED_COLUMN, cell.getCurrentHeight(), isFirstChart));
        }
        items.add(createItemForVisualization(DashboardChartType.AREA, cell.getCurrentHeight(), isFirstChart));
        items.add(createItemForVisualization(DashboardChartType.LINE, cell.getCurrentHeight(), isFirstChart));
        items.add(createItemForVisualization(DashboardChartType.STEP_AREA, cell.getCurrentHeight(), isFirstChart));
        items.add(createItemForVisualization(DashboardChartType.STEP_LINE, cell.getCurrentHeight(), isFirstChart));
        items.add(createItemForVisualization(DashboardChartType.SPLINE_AREA, cell.getCurrentHeight(), isFirstChart));

        cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForVisualization(DashboardChartType chartType, int height, final boolean isFirstChart)
    {
        // The serialized chart type is the context that visualizationSelected reads back.
        String name = DashboardEnumSerialization.writeChartType(chartType);

        // The item is selected when it matches the stored type of the same half.
        boolean selected = isFirstChart? getSettings().getCompositeChartType1() == chartType: getSettings().getCompositeChartType2() == chartType;
        VisualizationType vizType = VisualizationHelper.convertTolVisualizationType(chartType);

        // The icon and title are both derived from the item's visualization type.
        CPPopupListItem item = new CPPopupListItem(VisualizationHelper.resolveVisualizationIcon(vizType), 0, VisualizationHelper.resolveTitle(VisualizationHelper.uniqueIdentifier(vizType)), selected, name, height, new CancellableObjectBlock()
        {
            public boolean invoke(Object context)
            {
                RPEditorCategoryChartSettingsProvider.this.visualizationSelected((String) context, isFirstChart);

                return true;
            }
        });

        return item;
    }

    private void visualizationSelected(String newVisualization, boolean isFirstChart)
    {
        // Only the half that opened the popup is changed.
        if (isFirstChart)
            getSettings().setCompositeChartType1(DashboardEnumDeserialization.readChartType(newVisualization));
        else
            getSettings().setCompositeChartType2(DashboardEnumDeserialization.readChartType(newVisualization));

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion

    ///region ChartOnTop

    private void setupChartOnTop(RPEditorSettingsInfo setting)
    {
        // Shows chart1 when the swapped flag is set, and chart2 otherwise.
        setting.displayString = NativeEMLocalizeUtil.localize(getSettings().getCompositeChartTypesSwapped()? EMLocalizationKeys.chart1: EMLocalizationKeys.chart2);
    }

    private void showChartOnTopList(RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();

        // chart1 is selected when swapped and chart2 when not, so exactly one item is marked.
        items.add(createItemForChart(EMLocalizationKeys.chart1, getSettings().getCompositeChartTypesSwapped(), cell.getCurrentHeight()));
        items.add(createItemForChart(EMLocalizationKeys.chart2, !getSettings().getCompositeChartTypesSwapped(), cell.getCurrentHeight()));

        cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForChart(String chartIdentifier, boolean selected, int height)
    {
        // The unlocalized key is the context, while the item's title is its localized text.
        String name = chartIdentifier;

        CPPopupListItem item = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(chartIdentifier), selected, name, height, new CancellableObjectBlock()
        {
            public boolean invoke(Object context)
            {
                RPEditorCategoryChartSettingsProvider.this.chartOnTopChanged((String) context);

                return true;
            }
        });

        return item;
    }

    private void chartOnTopChanged(String newChartOnTop)
    {
        // The flag is set only when the key equals the literal "Chart1"; any other key clears it.
        getSettings().setCompositeChartTypesSwapped(newChartOnTop.equals("Chart1"));

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }
    ///endregion

    ///region Text Alignment Property

    private void setupTextAlignment(RPEditorSettingsInfo setting)
    {
        // The icon follows the stored Y-axis label alignment.
        setting.selectionIcon = getAlignmentIcon(getSettings().getYAxisLabelAlignment());
    }

    /**
     * Which item is selected comes from the alignment passed in, not from the settings.
     */
    private void showTextAlignmentList(RPEditorSettingsBaseCell cell, DashboardTextAlignment selectedTextAlignment)
    {
        ArrayList items = new ArrayList();

        // Three items, left, center and right, each with its own icon.
        items.add(createItemForTextAlignmentType(DashboardTextAlignment.LEFT, EMIcons.icons().getAlignLeftIcon(), selectedTextAlignment == DashboardTextAlignment.LEFT, cell.getCurrentHeight()));
        items.add(createItemForTextAlignmentType(DashboardTextAlignment.CENTER, EMIcons.icons().getAlignCenterIcon(), selectedTextAlignment == DashboardTextAlignment.CENTER, cell.getCurrentHeight()));
        items.add(createItemForTextAlignmentType(DashboardTextAlignment.RIGHT, EMIcons.icons().getAlignRightIcon(), selectedTextAlignment == DashboardTextAlignment.RIGHT, cell.getCurrentHeight()));

        cell.showCellPopup(items);
    }

    private CPPopupListItem createItemForTextAlignmentType(DashboardTextAlignment type, PathIcon icon, boolean selected, int height)
    {
        // The serialized alignment is both the localization key for the title and the item's
        // context.
        String name = DashboardEnumSerialization.writeTextAlignment(type);

        CPPopupListItem item = new CPPopupListItem(icon, 0, NativeEMLocalizeUtil.localize(name), selected, name, height, new CancellableObjectBlock()
        {
            public boolean invoke(Object context)
            {
                RPEditorCategoryChartSettingsProvider.this.textAlignmentSelected((String) context);

                return true;
            }
        });

        return item;
    }

    private void textAlignmentSelected(String newTextAlignment)
    {
        // Reads the serialized alignment back, stores it as the Y-axis label alignment and
        // requests a refresh.
        DashboardTextAlignment textAlignment = DashboardEnumDeserialization.readTextAlignment(newTextAlignment);

        getSettings().setYAxisLabelAlignment(textAlignment);

        notifySettingsUpdated(true /* requiresChartRefresh */);
    }

    ///endregion
}
