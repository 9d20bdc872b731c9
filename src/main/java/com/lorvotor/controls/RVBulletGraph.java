/*
 * Adapts RVBulletGraphNative to the dashboard's visual-element interface. It owns one native
 * graph, stretches it to its own bounds, and forwards value, target, scale and range settings to
 * it. The constructor fixes geometry, fonts and the label formatter from the global theme, while
 * setTheme recolours the graph from a dashboard theme. Tick labels flow back through a callback
 * that swaps the native label for a number formatted by the current FormattingSpec, when one is
 * set.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;

public class RVBulletGraph extends CPViewBase
		implements
			IRVDataVisualizationVisualElement
{
	private RVBulletGraphNative _graph;
	private FormattingSpec _formatting;
	private DashboardTheme _theme;

	/**
	 * Stores the theme and recolours at once; applyStyling reads getTheme(), so it must not run
	 * before a theme has been set.
	 */
	public DashboardTheme setTheme(DashboardTheme t)
	{
		_theme = t;		
		
		applyStyling();
		return t;
	}

	public DashboardTheme getTheme()
	{
		return _theme;
	}

	public RVBulletGraph()
	{
		_graph = new RVBulletGraphNative();
		// The argument is ignored; setupNativeElement configures _graph directly, so _graph has to
		// be created first.
		setupNativeElement(_graph);
		addView(_graph);

	}

	@Override
	public void addElementToView(BaseVisualization viz)
	{
		viz.addView(this);
	}

	@Override
	public void removeElementFromView(BaseVisualization viz)
	{
		viz.removeView(this);
	}

	@Override
	public Object getNativeElement()
	{
		return _graph;
	}

	@Override
	public void setupNativeElement(Object nativeElement)
	{
		CPTheme theme = ThemeManager.theme();

		_graph.setFontFamily(theme.getRegularFontName());
		_graph.setFontSize(theme.getFontSizeSecondary());

		// Fixed layout fractions for ticks, target marker, value bar and labels; minor ticks are
		// turned off below.
		_graph.setTickStartExtent(0.02);
		_graph.setTickEndExtent(0.15);

		_graph.setTargetValueInnerExtent(0.3);
		_graph.setTargetValueOuterExtent(0.75);

		_graph.setValueInnerExtent(0.4);

		_graph.setLabelExtent(-0.01);

		_graph.setMinorTickCount(0);

		// The native graph calls this with a two-item list of its own label and the tick value;
		// getFormattedNumber unpacks it.
		_graph.setFormatLabel(new StringForObjectBlock()
		{

			@Override
			public String invoke(Object arg1)
			{
				return getFormattedNumber(arg1);
			}
		});

	}

	public void applyStyling()
	{
		_graph.setBackgroundBrush(getTheme().getWidgetBackgroundColor());
		_graph.setBackingBrush(getTheme().getWidgetBackgroundColor());
		_graph.setBackingOutline(getTheme().getWidgetBackgroundColor());
		// Font colour is the foreground faded by OPACITY_80, and ticks reuse it by reading back
		// the brush just set.
		_graph.setFontBrush(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), DashboardTheme.OPACITY_80));
		_graph.setTickBrush(_graph.getFontBrush());
	}
	
	/**
	 * Expects the list built by RVBulletGraphNative: index 0 holds the native label, and index 1
	 * holds the value, unboxed to double. With no spec, the native label passes through unchanged;
	 * a spec that is not a NumberFormattingSpec throws ClassCastException at the cast.
	 */
	private String getFormattedNumber(Object value)
	{
		ArrayList list = (ArrayList)value;
		String label = (String)list.get(0);
		double number = (double) list.get(1);
		
		      		
		if (_formatting == null)
		{      			
			return label;
		}
       	
        return DataChartVisualization.getFormattedNumberValue(number, (NumberFormattingSpec)_formatting);     			
	}

	public void setFormattingSpec(FormattingSpec formatting)
	{
		_formatting = formatting;
	}
	
	/**
	 * One value drives both tick spacing and label spacing, so ticks and labels stay in step.
	 */
	public void setLabelInterval(double interval)
	{
		_graph.setInterval(interval);
		_graph.setLabelInterval(interval);
		
	}

	public void setMaximumValue(double max)
	{
		_graph.setMaximumValue(max);
	}

	public void setMinimumValue(double min)
	{
		_graph.setMinimumValue(min);
	}

	/**
	 * Replaces any earlier ranges with exactly three bands that share the same inner and outer
	 * extents, each taking its bounds from a MinMaxRange's min and max plus a colour int. Example:
	 * low 0–50, medium 50–80 and high 80–100 give three bands covering 0–100, pushed high first
	 * and low last.
	 */
	public void setRanges(MinMaxRange low, int lowColor, MinMaxRange med, int medColor, MinMaxRange high, int highColor)
	{
		_graph.clearRanges();
		
		RVLinearGraphRange range = new RVLinearGraphRange();
		
		range.setStartValue(low.min);
		range.setEndValue(low.max);
		range.setInnerStartExtent(.2);
		range.setInnerEndExtent(.2);
		range.setOuterStartExtent(.85);
		range.setOuterEndExtent(.85);
		
		range.setBrush(lowColor);
		
		RVLinearGraphRange range2 = new RVLinearGraphRange();
		
		range2.setStartValue(med.min);
		range2.setEndValue(med.max);
		range2.setInnerStartExtent(.2);
		range2.setInnerEndExtent(.2);
		range2.setOuterStartExtent(.85);
		range2.setOuterEndExtent(.85);
		
		range2.setBrush(medColor);
		
		RVLinearGraphRange range3 = new RVLinearGraphRange();
		
		range3.setStartValue(high.min);
		range3.setEndValue(high.max);
		range3.setInnerStartExtent(.2);
		range3.setInnerEndExtent(.2);
		range3.setOuterStartExtent(.85);
		range3.setOuterEndExtent(.85);
		
		range3.setBrush(highColor);
		
		_graph.addRange(range3);
		_graph.addRange(range2);
		_graph.addRange(range);

	}

	public void setTargetValue(double targetValue)
	{
		_graph.setTargetValue(targetValue);
	}

	public void setTransitionDuration(int milliseconds)
	{
		_graph.setTransitionDuration(milliseconds);
	}

	public void setValue(double value)
	{
		_graph.setValue(value);		
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Gives the native graph this view's full size at origin 0,0.
		measureView(_graph, 0, 0, width, height);
	}

}
