/*
 * Wraps an IgaTimeXAxis created with the instance and passes date path, sort flag, items, label
 * styling and stroke settings to it. Nothing is stored locally, and setupNativeElement does
 * nothing.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaTimeXAxis;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartTimeXAxis implements IRVDataVisualizationNativeElement {
	
	IgaTimeXAxis	_timeXAxis = new IgaTimeXAxis();

	public RVDataChartTimeXAxis () {
		setupNativeElement(_timeXAxis);
	}
		
	@Override
	public void setupNativeElement(Object nativeElement) {	
	}

	@Override
	public Object getNativeElement() {
		return _timeXAxis;
	}

	public void setDateTimeMemberPath(String dateTimeMemberPath) {
		_timeXAxis.setDateTimeMemberPath(dateTimeMemberPath);
	}
	
	public void setIsDataPreSorted(boolean isDataPreSorted) {
		_timeXAxis.setIsDataPreSorted(isDataPreSorted);
	}

	public void setItemsSource(ArrayList itemsSource) {	
		_timeXAxis.setItemsSource(itemsSource);
	}

	/**
	 * The font size is scaled by screen density, so 12 at density 2.0 becomes 24. Hidden labels
	 * are COLLAPSED rather than kept in the layout. The margin rect is read as four insets: x, y,
	 * width and height become left, top, right and bottom. A null labelSettings throws on its
	 * first access.
	 */
	public void setLabelSettings(RVDataChartAxisLabelSettings labelSettings) {
		_timeXAxis.setLabelTextColor(new IgaSolidColorBrush(labelSettings.getForeground()));
		_timeXAxis.setLabelFontSize(labelSettings.getFontSize() * NativeUtility.utility().getScreenDensity());
		_timeXAxis.setLabelFontFamily(ThemeManager.theme().getRegularFontName());
		_timeXAxis.setLabelVisibility(labelSettings.getIsVisible()? Visibility.VISIBLE : Visibility.COLLAPSED);
		
		CPRect rect = labelSettings.getMargin();
		_timeXAxis.setLabelLeftMargin(rect.x);
		_timeXAxis.setLabelTopMargin(rect.y);
		_timeXAxis.setLabelRightMargin(rect.width);
		_timeXAxis.setLabelBottomMargin(rect.height);
	}

	public void setMajorStrokeThickness(double majorStrokeThickness) {
		_timeXAxis.setMajorStrokeThickness(majorStrokeThickness);
	}

	public void setStroke(int stroke) {
		// Each colour int is wrapped in a new solid-colour brush.
		_timeXAxis.setStroke(new IgaSolidColorBrush(stroke));
	}

	public void setTickStroke(int tickStroke) {
		_timeXAxis.setTickStroke(new IgaSolidColorBrush(tickStroke));
	}
}
