/*
 * Wraps a native chart legend view so a visualization can add, measure, style and remove it. The
 * constructor creates the legend from the app context and immediately calls setupNativeElement,
 * which installs a container hook and sets the default orientation and background.
 * _currentlyAddedToView guards addElementToView and removeElementFromView, so a repeated add or
 * remove does nothing.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotor.mobile.controls.CustomLegendContainer;
import com.lorvotor.mobile.controls.IgaItemLegend;
import com.lorvotor.mobile.controls.LegendSettings;

public class RVItemLegend implements IRVDataVisualizationVisualElement
{

	IgaItemLegend _legend;
	/**
	 * True while _legend has been added to a visualization; setupNativeElement resets it to false.
	 */
	boolean _currentlyAddedToView = false;
	
	public RVItemLegend()
	{
		Context context = UIApplication.getAppContext();

		_legend = new IgaItemLegend(context);

		setupNativeElement(_legend);
	}

	public void addElementToView(BaseVisualization imageView)
	{
		// A second add is skipped, because Android refuses to add a view that already has a
		// parent.
		if (_currentlyAddedToView)
		{
			return;
		}
		
		_currentlyAddedToView = true;
		
		imageView.addView(_legend);
	}

	@Override
	public void removeElementFromView(BaseVisualization imageView)
	{
		if (!_currentlyAddedToView)
		{
			return;
		}

		_currentlyAddedToView = false;

		imageView.removeView(_legend);
	}

	@Override
	public Object getNativeElement()
	{
		return _legend;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		final Context context = UIApplication.getAppContext();
		
		_legend.setCustomContainer(new CustomLegendContainer()
		{
			@Override
			public boolean onAddingChild(ViewGroup container, View child, LegendSettings legendSettings)
			{
				// A legend item may still belong to another group, so it is detached first; an
				// Android view can have only one parent.
				if (child.getParent() != null)
					((ViewGroup)child.getParent()).removeView(child);

				container.addView(child);
				return true;
			}

			@Override
			public boolean onRemovingChild(ViewGroup container, View child, LegendSettings legendSettings)
			{
				container.removeView(child);
				return true;
			}

			@Override
			public boolean onRemovingChildAtIndex(ViewGroup container, View child, int index, LegendSettings legendSettings)
			{
				container.removeViewAt(index);
				return true;
			}

			@Override
			public boolean onInsertingChild(ViewGroup container, View child, int index, LegendSettings legendSettings)
			{
				if (child.getParent() != null)
					((ViewGroup)child.getParent()).removeView(child);

				container.addView(child, index);
				return true;
			}

			@Override
			public boolean onSettingsChanged(ViewGroup maximumLegendSection, LegendSettings legendSettings)
			{
				return true;
			}

			@Override
			public ViewGroup provideContainer(ViewGroup existingContainer, LegendSettings legendSettings)
			{
				// The wrap container is created only when none exists; otherwise the existing
				// container passed in is returned.
				if (existingContainer == null)
				{
					RVDataChartLegendWrap toReturn = new RVDataChartLegendWrap(context);
					toReturn.setFlexWrap(1);
					return toReturn;
				}

				return existingContainer;
			}
		});

		_currentlyAddedToView = false;
		
		_legend.setBackgroundColor(Color.TRANSPARENT);
		
		// The defaults are a horizontal layout, left and top alignment, and zero margins.
		setOrientation(RVDataChartLegendOrientation.HORIZONTAL);
		setHorizontalAlignment(RVDataChartHorizontalAlignment.LEFT);
		setVerticalAlignment(RVDataChartVerticalAlignment.TOP);
		setMargin(0, 0, 0, 0);
	}
	
	public double getHeight()
	{
		return _legend.getHeight();
	}

	public CPSize measure(BaseVisualization imageView, int left, int top, int width, int height)
	{
		// Both specs use AT_MOST, so the legend may measure smaller than the box but not larger.
		// For example, a width of 300 lets it be at most 300 wide.
		int widthMode = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST));
		int heightMode = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST));
		
		
		_legend.measure(widthMode, heightMode);
		
		// The measured size is passed with left and top to the visualization's measureView, and
		// the same size is returned to the caller.
		imageView.measureView(_legend, left, top, _legend.getMeasuredWidth(), _legend.getMeasuredHeight());
		
		return new CPSize(_legend.getMeasuredWidth(), _legend.getMeasuredHeight());
	}

	Typeface _fontFamily;
	int _fontSize;
	
	public void setFont(Typeface fontFamily, int fontSize)
	{
		_fontFamily = fontFamily;
		_fontSize = fontSize;
		
		// The values are stored first. A size of zero or a null family leaves the legend's font
		// unchanged; otherwise the legend gets the theme's regular font name along with the given
		// size.
		if (_fontSize == 0 || _fontFamily == null)
		{
			return;
		}

		_legend.setFontFamily(ThemeManager.theme().getRegularFontName());
		_legend.setFontSize(_fontSize);
	}
	
	public void setForeground(int foregroundColor)
	{
		_legend.setTextColor(foregroundColor);
	}

	public void setOrientation(RVDataChartLegendOrientation orientation)
	{
		// Any orientation other than HORIZONTAL makes the legend vertical.
		_legend.setIsHorizontal(orientation == RVDataChartLegendOrientation.HORIZONTAL);
	}

	public void setHorizontalAlignment(RVDataChartHorizontalAlignment horizontalAlignment)
	{
	}

	public void setMargin(double left, double top, double right, double bottom)
	{
	}

	public void setVerticalAlignment(RVDataChartVerticalAlignment verticalAlignment)
	{
	}
}
