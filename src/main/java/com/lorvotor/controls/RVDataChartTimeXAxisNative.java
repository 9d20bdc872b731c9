/*
 * Wraps an IgaTimeXAxis with a getter and setter pair for each setting. Values passed as plain
 * types are read back from the native axis. Colours and label settings are also cached in fields,
 * because the native axis receives only brushes built from them. Label styling is applied just as
 * in the setter-only time axis.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaTimeXAxis;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartTimeXAxisNative implements IRVDataVisualizationNativeElement {
	
	IgaTimeXAxis	_timeXAxis = new IgaTimeXAxis();
	/**
	 * Holds the same object that was passed in, returned unchanged by the getter. It is null until
	 * setLabelSettings is called.
	 */
	RVDataChartAxisLabelSettings _labelSettings;
	/**
	 * Cached so that getStroke can return the int. It is 0 until setStroke is called.
	 */
	int _strokeColor;
	int _tickStrokeColor;

	
	public String getDateTimeMemberPath() {
		return _timeXAxis.getDateTimeMemberPath();
	}
	public void setDateTimeMemberPath(String dateTimeMemberPath) {
		_timeXAxis.setDateTimeMemberPath(dateTimeMemberPath);
	}
	
	public boolean getIsDataPreSorted() {
		return _timeXAxis.getIsDataPreSorted();
	}
	public void setIsDataPreSorted(boolean isDataPreSorted) {
		_timeXAxis.setIsDataPreSorted(isDataPreSorted);
	}

	public ArrayList getItemsSource() {
		// The items are read back from the native axis and cast to ArrayList.
		return (ArrayList)_timeXAxis.getItemsSource();
	}
	public void setItemsSource(ArrayList itemsSource) {		
		_timeXAxis.setItemsSource(itemsSource);
	}

	public RVDataChartAxisLabelSettings getLabelSettings() {
		return _labelSettings;
	}
	public void setLabelSettings(RVDataChartAxisLabelSettings labelSettings) {
		_labelSettings = labelSettings;
		
		_timeXAxis.setLabelTextColor(new IgaSolidColorBrush(labelSettings.getForeground()));
		// The font is scaled by screen density, for example 10 at density 3.0 gives 30. The margin
		// rect maps x, y, width and height to left, top, right and bottom.
		_timeXAxis.setLabelFontSize(labelSettings.getFontSize() * NativeUtility.utility().getScreenDensity());
		_timeXAxis.setLabelFontFamily(ThemeManager.theme().getRegularFontName());
		_timeXAxis.setLabelVisibility(labelSettings.getIsVisible()? Visibility.VISIBLE : Visibility.COLLAPSED);
		
		CPRect rect = labelSettings.getMargin();
		_timeXAxis.setLabelLeftMargin(rect.x);
		_timeXAxis.setLabelTopMargin(rect.y);
		_timeXAxis.setLabelRightMargin(rect.width);
		_timeXAxis.setLabelBottomMargin(rect.height);
	}

	public double getMajorStrokeThickness() {
		return _timeXAxis.getMajorStrokeThickness();
	}
	public void setMajorStrokeThickness(double majorStrokeThickness) {
		_timeXAxis.setMajorStrokeThickness(majorStrokeThickness);
	}

	public int getStroke() {
		return _strokeColor;
	}
	public void setStroke(int stroke) {
		_strokeColor = stroke;		
		_timeXAxis.setStroke(new IgaSolidColorBrush(stroke));
	}

	public int getTickStroke() {
		return _tickStrokeColor;
	}
	public void setTickStroke(int tickStroke) {
		// The int is stored before it is wrapped, because the native axis keeps only the brush.
		_tickStrokeColor = tickStroke;
		_timeXAxis.setTickStroke(new IgaSolidColorBrush(tickStroke));
	}

	public RVDataChartTimeXAxisNative () {
		setupNativeElement(_timeXAxis);
	}
		
	@Override
	public void setupNativeElement(Object nativeElement) {	
	}

	@Override
	public Object getNativeElement() {
		return _timeXAxis;
	}
}
