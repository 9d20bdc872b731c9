/*
 * Wraps a chart value line so callers configure one object while it drives one of two native chart
 * elements: an automatic value layer for the computed modes, or a value overlay for CUSTOM. The
 * mode passed to the constructor is stored first, so every later setter and getter sends its call
 * to the same element. Construction creates both elements and applies a default look: thickness 2,
 * value annotation shown, a solid line. Installing a formatting spec adds a label-format handler
 * that formats annotation numbers through the shared visualization helpers.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaAxis;
import com.lorvotor.mobile.controls.IgaAxisFormatLabelEventHandler;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaValueLayer;
import com.lorvotor.mobile.controls.IgaValueOverlay;
import com.lorvotor.mobile.controls.ValueLayerValueMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartLineStyle;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class RVDataChartValueOverlay implements IRVDataVisualizationNativeElement
{
	/**
	 * Read by getFormattedNumber each time a label is formatted, so replacing the spec changes
	 * later labels without installing a new handler.
	 */
	private FormattingSpec formattingSpec;
	private DashboardChartLineStyle lineStyle;
	/**
	 * Decides which native element every accessor targets. Anything other than CUSTOM means the
	 * value layer.
	 */
	private RVDataChartValueLayerValueMode valueMode;
	private IgaValueLayer valueLayer;
	private IgaValueOverlay valueOverlay;
	
	public RVDataChartValueOverlay(RVDataChartValueLayerValueMode valueMode)
	{
		// Must be set before setupNativeElement runs, because each setter it calls branches on
		// valueMode.
		this.valueMode = valueMode;
		valueLayer = new IgaValueLayer();
		valueOverlay = new IgaValueOverlay();
		// The argument is not read. The defaults go to whichever element valueMode selects.
		setupNativeElement(valueOverlay);
	}
	
	@Override
	public Object getNativeElement() 
	{
		// Hands the chart only the active element, so the other one is never attached.
		return valueMode != RVDataChartValueLayerValueMode.CUSTOM ? valueLayer : valueOverlay;
	}

	@Override
	public void setupNativeElement(Object fromNative) {
		

		double thickness = 2;
		setThickness(thickness);
		setShowValue(true);
		
		RVDataChartValueLayerValueMode mode = valueMode;
		// Passes the current mode back through setValueMode so the layer receives the matching
		// native value mode.
		this.setValueMode(mode);
		
		DashboardChartLineStyle lineStyle = DashboardChartLineStyle.SOLID;
	    this.setLineStyle(lineStyle);
	}
	
	/**
	 * The wrapper must hold an IgaAxis as its native element, or the cast throws.
	 */
	public void setAxis(IRVDataVisualizationNativeElement axis)
	{
		if (valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			this.valueLayer.setTargetAxis((IgaAxis)axis.getNativeElement());
		}
		else
		{
			this.valueOverlay.setAxis((IgaAxis)axis.getNativeElement());
		}
	}
	
	public void setBrush(int color)
	{
		if (valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			this.valueLayer.setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
		}
		else
		{
			this.valueOverlay.setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
		}
	}
	
	public FormattingSpec getFormattingSpec()
    {
    	return this.formattingSpec;
    }
	/**
	 * value must be a NumberFormattingSpec (or null) for the cast to succeed. Types other than
	 * number, currency and percent store the spec but install no handler.
	 */
	public void setFormattingSpec(FormattingSpec value)
	{
		this.formattingSpec = value;
		NumberFormattingSpec formatSpec = (NumberFormattingSpec)value;
		
		FormatSettingsNumberType formatValueType = BaseVisualization.getFormatValueType(formatSpec);
		if (formatValueType == FormatSettingsNumberType.NUMBER || formatValueType == FormatSettingsNumberType.CURRENCY)
		{
			this.enableFormattingHandler();
		}
		else if (formatValueType == FormatSettingsNumberType.PERCENT)
		{
			(formatSpec).setMKFormat(CPMKFormattingType.NONE);
			this.enableFormattingHandler();
		}
	}
	
	private String getFormattedNumber(Object item, Object inValue)
    {
        // Only Double values are formatted with precision, and only once a spec is set. Any other
        // input, including before a spec arrives, falls back to plain string conversion.
        if (this.formattingSpec != null && inValue instanceof Double)
        	return BaseVisualization.getFormattedNumberValueWithPrecision((Double)inValue, (NumberFormattingSpec)this.formattingSpec, true);
        else
        	return NativeStringUtility.toString(inValue);
    }
	
	private void enableFormattingHandler()
	{
		// The handler's sender and item arrive as getFormattedNumber's item and value. Only the
		// value affects the result.
		IgaAxisFormatLabelEventHandler formatHandler = new IgaAxisFormatLabelEventHandler() 
		{
			@Override
			public String invoke(Object sender, Object inItem) 
			{
				return getFormattedNumber(sender, inItem);
			}
		};
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
	      {
			// The value layer uses one handler for both its X and Y annotations. The overlay has a
			// single axis annotation.
			valueLayer.setXAxisAnnotationFormatLabel(formatHandler);
			valueLayer.setYAxisAnnotationFormatLabel(formatHandler);
	      }
	      else
	      {
	    	  valueOverlay.setAxisAnnotationFormatLabel(formatHandler);
	      }
	}
	
	public DashboardChartLineStyle getLineStyle() 
	{
		return lineStyle;
	}

	public void setLineStyle(DashboardChartLineStyle lineStyle) 
	{
		this.lineStyle = lineStyle;
		// SOLID only stores the style. It does not send a dash array to the native element.
		if (this.lineStyle == DashboardChartLineStyle.SOLID)
	      {
	        return;
	      }

	      // Lengths alternate between drawn and skipped, as in usual dash patterns. For example,
	      // DASH_DOT gives {4, 2, 2, 2}: a 4-unit dash, a gap, a 2-unit dot, a gap. A style not
	      // named in the switch leaves the list empty.
	      ArrayList<Double> dashArray = new ArrayList<Double>();

	      switch (this.lineStyle)
	      {
	        case DASHED:
	          dashArray.add(4.0);
	          dashArray.add(2.0);
	          break;
	        case DOTTED:
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          break;
	        case DASH_DOT:
	          dashArray.add(4.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          break;
	        case DASH_DOT_DOT:
	          dashArray.add(4.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          dashArray.add(2.0);
	          break;
	      }
	      // Unboxes into a primitive array because the native setters take double[].
	      double[] tmparray = new double[dashArray.size()];
	      for (int i=0;i<dashArray.size();i++)
	      {
	    	  tmparray[i] = dashArray.get(i);
	      }
	      if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
	      {
	    	  this.valueLayer.setDashArray(tmparray);
	      }
	      else
	      {
	        this.valueOverlay.setDashArray(tmparray);
	      }
	}
	
	public boolean isShowValue() 
	{
		boolean retVal = false;
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			retVal = this.valueLayer.getIsAxisAnnotationEnabled();
		}
		else
		{
			retVal = this.valueOverlay.getIsAxisAnnotationEnabled();
		}
		return retVal;
	}
	
	public void setShowValue(boolean showValue) 
	{
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			this.valueLayer.setIsAxisAnnotationEnabled(showValue);
		}
		else
		{
			this.valueOverlay.setIsAxisAnnotationEnabled(showValue);
		}
	}
	
	public double getThickness() 
	{
		double retVal = 0;
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			retVal = this.valueLayer.getThickness();
		}
		else
		{
			retVal = this.valueOverlay.getThickness();
		}
		return retVal;
	}
	
	public void setThickness(double thickness) 
	{
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			this.valueLayer.setThickness(thickness);
		}
		else
		{
			this.valueOverlay.setThickness(thickness);
		}
	}
	
	public String getTitle()
	{
		String retVal = "";
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			// Casts the native title to String, so a non-String title would throw.
			retVal = (String)this.valueLayer.getTitle(); 
		}
		else
		{
			retVal = (String)this.valueOverlay.getTitle(); 
		}
		return retVal;
	}
	public void setTitle(String value)
	{
		if (this.valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			this.valueLayer.setTitle(value);
		}
		else
		{
			this.valueOverlay.setTitle(value);
		}
	}
	
	/**
	 * The value is read from and written to the overlay even when the value layer is the active
	 * element.
	 */
	public double getValue()
	{
		return this.valueOverlay.getValue();
	}
	public void setValue(double value)
	{
		this.valueOverlay.setValue(value);
	}
	
	public RVDataChartValueLayerValueMode getValueMode()
	{
		return valueMode;
	}
	/**
	 * Only the stored mode changes here. Thickness, brush and other settings applied earlier stay
	 * on the element that was active at the time.
	 */
	public void setValueMode(RVDataChartValueLayerValueMode valueMode)
	{
		this.valueMode = valueMode;
		// Each non-CUSTOM mode maps to the like-named ValueLayerValueMode. CUSTOM sets nothing on
		// the layer, since the overlay's fixed value is used instead.
		if (valueMode != RVDataChartValueLayerValueMode.CUSTOM)
		{
			if (valueMode == RVDataChartValueLayerValueMode.CUSTOM)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.AUTO);
			}
			else if (valueMode ==  RVDataChartValueLayerValueMode.AVERAGE)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.AVERAGE);
			}
			else if (valueMode == RVDataChartValueLayerValueMode.GLOBAL_AVERAGE)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.GLOBAL_AVERAGE);
			}
			else if (valueMode == RVDataChartValueLayerValueMode.GLOBAL_MAXIMUM)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.GLOBAL_MAXIMUM);
			}
			else if (valueMode == RVDataChartValueLayerValueMode.GLOBAL_MINIMUM)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.GLOBAL_MINIMUM);
			}
			else if (valueMode == RVDataChartValueLayerValueMode.MAXIMUM)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.MAXIMUM);
			}
			else if (valueMode == RVDataChartValueLayerValueMode.MINIMUM)
			{
				this.valueLayer.setValueMode(ValueLayerValueMode.MINIMUM);
			}
		}
	}
}
