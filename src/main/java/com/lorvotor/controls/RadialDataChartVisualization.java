/*
 * Builds a radial line chart from category data. Each addSeries call prepares label settings, gets
 * or creates a shared category angle axis and a shared numeric radius axis, and binds a new radial
 * line series to both before adding it to the data chart. The two has-created flags ensure that
 * only the first call gets visible axis labels and registers the axes with the chart. Later calls
 * reuse the stored axes because shared axes are switched on and the left numeric axis is already
 * set. Every call also records its formatting spec under the running series count.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RadialDataChartVisualization extends CategoryDataChartVisualization {
	/**
	 * Set by the first addSeries call; from then on, value-axis label settings are created hidden.
	 */
	private boolean _hasCreatedAngleAxis;
	protected boolean setHasCreatedAngleAxis(boolean value) {
		_hasCreatedAngleAxis = value;
		return value;
	}
	
	protected boolean getHasCreatedAngleAxis() {
		return _hasCreatedAngleAxis;
	}
	
	private boolean _hasCreatedValueAxis;
	protected boolean setHasCreatedValueAxis(boolean value) {
		_hasCreatedValueAxis = value;
		return value;
	}
	
	protected boolean getHasCreatedValueAxis() {
		return _hasCreatedValueAxis;
	}

	private RVDataChartAxisLabelSettings _valueAxisLabelSettings;
	protected RVDataChartAxisLabelSettings setValueAxisLabelSettings(RVDataChartAxisLabelSettings value) {
		_valueAxisLabelSettings = value;
		return value;
	}
	
	protected RVDataChartAxisLabelSettings getValueAxisLabelSettings() {
		return _valueAxisLabelSettings;
	}
	
	private RVDataChartAxisLabelSettings _angleAxisLabelSettings;
	protected RVDataChartAxisLabelSettings setAngleAxisLabelSettings(RVDataChartAxisLabelSettings value) {
		_angleAxisLabelSettings = value;
		return value;
	}
	
	protected RVDataChartAxisLabelSettings getAngleAxisLabelSettings() {
		return _angleAxisLabelSettings;
	}
	
	public RadialDataChartVisualization(String contextId) {
		super(contextId);
		
	}
	
	/**
	 * Returns the stored axis when shared X is on and an axis exists. addSeries turns shared X on
	 * before calling this, so from the second series onward the angle label settings passed here
	 * are never applied.
	 */
	protected RVDataChartCategoryAngleAxis createCategoryAngleAxis(ArrayList preparedDataItemsRows, String categoryMemberPath) {
		RVDataChartCategoryAngleAxis oldCategoryAxis = (RVDataChartCategoryAngleAxis)getCategoryAxis();
		
		if ((getUseSharedXAxis() == true) && oldCategoryAxis != null) {
			return oldCategoryAxis;
		}
		
		RVDataChartCategoryAngleAxis categoryAngleAxis = new RVDataChartCategoryAngleAxis();
		
		// Opacity 0 makes the axis line and major lines invisible when the X axis is hidden, while
		// ticks take the widget background colour.
		double opacity = getSettings().getShowAxisX() ? DashboardTheme.OPACITY_60 : 0;
		int axisLineColor = ColorUtility.transitionAlpha(getTheme().getForegroundColor(), opacity);
		
		categoryAngleAxis.setStroke(axisLineColor);
		categoryAngleAxis.setMajorStroke(axisLineColor);
		categoryAngleAxis.setTickStroke(getTheme().getWidgetBackgroundColor());
		categoryAngleAxis.setLabelSettings(getAngleAxisLabelSettings());
		categoryAngleAxis.setAngleOffset(15);
		categoryAngleAxis.setLabelMode(RVDataChartAxisAngleLabelMode.CLOSEST_POINT);
		categoryAngleAxis.setLabelMemberPath(categoryMemberPath);
		categoryAngleAxis.setItemsSource(preparedDataItemsRows);
		setCategoryAxis(categoryAngleAxis);
		
		return categoryAngleAxis;
	}
	
	protected RVDataChartNumericRadiusAxis createNumericRadiusAxis(FormattingSpec formattingSpec, RVDataChartNumericAxisLocation axisLocation) {
		// The widget type is only used to configure a newly created axis; a composite chart
		// substitutes the type of its combo column.
		VisualizationType visualizationType = widgetWrapper.widgetType;
		
		if (visualizationType == VisualizationType.COMPOSITE_CHART) {
			visualizationType = VisualizationHelper.convertTolVisualizationType(getComboColumnType());
		}
		
		RVDataChartNumericRadiusAxis numericAxis = (RVDataChartNumericRadiusAxis)getNumericAxisLeft();
		
		// Only the first call builds the axis. Min and max are applied only when the settings hold
		// a non-null value; otherwise they are left unset.
		if (getNumericAxisLeft() == null) {
			setNumericAxisLeftFormattingSpec(formattingSpec);
			numericAxis = new RVDataChartNumericRadiusAxis();
			numericAxis.setVisualization(visualizationType);
			double opacity = getSettings().getShowAxisY() ? (DashboardTheme.OPACITY_20) : 0;
			int strokeColor = ColorUtility.transitionAlpha (getTheme().getForegroundColor(), opacity);
			numericAxis.setStroke(strokeColor);
			
			numericAxis.setIsLogarithmic(getSettings().getLeftAxisLogarithmic());
			
			if (NullUtil.nullableNotEquals(getSettings().getLeftAxisMinValue(), null)) {
				numericAxis.setMinimumValue(NativeDataLayerUtility.toDouble(getSettings().getLeftAxisMinValue()));
			}
			
			if (NullUtil.nullableNotEquals(getSettings().getLeftAxisMaxValue(), null)) {
				numericAxis.setMaximumValue(NativeDataLayerUtility.toDouble(getSettings().getLeftAxisMaxValue()));
			}
			
			numericAxis.setLabelSettings(getValueAxisLabelSettings());
			setNumericAxisLeft(numericAxis);
		}
		
		// The spec is keyed by the series count before incrementing, so the first call stores it
		// under "0" and leaves the total at 1. The axis keeps the spec saved when it was created.
		getNumericAxisFormattingSpecs().put(Integer.toString(getTotalSeries()), formattingSpec);
		setTotalSeries(getTotalSeries() + 1);
		numericAxis.setFormattingSpec(getNumericAxisLeftFormattingSpec());
		return numericAxis;
	}
	
	protected RVDataChartRadialLineSeries createRadialLineSeries( ArrayList preparedDataItemsRows,
			IRVDataVisualizationNativeElement categoryAxis,
			RVDataChartNumericRadiusAxis numericAxis, String numericMemberPath, String columnName, int columnColor, int markerColor, boolean hasTransitionEnabled) {
		// Keeps the largest row count seen across series, so rows of 5 then 3 leave the count at
		// 5.
		setDataItemsCount(Math.max(getDataItemsCount(), preparedDataItemsRows.size()));
		
		RVDataChartRadialLineSeries radialLineSeries = new RVDataChartRadialLineSeries(getContextId());
		radialLineSeries.setTitle(columnName);
		radialLineSeries.setIsTransitionInEnabled(hasTransitionEnabled);
		radialLineSeries.setBrush(columnColor);
		radialLineSeries.setMarkerOutline(markerColor);
		radialLineSeries.setMarkerBrush(columnColor);
		radialLineSeries.setTrendline(getSettings().getTrendlineType());
		radialLineSeries.setValueMemberPath(numericMemberPath);
		radialLineSeries.setItemsSource(preparedDataItemsRows);
		radialLineSeries.setAngleAxis(categoryAxis);
		radialLineSeries.setValueAxis(numericAxis);
		
		return radialLineSeries;
	}
	
	protected void addSeries(IDataTable table, double[] rowIds, Object[] datamemberStringData, Object[] datamemberHierarchyStringData, FormattingSpec formattingSpec, RVDataChartNumericAxisLocation location, String categoryName, String seriesName, int visualizationColor, int markerColor, double thickness, boolean hasTransitionEnabled, double[] numbersDataMember) {
		boolean hasHierarchy = false;
		
		// Any non-blank entry marks hierarchy data. Non-null entries must be strings, or the cast
		// throws.
		for (Object o : datamemberHierarchyStringData) {
			if (o != null && NativeStringUtility.trim((String)o).length() > 0) {
				hasHierarchy = true;
				break;
			}
		}
		
		VisualizationType visualizationType = widgetWrapper.widgetType;
		
		if (widgetWrapper.widgetType == VisualizationType.COMPOSITE_CHART) {
			visualizationType = VisualizationHelper.convertTolVisualizationType(getComboColumnType());
		}
		
		RVDataChartAxisLabelSettings labelSettings;
		boolean createdValueAxis = false;
		// The first call gets visible labels placed inside the bottom of the value axis; later
		// calls get hidden settings.
		if (!getHasCreatedValueAxis()) {
			labelSettings = createAxisLabelSettings(2.0, 5.0, 2.0, 5.0);
			setValueAxisLabelSettings(labelSettings);
			labelSettings.setNumericAxisLocation(RVDataChartNumericAxisLocation.INSIDE_BOTTOM);
			setHasCreatedValueAxis(true);
			createdValueAxis = true;
		} else {
			 labelSettings = new RVDataChartAxisLabelSettings();
			 setValueAxisLabelSettings(labelSettings);
			 labelSettings.setIsVisible(false);
		}
		
		boolean createdAngleAxis = false;
		if (!getHasCreatedAngleAxis()) {
			labelSettings = createAxisLabelSettings(5.0, 2.0, 5.0, 2.0);
			setAngleAxisLabelSettings(labelSettings);
			setHasCreatedAngleAxis(true);
			createdAngleAxis = true;
		} else {
			labelSettings = new RVDataChartAxisLabelSettings();
			setAngleAxisLabelSettings(labelSettings);
			labelSettings.setIsVisible(false);
		}
		
		// The thickness argument is overwritten with the screen density, so the value passed in
		// has no effect.
		thickness = NativeUtility.utility().getScreenDensity() * 1.0f;
		// Overrides the visibility chosen above, even on the first call: angle labels show only
		// when hierarchy data is present.
		getAngleAxisLabelSettings().setIsVisible(hasHierarchy);
		setUseSharedXAxis(true);
		setUseSharedYAxis(true);
		setAllowVerticalZoom(false);
		setAllowHorizontalZoom(false);
		
		ArrayList dataItemsRows = processCategoryDataColumn(rowIds, datamemberStringData, datamemberHierarchyStringData, categoryName, seriesName, visualizationColor);
		// The prepared rows are read through the "Title" member path for categories and "Value"
		// for the series values.
		RVDataChartCategoryAngleAxis categoryAxis = createCategoryAngleAxis(dataItemsRows, "Title");
		RVDataChartNumericRadiusAxis numericAxis = createNumericRadiusAxis(formattingSpec, location);
		RVDataChartRadialLineSeries radialLineSeries = createRadialLineSeries(dataItemsRows, categoryAxis, numericAxis, "Value", seriesName, visualizationColor, getTheme().getWidgetBackgroundColor(), hasTransitionEnabled);
		radialLineSeries.setThickness(thickness);
		
		// When the rows hold a single value, markers are toggled for the series in its colour.
		if(containsOnlyOneValue(dataItemsRows)) {
			toggleMarkersForSeries(radialLineSeries, visualizationColor);
		}
		
		// Both flags are set together on the first call, so the category and numeric axes are each
		// added to the chart exactly once.
		if (createdValueAxis) {
			getDataChart().addAxis(DashboardChartType.RADIAL_LINES, categoryAxis);
		}
		
		if (createdAngleAxis) {
			getDataChart().addAxis(DashboardChartType.RADIAL_LINES, numericAxis);
		}
		
		// Every call adds its series, tracks it among the active marker series, unhides the chart
		// and refreshes zoom settings.
		getDataChart().addSeries(radialLineSeries);
		getActiveMarkerSeries().add(radialLineSeries);
		getDataChart().setIsHidden(false);
		updateChartZoomSettings();
	}
}
