/*
 * A thin wrapper over an IgaBulletGraph child. Each property setter writes straight through to the
 * gauge and returns its argument, and colour setters turn an int into a new solid-colour brush.
 * The constructor creates the gauge, adds it as its one child, and hooks its label-format event.
 * That event builds a [label, value] list and hands it to whatever StringForObjectBlock
 * setFormatLabel stored. Ranges are copied field by field into native range objects.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBulletGraph;
import com.lorvotor.mobile.controls.IgaFormatLinearGraphLabelEventArgs;
import com.lorvotor.mobile.controls.IgaLinearGraphRange;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVBulletGraphNative extends CPViewBase
{
	private IgaBulletGraph _gauge;
	private StringForObjectBlock _formatLabel;

	/**
	 * Unlike the other colour setters, this sets the gauge view's background colour directly
	 * rather than a brush.
	 */
	public int setBackgroundBrush(int value)
	{
		_gauge.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(value));
		return value;
	}

	public int setBackingBrush(int value)
	{
		_gauge.setBackingBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
		return value;
	}

	/**
	 * Casts to IgaSolidColorBrush, the only brush type the setters in this class install.
	 */
	public int getBackingBrush()
	{
		IgaSolidColorBrush b = (IgaSolidColorBrush) _gauge.getBackingBrush();

		return b.getColor();
	}

	public int setBackingOutline(int value)
	{
		_gauge.setBackingOutline(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));

		return value;
	}

	public int getBackingOutline()
	{
		IgaSolidColorBrush b = (IgaSolidColorBrush) _gauge.getBackingOutline();

		return b.getColor();
	}

	public int setFontBrush(int value)
	{
		_gauge.setFontBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));

		return value;
	}

	public int getFontBrush()
	{
		IgaSolidColorBrush b = (IgaSolidColorBrush) _gauge.getFontBrush();

		return b.getColor();
	}

	public String setFontFamily(String value)
	{
		_gauge.setFontFamily(value);

		return value;
	}

	public String getFontFamily()
	{
		return _gauge.getFontFamily();
	}

	public double setFontSize(double value)
	{
		// Multiplies by screen density before handing the size on, so getFontSize returns the
		// scaled value: 12 at density 2 reads back as 24.
		_gauge.setFontSize(value * NativeUtility.utility().getScreenDensity());

		return value;
	}

	public double getFontSize()
	{
		return _gauge.getFontSize();
	}

	public StringForObjectBlock setFormatLabel(StringForObjectBlock value)
	{
		_formatLabel = value;

		return value;
	}

	public StringForObjectBlock getFormatLabel()
	{
		return _formatLabel;
	}

	public int setGaugeHeight(int value)
	{
		return value;
	}

	/**
	 * Returns the gauge view's current laid-out height in pixels.
	 */
	public int getGaugeHeight()
	{
		return _gauge.getHeight();
	}

	public int setGaugeWidth(int value)
	{
		return value;
	}

	public int getGaugeWidth()
	{
		return _gauge.getWidth();
	}

	public double setInterval(double value)
	{
		_gauge.setInterval(value);

		return value;
	}

	public double getInterval()
	{
		return _gauge.getInterval();
	}

	public double setLabelExtent(double value)
	{
		_gauge.setLabelExtent(value);

		return value;
	}

	public double getLabelExtent()
	{
		return _gauge.getLabelExtent();
	}

	public double setLabelInterval(double value)
	{
		_gauge.setLabelInterval(value);

		return value;
	}

	public double getLabelInterval()
	{
		return _gauge.getLabelInterval();
	}

	public double setMaximumValue(double value)
	{
		_gauge.setMaximumValue(value);

		return value;
	}

	public double getMaximumValue()
	{
		return _gauge.getMaximumValue();
	}

	public double setMinimumValue(double value)
	{
		_gauge.setMinimumValue(value);

		return value;
	}

	public double getMinimumValue()
	{
		return _gauge.getMinimumValue();
	}

	public int setMinorTickBrush(int value)
	{
		_gauge.setMinorTickBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));

		return value;
	}

	public int getMinorTickBrush()
	{
		IgaSolidColorBrush b = (IgaSolidColorBrush) _gauge.getMinorTickBrush();

		return b.getColor();
	}

	public double setMinorTickCount(double value)
	{
		_gauge.setMinorTickCount(value);

		return value;
	}

	public double getMinorTickCount()
	{
		return _gauge.getMinorTickCount();
	}

	public double setMinorTickEndExtent(double value)
	{
		_gauge.setMinorTickEndExtent(value);

		return value;
	}

	public double getMinorTickEndExtent()
	{
		return _gauge.getMinorTickEndExtent();
	}

	public double setMinorTickStartExtent(double value)
	{
		_gauge.setMinorTickStartExtent(value);

		return value;
	}

	public double getMinorTickStartExtent()
	{
		return _gauge.getMinorTickStartExtent();
	}

	public double setTargetValue(double value)
	{
		_gauge.setTargetValue(value);

		return value;
	}

	public double getTargetValue()
	{
		return _gauge.getTargetValue();
	}

	public double setTargetValueInnerExtent(double value)
	{
		_gauge.setTargetValueInnerExtent(value);

		return value;
	}

	public double getTargetValueInnerExtent()
	{
		return _gauge.getTargetValueInnerExtent();
	}

	public double setTargetValueOuterExtent(double value)
	{
		_gauge.setTargetValueOuterExtent(value);

		return value;
	}

	public double getTargetValueOuterExtent()
	{
		return _gauge.getTargetValueOuterExtent();
	}

	public int setTickBrush(int value)
	{
		_gauge.setTickBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));

		return value;
	}

	public int getTickBrush()
	{
		IgaSolidColorBrush b = (IgaSolidColorBrush) _gauge.getTickBrush();

		return b.getColor();
	}

	public double setTickEndExtent(double value)
	{
		_gauge.setTickEndExtent(value);

		return value;
	}

	public double getTickEndExtent()
	{
		return _gauge.getTickEndExtent();
	}

	public double setTickStartExtent(double value)
	{
		_gauge.setTickStartExtent(value);

		return value;
	}

	public double getTickStartExtent()
	{
		return _gauge.getTickStartExtent();
	}

	public int setTransitionDuration(int value)
	{
		_gauge.setTransitionDuration(value);

		return value;
	}

	public int getTransitionDuration()
	{
		return _gauge.getTransitionDuration();
	}

	public double setValue(double value)
	{
		_gauge.setValue(value);

		return value;
	}

	public double getValue()
	{
		return _gauge.getValue();
	}

	public double setValueInnerExtent(double value)
	{
		_gauge.setValueInnerExtent(value);

		return value;
	}

	public double getValueInnerExtent()
	{
		return _gauge.getValueInnerExtent();
	}

	public RVBulletGraphNative()
	{
		Context context = UIApplication.getAppContext();

		_gauge = new IgaBulletGraph(context);

		addView(_gauge);
		
		// Each label the gauge is about to draw passes through getFormattedNumber, which may
		// rewrite args in place.
		_gauge.setFormatLabel(new IEventHandler<IgaFormatLinearGraphLabelEventArgs>()
		{
			@Override
			public void invoke(Object sender, IgaFormatLinearGraphLabelEventArgs args)
			{
				getFormattedNumber(sender, args);				
			}
		});
	}
	
	/**
	 * The first parameter is the event sender and goes unused. With no formatter set, the gauge
	 * keeps its own label. Otherwise the list [label, value] goes to the block, and whatever
	 * string it returns is passed to setLabel.
	 */
	private void getFormattedNumber(Object value,IgaFormatLinearGraphLabelEventArgs args)
	{
		if (_formatLabel != null)
		{
			ArrayList tempList = new ArrayList();
			tempList.add(args.getLabel());
			tempList.add(args.getValue());

			String formattedLabel = _formatLabel.invoke(tempList);
			args.setLabel(formattedLabel);
		}
	}

	/**
	 * Copies a platform-neutral RVLinearGraphRange into a new native range, so later changes to
	 * the source object do not reach the gauge.
	 */
	public void addRange(RVLinearGraphRange range)
	{
		IgaLinearGraphRange newRange = new IgaLinearGraphRange();
		newRange.setStartValue(range.getStartValue());
		newRange.setEndValue(range.getEndValue());
		newRange.setInnerStartExtent(range.getInnerStartExtent());
		newRange.setInnerEndExtent(range.getInnerEndExtent());
		newRange.setOuterStartExtent(range.getOuterStartExtent());
		newRange.setOuterEndExtent(range.getOuterEndExtent());
		newRange.setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(range.getBrush())));

		_gauge.getRanges().add(newRange);
	}

	public void clearRanges()
	{
		// Empties the gauge's live range list; RVBulletGraph calls this before adding a fresh set.
		_gauge.getRanges().clear();
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		measureView(_gauge, 0, 0, width, height);
	}

}
