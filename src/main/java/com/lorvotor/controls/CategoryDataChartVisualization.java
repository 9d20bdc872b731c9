/*
 * Builds the series and axes of category-based dashboard charts on top of the base visualization.
 * The supported kinds are column, bar, line, area, spline, step, their stacked forms,
 * scatter/bubble and time series. For each value column, addSeries first lets the base class run,
 * then works out the effective chart type. It uses the inherited "has created" flags to decide
 * which axes this call must register, and adds one series, bound to an X and a Y axis, to the data
 * chart. Stacked charts build one parent series on the first call, and later calls append
 * fragments to it. Forecast, outlier and range columns are added as overlay series, and time
 * series charts turn off drill-down and drill-up.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

/**
 * Category-axis specialization of DataChartVisualization. The stacked parent, the axis-created
 * flags and the active marker list are reached through inherited accessors, so they persist across
 * successive addSeries calls for the same chart.
 */
public class CategoryDataChartVisualization extends DataChartVisualization {
  public CategoryDataChartVisualization() { }

  public CategoryDataChartVisualization(String contextId) { super(contextId); }


  /**
   * Called once per value column; index is the series position and is handed to every series
   * factory and layer helper. The order is fixed: base call, label settings and axis flags, one
   * switch case that builds and registers the series, then unhiding, layers and a zoom refresh.
   */
  @Override
  protected void addSeries(IDataTable table, double[] itemsSource,
      Object[] categoryItems, Object[] seriesPropertyNames,
      FormattingSpec formattingSpec,
      RVDataChartNumericAxisLocation axisLocation,
      String columnValueNameInGroup, String columnName, int index,
      int columnIndex, double radiusValue, boolean animate) {

    // The base implementation runs before anything is built here, so whatever it prepares is in
    // place before the axes and series below are created.
    super.addSeries(table, itemsSource, categoryItems, seriesPropertyNames,
        formattingSpec, axisLocation, columnValueNameInGroup, columnName,
        index, columnIndex, radiusValue, animate);

    // Stays null for any type the switch does not handle; the default case leaves it null and the
    // layer helpers at the end receive null.
    IRVDataVisualizationNativeElement series = null;
    // These three flags become true only on the call that first claims an axis slot, and they gate
    // the addAxis calls below. Later series still build their own axis objects, but most cases do
    // not register those objects with the chart.
    boolean createXCategoryAxis = false;
    boolean createYCategoryAxisLeft = false;
    boolean createYCategoryAxisRight = false;
    VisualizationType visualizationType = widgetWrapper.widgetType;

    // For a composite chart the column's own combo type decides which series is built, so
    // successive calls on one composite chart can take different switch cases.
    if (visualizationType == VisualizationType.COMPOSITE_CHART) {
      visualizationType = VisualizationHelper
          .convertTolVisualizationType(getComboColumnType());
    }

    // Five units of padding, passed to createAxisLabelSettings on the sides each call below
    // selects; zero is passed for the remaining sides.
    int padding = 5;

    RVDataChartAxisLabelSettings labelSettings;
    // Only the first call gets real X label settings and sets createXCategoryAxis. Every later
    // call installs a new settings object with labels hidden, so repeated series do not show a
    // second set of X labels.
    if (!this.getHasCreatedXAxis()) {
      labelSettings = this.createAxisLabelSettings(0, padding, 0,
          padding);
      this.setXAxisLabelSettings(labelSettings);

      if (visualizationType == VisualizationType.BAR_CHART) {
        labelSettings
            .setHorizontalAlignment(RVDataChartHorizontalAlignment.RIGHT);
      }

      this.setHasCreatedXAxis(true);
      createXCategoryAxis = true;
    } else {
      labelSettings = new RVDataChartAxisLabelSettings();
      this.setXAxisLabelSettings(labelSettings);
      labelSettings.setIsVisible(false);
    }

    // The left and right Y slots are tracked separately, so a chart with series on both sides
    // claims two numeric axes. Example: first series LEFT sets the left flag; second series RIGHT
    // sets the right flag; a third LEFT series sets neither. A location that is neither LEFT nor
    // RIGHT claims no Y slot.
    if (!this.getHasCreatedYAxisLeft()
        && (axisLocation == RVDataChartNumericAxisLocation.LEFT)) {
      labelSettings = this.createAxisLabelSettings(padding, padding, padding,
          0);
      this.setYAxisLabelSettingsLeft(labelSettings);
      this.setHasCreatedYAxisLeft(true);
      createYCategoryAxisLeft = true;
    }

    if (!this.getHasCreatedYAxisRight()
        && (axisLocation == RVDataChartNumericAxisLocation.RIGHT)) {
      labelSettings = this.createAxisLabelSettings(padding, padding, padding,
          0);
      this.setYAxisLabelSettingsRight(labelSettings);
      // Only the right-side settings are explicitly marked with their location.
      labelSettings.setNumericAxisLocation(RVDataChartNumericAxisLocation.RIGHT);
      this.setHasCreatedYAxisRight(true);
      createYCategoryAxisRight = true;
    }

    // Scales with screen density: 1.0 at density 1, 3.0 at density 3. It is applied to the line,
    // area, spline, step and stacked-area series below.
    double lineThickness = 1.0f
        * NativeUtility.utility().getScreenDensity();
    // Each case sets the zoom directions (horizontal for column-style types, vertical for
    // bar-style types, both for scatter and bubble), builds the item list and axes, creates the
    // series, and registers them with the chart.
    switch (visualizationType) {
    case STACKED_COLUMN_CHART: {
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      if (visualizationType == VisualizationType.COMPOSITE_CHART) {
        setUseSharedXAxis(true);
        setUseSharedYAxis(true);
      }
      // Converts the raw values and category labels into the item list that the axes and series
      // bind to through the property names "Title" for categories and "Value" for values.
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      // Whether to stack by percentage depends on both the percentage-distributed setting and the
      // chart type.
      boolean isStacked100Enabled = isStackMode100Enabled(this.getSettings()
          .getIsPercentageDistributed(), visualizationType);
      // Only the first stacked call creates the parent series and its axes. Later calls skip this
      // block, add no axes or parent series, and only append a fragment below.
      if (this.getStackedParent() == null) {
        RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
            formattingSpec, axisLocation);
        RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
            cachedCategoryData, "Title");
        // The 100% parent and the plain parent get identical settings; only the class differs, and
        // it decides the cast used when fragments are appended.
        if (isStacked100Enabled) {
          RVDataChartStacked100ColumnSeries stacked100ColumnSeries = new RVDataChartStacked100ColumnSeries();
          series = stacked100ColumnSeries;
          stacked100ColumnSeries.setIsTransitionInEnabled(animate);
          stacked100ColumnSeries.setMarkerThickness(2.25);
          stacked100ColumnSeries.setXAxis(categoryXAxisCategory);
          stacked100ColumnSeries.setYAxis(numericYAxis);
        } else {
          RVDataChartStackedColumnSeries stackedColumnSeries = new RVDataChartStackedColumnSeries();
          series = stackedColumnSeries;
          stackedColumnSeries.setIsTransitionInEnabled(animate);
          stackedColumnSeries.setMarkerThickness(2.25);
          stackedColumnSeries.setXAxis(categoryXAxisCategory);
          stackedColumnSeries.setYAxis(numericYAxis);
        }
        if (visualizationType != VisualizationType.COMPOSITE_CHART
            && createXCategoryAxis) {
          this.getDataChart()
              .addAxis(DashboardChartType.STACKED_COLUMN, categoryXAxisCategory);
        }
        // The numeric axis is registered only on the call that claimed its left or right slot.
        if (createYCategoryAxisLeft || createYCategoryAxisRight) {
          this.getDataChart()
              .addAxis(DashboardChartType.STACKED_COLUMN, numericYAxis);
        }
        this.getDataChart().addSeries(series);
        categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
        this.addCrosshairLayer(series, index);
        // The stored parent is cast back to the class chosen above when fragments are added. The
        // percentage setting must therefore not change between calls for the same chart, or the
        // cast throws ClassCastException.
        this.setStackedParent((RVDataChartSeries) series);
        // The parent gets the same item list as its first fragment.
        this.getStackedParent().setItemsSource(cachedCategoryData);
      }

      // Each column becomes one fragment with its own label and index, built from this call's item
      // list and bound to "Value".
      series = this.createStackedFragmentSeries(cachedCategoryData, null,
          null, "Value", columnName, index, animate);

      if (isStacked100Enabled) {
        ((RVDataChartStacked100ColumnSeries) this.getStackedParent())
            .addSeries(series);
      } else {
        ((RVDataChartStackedColumnSeries) this.getStackedParent())
            .addSeries(series);
      }
      break;
    }
    // Same parent-and-fragment scheme as stacked columns. Here the category X axis is registered
    // whenever the parent is created, and the numeric axis only when this call claimed the left Y
    // slot.
    case STACKED_AREA_CHART: {
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      boolean isStacked100Enabled = isStackMode100Enabled(this.getSettings()
          .getIsPercentageDistributed(), visualizationType);
      RVDataChartStackedFragmentSeries stackedFragmentSeries;
      if (this.getStackedParent() == null) {
        RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
            formattingSpec, axisLocation);
        RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
            cachedCategoryData, "Title");
        if (isStacked100Enabled) {
          RVDataChartStacked100AreaSeries stacked100AreaSeries = new RVDataChartStacked100AreaSeries();
          series = stacked100AreaSeries;
          stacked100AreaSeries.setIsTransitionInEnabled(animate);
          stacked100AreaSeries.setMarkerThickness(2.25);
          stacked100AreaSeries.setXAxis(categoryXAxisCategory);
          stacked100AreaSeries.setYAxis(numericYAxis);
        } else {
          RVDataChartStackedAreaSeries stackedAreaSeries = new RVDataChartStackedAreaSeries();
          series = stackedAreaSeries;
          stackedAreaSeries.setIsTransitionInEnabled(animate);
          stackedAreaSeries.setMarkerThickness(2.25);
          stackedAreaSeries.setXAxis(categoryXAxisCategory);
          stackedAreaSeries.setYAxis(numericYAxis);
        }
        this.getDataChart()
            .addAxis(DashboardChartType.STACKED_AREA, categoryXAxisCategory);
        if (createYCategoryAxisLeft) {
          this.getDataChart()
              .addAxis(DashboardChartType.STACKED_AREA, numericYAxis);
        }
        this.getDataChart().addSeries(series);
        categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
        // A highlight layer is attached to the parent series as well as the crosshair layer.
        this.addCategoryHighlightLayer(series, index);
        this.addCrosshairLayer(series, index);
        this.setStackedParent((RVDataChartSeries) series);
        this.getStackedParent().setItemsSource(cachedCategoryData);
      }

      stackedFragmentSeries = this.createStackedFragmentSeries(
          cachedCategoryData, null, null, "Value", columnName, index,
          animate);
      series = stackedFragmentSeries;
      // Fragments get the density-scaled thickness and a marker outline in the widget background
      // color.
      stackedFragmentSeries.setThickness(lineThickness);
      stackedFragmentSeries.setMarkerOutline(this.getTheme()
          .getWidgetBackgroundColor());

      // When containsOnlyOneValue reports a lone value, markers are toggled for this fragment
      // through the stacked variant of the marker helper.
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForStackedSeries(stackedFragmentSeries, index);
      }

      if (isStacked100Enabled) {
        ((RVDataChartStacked100AreaSeries) this.getStackedParent())
            .addSeries(series);
      } else {
        ((RVDataChartStackedAreaSeries) this.getStackedParent())
            .addSeries(series);
      }
      // The fragment, not the parent, is recorded in the active marker list; column and bar cases
      // record nothing there.
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Plain columns: every call creates fresh axes and a series, but an axis is registered only on
    // the call that claimed its slot. Shared-axis mode is turned on before that.
    case COLUMN_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartColumnSeries columnSeries;

      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      // Same spacing values (overlap -0.2, gap 0.4) as the bar case sets on its category Y axis.
      categoryXAxisCategory.setOverlap(-0.2);
      categoryXAxisCategory.setGap(0.4);
      columnSeries = createColumnSeries(cachedCategoryData,
          categoryXAxisCategory, numericYAxis, "Value",
          columnName, index, animate);
      series = columnSeries;
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.COLUMN,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.COLUMN, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      break;
    }
    // Same shape as the column case, plus density-scaled thickness, a single-value marker toggle,
    // and entry in the active marker list. The background color is passed to the factory.
    case AREA_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartAreaSeries areaSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      areaSeries = createAreaSeries(cachedCategoryData, categoryXAxisCategory,
          numericYAxis, "Value", columnName, index,
          this.getTheme().getWidgetBackgroundColor(), animate);
      series = areaSeries;
      areaSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForSeries(areaSeries, index);
      }
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.AREA,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.AREA, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Axes swap roles here: categories on Y, numbers on X, and zoom is vertical only. The category
    // Y axis is registered whenever the parent is created, and the numeric X axis only when this
    // call also created the X label settings.
    case STACKED_BAR_CHART: {
      this.setAllowVerticalZoom(true);
      this.setAllowHorizontalZoom(false);
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      boolean isStacked100Enabled = isStackMode100Enabled(this.getSettings()
          .getIsPercentageDistributed(), visualizationType);
      RVDataChartStackedBarSeries stackedBarSeries;
      if (this.getStackedParent() == null) {
        RVDataChartNumericXAxis xAxis = createNumericXAxis(formattingSpec,
            axisLocation);
        RVDataChartCategoryYAxis yAxis = createCategoryYAxis(
            cachedCategoryData, "Title");
        if (isStacked100Enabled) {
          RVDataChartStacked100BarSeries stacked100BarSeries = new RVDataChartStacked100BarSeries();
          series = stacked100BarSeries;
          stacked100BarSeries.setIsTransitionInEnabled(animate);
          stacked100BarSeries.setMarkerThickness(2.25);
          stacked100BarSeries.setYAxis(yAxis);
          stacked100BarSeries.setXAxis(xAxis);
        } else {
          RVDataChartStackedBarSeries stackedBarSeries1 = new RVDataChartStackedBarSeries();
          series = stackedBarSeries1;
          stackedBarSeries1.setIsTransitionInEnabled(animate);
          stackedBarSeries1.setMarkerThickness(2.25);
          stackedBarSeries1.setYAxis(yAxis);
          stackedBarSeries1.setXAxis(xAxis);
        }
        this.getDataChart().addAxis(DashboardChartType.STACKED_BAR, yAxis);
        if (createXCategoryAxis) {
          this.getDataChart()
              .addAxis(DashboardChartType.STACKED_COLUMN, xAxis);
        }
        this.getDataChart().addSeries(series);
        yAxis.setUseEnhancedIntervalManagement(true);
        this.addCrosshairLayer(series, index);
        this.setStackedParent((RVDataChartSeries) series);
        this.getStackedParent().setItemsSource(cachedCategoryData);
      }
      // Appended to the parent that was created on the first stacked bar call, under the same cast
      // rule as the other stacked cases.
      series = createStackedFragmentSeries(cachedCategoryData, null, null,
          "Value", columnName, index, animate);
      if (isStacked100Enabled) {
        ((RVDataChartStacked100BarSeries) this.getStackedParent())
            .addSeries(series);
      } else {
        stackedBarSeries = (RVDataChartStackedBarSeries) this.getStackedParent();
        stackedBarSeries.addSeries(series);
      }
      break;
    }
    // Bars use a numeric X axis at the given location and a category Y axis. Both axes are
    // registered only on the call that created the X label settings, so later series never add a
    // right-side numeric axis.
    case BAR_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(true);
      this.setAllowHorizontalZoom(false);
      RVDataChartBarSeries barSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericXAxis numericXAxis = createNumericXAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryYAxis categoryYAxisCategory = createCategoryYAxis(
          cachedCategoryData, "Title");
      categoryYAxisCategory.setOverlap(-0.2);
      categoryYAxisCategory.setGap(0.4);
      barSeries = createBarSeries(cachedCategoryData, numericXAxis,
          categoryYAxisCategory, "Value", columnName, index,
          animate);
      series = barSeries;
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.BAR, numericXAxis);
        this.getDataChart().addAxis(DashboardChartType.BAR,
            categoryYAxisCategory);
      }
      this.getDataChart().addSeries(series);
      categoryYAxisCategory.setUseEnhancedIntervalManagement(true);
      break;
    }
    // Same flow as the area case, using the spline-area factory.
    case SPLINE_AREA_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartSplineAreaSeries splineAreaSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      splineAreaSeries = createSplineAreaSeries(cachedCategoryData,
          categoryXAxisCategory, numericYAxis, "Value", columnName,
          index, this.getTheme().getWidgetBackgroundColor(), animate);
      series = splineAreaSeries;
      splineAreaSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForSeries(splineAreaSeries, index);
      }
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.SPLINE_AREA,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.SPLINE_AREA,
            numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Scatter and bubble share one path. Items come straight from categoryItems, in order;
    // itemsSource and the Y slot flags are not used. Points bind to "XValue", "YValue", "Title"
    // and "RadiusValue".
    case SCATTER_CHART:
    case BUBBLE_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(true);
      this.setAllowHorizontalZoom(true);
      ArrayList data = new ArrayList();
      // categoryItems must be non-null; an empty array gives a series with no items.
      for (int i = 0; i < categoryItems.length; i++) {
        Object item = categoryItems[i];
        data.add(item);
      }
      // Both axes come from the scatter axis specs, not formattingSpec. Their locations are fixed
      // at bottom and left, whatever axisLocation says.
      RVDataChartNumericXAxis xAxis = createNumericXAxis(
          this.getScatterXAxisSpec(), RVDataChartNumericAxisLocation.BOTTOM);
      RVDataChartNumericYAxis yAxis = createNumericYAxis(
          this.getScatterYAxisSpec(), RVDataChartNumericAxisLocation.LEFT);
      xAxis.setTitle(this.getXAxisTitle(), this.getTheme().getForegroundColor());
      yAxis.setTitle(this.getYAxisTitle(), this.getTheme().getForegroundColor());
      series = createBubbleSeries(data, xAxis, yAxis, "XValue",
          "YValue", "Title", "RadiusValue",
          columnName, index, animate);
      // Both axes are registered only on the first call, together with the X label settings.
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.BUBBLE, xAxis);
        this.getDataChart().addAxis(DashboardChartType.BUBBLE, yAxis);
      }
      this.getDataChart().addSeries(series);
      break;
    }
    // Standard line series on a category X axis, with density-scaled thickness and a single-value
    // marker toggle.
    case LINE_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartLineSeries lineSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      lineSeries = createLineSeries(cachedCategoryData, categoryXAxisCategory,
          numericYAxis, "Value", columnName, index,
          this.getTheme().getWidgetBackgroundColor(), animate);
      series = lineSeries;
      lineSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForSeries(lineSeries, index);
      }
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.LINE,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.LINE, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Same flow as the line case, using the step-line factory, which takes no background color.
    case STEP_LINE_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartStepLineSeries stepLineSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      stepLineSeries = createStepLineSeries(cachedCategoryData,
          categoryXAxisCategory, numericYAxis, "Value", columnName,
          index, animate);
      series = stepLineSeries;
      stepLineSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForSeries(stepLineSeries, index);
      }
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.STEP_LINE,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.STEP_LINE, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Same flow as the step-line case, using the step-area factory; this case has no single-value
    // marker toggle.
    case STEP_AREA_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartStepAreaSeries stepAreaSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      stepAreaSeries = createStepAreaSeries(cachedCategoryData,
          categoryXAxisCategory, numericYAxis, "Value", columnName,
          index, animate);
      series = stepAreaSeries;
      stepAreaSeries.setThickness(lineThickness);
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.STEP_AREA,
            categoryXAxisCategory);
      }
      if (createYCategoryAxisLeft || createYCategoryAxisRight) {
        this.getDataChart().addAxis(DashboardChartType.STEP_AREA, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Unlike the line case, the numeric axis here is tied to createXCategoryAxis, not to the Y
    // slot flags, so both axes are added together on the first call only.
    case SPLINE_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartSplineSeries splineSeries;
      ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
          categoryItems, seriesPropertyNames, columnValueNameInGroup,
          columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartCategoryXAxis categoryXAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      splineSeries = createSplineSeries(cachedCategoryData,
          categoryXAxisCategory, numericYAxis, "Value", columnName,
          index, this.getTheme().getWidgetBackgroundColor(), animate);
      series = splineSeries;
      splineSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedCategoryData)) {
        this.toggleMarkersForSeries(splineSeries, index);
      }
      if (createXCategoryAxis) {
        this.getDataChart().addAxis(DashboardChartType.SPLINE,
            categoryXAxisCategory);
        this.getDataChart().addAxis(DashboardChartType.SPLINE, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Time series items come from processTimeSeriesDataColumn and are placed on an ordinal time
    // axis keyed by "Date".
    case TIME_SERIES_CHART: {
      this.setUseSharedXAxis(true);
      this.setUseSharedYAxis(true);
      this.setAllowVerticalZoom(false);
      this.setAllowHorizontalZoom(true);
      RVDataChartLineSeries lineSeries;
      ArrayList cachedTimeSeriesData = processTimeSeriesDataColumn(
          itemsSource, categoryItems, seriesPropertyNames,
          columnValueNameInGroup, columnName, index);
      RVDataChartNumericYAxis numericYAxis = createNumericYAxis(
          formattingSpec, axisLocation);
      RVDataChartOrdinalTimeXAxis categoryXAxisOrdinalCategory = createOrdinalTimeXAxis(
          cachedTimeSeriesData, "Date");
      lineSeries = createLineSeries(cachedTimeSeriesData,
          categoryXAxisOrdinalCategory, numericYAxis, "Value",
          columnName, index, this.getTheme().getWidgetBackgroundColor(),
          animate);
      series = lineSeries;
      lineSeries.setThickness(lineThickness);
      if (this.containsOnlyOneValue(cachedTimeSeriesData)) {
        this.toggleMarkersForSeries(lineSeries, index);
      }
      // Both axes are registered only when this call claimed the left Y slot; a series on the
      // right adds no axis.
      if (createYCategoryAxisLeft) {
        this.getDataChart().addAxis(DashboardChartType.LINE,
            categoryXAxisOrdinalCategory);
        this.getDataChart().addAxis(DashboardChartType.LINE, numericYAxis);
      }
      this.getDataChart().addSeries(series);
      categoryXAxisOrdinalCategory.setUseEnhancedIntervalManagement(true);
      this.getActiveMarkerSeries().add(series);
      break;
    }
    // Any other type produces no series, yet the chart is still unhidden and the helpers below are
    // called with null.
    default:
      series = null;
      break;
    }

    // Runs for every type after the series is added.
    this.getDataChart().setIsHidden(false);

    // Layers are attached for this call's series, which in the stacked cases is the fragment just
    // appended.
    this.addCategoryHighlightLayer(series, index);
    this.addCrosshairLayer(series, index);
    // Refreshed last, so that the allow-zoom flags set inside the case are the ones applied.
    updateChartZoomSettings();
  }

  /**
   * Checks the widget type itself, so the combo type resolved for a composite chart plays no part
   * here.
   */
  protected boolean areStatisticalFunctionsEnabled() {
	  return widgetWrapper.widgetType != VisualizationType.TIME_SERIES_CHART;
  }

  /**
   * Compares the widget type only, so a composite chart never counts as a time series, even when
   * its columns resolve to one.
   */
  private boolean isTimeSeries() {
    return widgetWrapper.widgetType == VisualizationType.TIME_SERIES_CHART;
  }

  @Override
  public boolean canDrillDown() {
    // if the current chart is of type time series then we cant drill down to
    // the next group
    return !isTimeSeries() && super.canDrillDown();
  }

  @Override
  protected boolean canDrillDown(IDataTableResult model, int columnIndex,
      int rowIndex) {
    // if the current chart is of type time series then we cant drill down to
    // the next group
    return !isTimeSeries()
        && super.canDrillDown(model, columnIndex, rowIndex);
  }

  @Override
  protected boolean canDrillUp(IDataTableResult model) {
    // if the current chart is of type time series then we cant drill up
    return !isTimeSeries() && super.canDrillUp(model);
  }

  /**
   * Hit-tests at (x, y) using the series type derived from the widget type.
   */
  @Override
  protected ArrayList getTooltipItemsAtPoint(int x, int y) {
    return getCategoryTooltipItems(x, y,
        getTooltipSeriesType(widgetWrapper.widgetType));
  }

  /**
   * Forecast columns are drawn through processColumnWithColor with a translucent fill and a line
   * color derived from that fill.
   */
  @Override
  protected void processForecastColumn(IDataTable table, double[] itemsSource,
      Object[] categoryItems, Object[] seriesPropertyNames,
      FormattingSpec formattingSpec, String columnValueNameInGroup,
      String columnName, int index, boolean animate) {

    // The brush is looked up by series index, so the forecast takes its hue from the series at
    // that position.
    int seriesBrushColor = resolveBrushForSeriesIndex(index);
    int modifierIndex = 150; // this value should range from 0 - 255
    // Alpha 150 out of 255 is applied to the brush for the fill.
    int fillColor = ColorUtility.applyAlphaToColor(modifierIndex,
        seriesBrushColor);
    modifierIndex = 255; // this value should range from 0 - 255
    // Derived from the translucent fill, not from the raw brush, with alpha set to 255.
    int lineColor = ColorUtility.applyAlphaToColor(modifierIndex, fillColor);
    // Fixed at 1, not scaled by screen density as in addSeries.
    double lineThickness = 1;
    processColumnWithColor(table, itemsSource, categoryItems,
        seriesPropertyNames, formattingSpec, columnValueNameInGroup,
        columnName, index, fillColor, lineColor, lineThickness, animate);
  }

  /**
   * Outliers are drawn as an overlay in the theme highlight color. Bar charts go through
   * processColumnWithColor; every other type gets a point series on a new numeric axis placed on
   * the left.
   */
  @Override
  protected void processOutliersColumn(double[] itemsSource,
      Object[] categoryItems, Object[] seriesPropertyNames,
      String columnValueNameInGroup, String columnName,
      FormattingSpec formattingSpec, int index, boolean animate) {

    this.setUseSharedXAxis(true);
    this.setUseSharedYAxis(true);

    VisualizationType visualizationType = widgetWrapper.widgetType;
    int highlightColor = this.getTheme().getHighlightColor();
    // The bar path returns early, so none of the point-series code below runs for bar charts.
    if (visualizationType == VisualizationType.BAR_CHART) {
      processColumnWithColor(null, itemsSource, categoryItems,
          seriesPropertyNames, formattingSpec, columnValueNameInGroup,
          columnName, index, highlightColor, highlightColor, 1, animate);
      return;
    }

    ArrayList cachedCategoryData = processCategoryDataColumn(itemsSource,
        categoryItems, seriesPropertyNames, columnValueNameInGroup,
        columnName, highlightColor);

    RVDataChartNumericYAxis yAxis = createNumericYAxis(formattingSpec,
        RVDataChartNumericAxisLocation.LEFT);

    // Only the X axis differs between these branches: a category axis, or an ordinal time axis for
    // time series. Each branch adds only the point series; its axes are not passed to addAxis.
    if (visualizationType != VisualizationType.TIME_SERIES_CHART) {
      RVDataChartCategoryXAxis xAxisCategory = createCategoryXAxis(
          cachedCategoryData, "Title");
      RVDataChartPointSeries pointSeries = createPointSeries(
          cachedCategoryData, xAxisCategory, yAxis,
          "Value", columnName,
          highlightColor, animate);
      this.getDataChart().addSeries(pointSeries);
      xAxisCategory.setUseEnhancedIntervalManagement(true);
    } else {
      RVDataChartOrdinalTimeXAxis xAxisOrdinalTime = createOrdinalTimeXAxis(
          cachedCategoryData, "Title");
      RVDataChartPointSeries pointSeries = createPointSeries(
          cachedCategoryData, xAxisOrdinalTime, yAxis,
          "Value", columnName,
          highlightColor, animate);
      this.getDataChart().addSeries(pointSeries);
      xAxisOrdinalTime.setUseEnhancedIntervalManagement(true);
    }

  }

  /**
   * Draws a translucent band between the low and high values of each category. The low and high
   * arrays are assumed to line up with categoryItems by position.
   */
  @Override
  protected void processRangeColumn(double[] itemsSourceHigh,
      double[] itemsSourceLow, Object[] categoryItems,
      Object[] seriesPropertyNames, String columnValueNameInGroup,
      String columnName, FormattingSpec formattingSpec, int index,
      boolean animate) {

    // Types that do not support forecast ranges return before any state changes, including the
    // shared-axis flags.
    if (!VisualizationHelper.isForecastRangeSupportedInVisualization(widgetWrapper.widgetType)) {
      return;
    }

    this.setUseSharedXAxis(true);
    this.setUseSharedYAxis(true);

    int seriesBrushColor = resolveBrushForSeriesIndex(index);
    // Same alpha of 150 out of 255 as the forecast fill.
    int modifierIndex = 150; // this value should range from 0 - 255
    int seriesBrushColorTranslucent = ColorUtility.applyAlphaToColor(
        modifierIndex, seriesBrushColor);

    // Pairs each high and low value with its category into items bound by "LowValue" and
    // "HighValue".
    ArrayList cachedRangeData = processRangeDataColumn(itemsSourceHigh,
        itemsSourceLow, categoryItems, seriesPropertyNames,
        columnValueNameInGroup, columnName,
        seriesBrushColorTranslucent);

    RVDataChartNumericYAxis yAxis = createNumericYAxis(formattingSpec,
        RVDataChartNumericAxisLocation.LEFT);
    // Time series get an ordinal time axis keyed by "Date"; other types get a category axis keyed
    // by "Title". As with outliers, only the series is added to the chart.
    if (widgetWrapper.widgetType == VisualizationType.TIME_SERIES_CHART) {
      RVDataChartOrdinalTimeXAxis xAxisOrdinalTime = createOrdinalTimeXAxis(
          cachedRangeData, "Date");
      RVDataChartRangeAreaSeries rangeAreaSeries = createRangeAreaSeries(
          cachedRangeData, xAxisOrdinalTime, yAxis,
          "LowValue", "HighValue",
          columnName, seriesBrushColorTranslucent, animate);
      this.getDataChart().addSeries(rangeAreaSeries);
      xAxisOrdinalTime.setUseEnhancedIntervalManagement(true);
    } else {
      RVDataChartCategoryXAxis xAxisCategory = createCategoryXAxis(
          cachedRangeData, "Title");
      RVDataChartRangeAreaSeries rangeAreaSeries = createRangeAreaSeries(
          cachedRangeData, xAxisCategory, yAxis,
          "LowValue", "HighValue",
          columnName, seriesBrushColorTranslucent, animate);
      this.getDataChart().addSeries(rangeAreaSeries);
      xAxisCategory.setUseEnhancedIntervalManagement(true);
    }
  }

  /**
   * Returns the cells of column 0, which category charts use for their category items.
   */
  @Override
  protected Object[] resolveAdditionalData(IDataTableResult model) {
    // we always need the first column in category based charts
    return DataTableResultHelper.getCellsForColumnAtIndex(model, 0);
  }

  /**
   * Adds nothing beyond the base behaviour.
   */
  @Override
  public void sizeChanged(int width, int height) {
    super.sizeChanged(width, height);
  }

  @Override
  public void stateChanged() {
    // The base state handling runs first. Zoom settings are then refreshed so they match the new
    // state.
    super.stateChanged();

    updateChartZoomSettings();

    // The chart is flushed only when both conditions hold: the widget is maximized and exporting.
    if (isMaximized && this.getIsExporting()) {
      this.getDataChart().flush();
    }
  }

}
