package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * An abstract class that extends the IgaDomainChart.
 */

public abstract class IgaRadialBaseChart extends IgaDomainChart 
{
	/**
	 * Typed access to the implementation object. This class holds no fields of its own, so every
	 * property read here reflects the implementation's current value.
	 */
	protected RadialBaseChart getRadialBaseChart_i() 
	{
		// If _implementation holds anything other than a RadialBaseChart, this cast throws
		// ClassCastException. If it is null, the cast passes and the call after it throws
		// NullPointerException. Every accessor below goes through this method.
		return (RadialBaseChart) _implementation;
	}
	
	/**
	 * Only hands the Context to IgaDomainChart. Nothing in this constructor creates the object
	 * that getRadialBaseChart_i casts.
	 */
	public IgaRadialBaseChart(Context context) {
		super(context);
	}
	
	/**
	 * Margins cross this API through a paired conversion. The getter uses fromPixelUnits and the
	 * setter uses toPixelUnits, with the same first argument. Keep the pair matched, so a value
	 * that is set reads back in the units it was given.
	 */
	public double getAngleAxisLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisLabelLeftMargin());
	}

	public void setAngleAxisLabelLeftMargin(double value)
	{
		// Must use the inverse of the conversion in the getter above. Changing only one side makes
		// a read after a write return a different number.
		this.getRadialBaseChart_i().setAngleAxisLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the top margin of the angle axis labels.
	 */

	public double getAngleAxisLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisLabelTopMargin());
	}

	public void setAngleAxisLabelTopMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the right margin of the angle axis labels.
	 */

	public double getAngleAxisLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisLabelRightMargin());
	}

	public void setAngleAxisLabelRightMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the bottom margin of the angle axis labels.
	 */

	public double getAngleAxisLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisLabelBottomMargin());
	}

	public void setAngleAxisLabelBottomMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Converted in the same way as the angle axis label margins. Getter and setter must stay
	 * paired.
	 */
	public double getValueAxisLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisLabelLeftMargin());
	}

	public void setValueAxisLabelLeftMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the top margin of the value axis labels.
	 */

	public double getValueAxisLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisLabelTopMargin());
	}

	public void setValueAxisLabelTopMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the right margin of the value axis labels.
	 */

	public double getValueAxisLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisLabelRightMargin());
	}

	public void setValueAxisLabelRightMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the bottom margin of the value axis labels.
	 */

	public double getValueAxisLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisLabelBottomMargin());
	}

	public void setValueAxisLabelBottomMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Colors cross this API as brushes. Reads use ComponentUtil.fromBrush and writes use toBrush,
	 * so callers see only IgaBrush.
	 */
	public IgaBrush getAngleAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisLabelTextColor());
	}

	/**
	 * Converted with toBrush before it reaches the implementation, the inverse of the getter.
	 */
	public void setAngleAxisLabelTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets the value axis label text color.
	 */

	public IgaBrush getValueAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisLabelTextColor());
	}

	public void setValueAxisLabelTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets the actual angle axis label text color.
	 */

	public IgaBrush getActualAngleAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getActualAngleAxisLabelTextColor());
	}

	public void setActualAngleAxisLabelTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setActualAngleAxisLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets the actual value axis label text color.
	 */

	public IgaBrush getActualValueAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getActualValueAxisLabelTextColor());
	}

	public void setActualValueAxisLabelTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setActualValueAxisLabelTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Defines the margin of the angle axis title.
	 */

	public double getAngleAxisTitleMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTitleMargin());
	}

	public void setAngleAxisTitleMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Defines the margin of the value axis title.
	 */

	public double getValueAxisTitleMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTitleMargin());
	}

	public void setValueAxisTitleMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Title margins use the same paired pixel-unit conversion as the label margins.
	 */
	public double getAngleAxisTitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTitleLeftMargin());
	}

	public void setAngleAxisTitleLeftMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the value axis left margin applied to the title.
	 */

	public double getValueAxisTitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTitleLeftMargin());
	}

	public void setValueAxisTitleLeftMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the angle axis top margin applied to the title.
	 */

	public double getAngleAxisTitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTitleTopMargin());
	}

	public void setAngleAxisTitleTopMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the value axis top margin applied to the title.
	 */

	public double getValueAxisTitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTitleTopMargin());
	}

	public void setValueAxisTitleTopMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the angle axis right margin applied to the title.
	 */

	public double getAngleAxisTitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTitleRightMargin());
	}

	public void setAngleAxisTitleRightMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the value axis right margin applied to the title.
	 */

	public double getValueAxisTitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTitleRightMargin());
	}

	public void setValueAxisTitleRightMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the angle axis bottom margin applied to the title.
	 */

	public double getAngleAxisTitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTitleBottomMargin());
	}

	public void setAngleAxisTitleBottomMargin(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the value axis bottom margin applied to the title.
	 */

	public double getValueAxisTitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTitleBottomMargin());
	}

	public void setValueAxisTitleBottomMargin(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Title text color uses the same brush conversion pair as the label text colors.
	 */
	public IgaBrush getAngleAxisTitleTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisTitleTextColor());
	}

	public void setAngleAxisTitleTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleTextColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets the value axis title text color.
	 */

	public IgaBrush getValueAxisTitleTextColor()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisTitleTextColor());
	}

	public void setValueAxisTitleTextColor(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleTextColor(ComponentUtil.toBrush(value));
	}
	
	public String getAngleAxisLabelFontFamily()
	{	
		// "Verdana" is also the family passed by the size and style setters for this text style.
		// Change every occurrence together, or a getter and its setter disagree on the default.
		return AndroidAPIConverter.getFontFamily(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), "Verdana");
	}

	public void setAngleAxisLabelFontFamily(String value)
	{	
		// Family, size and style all live in one text style object. Each setter therefore rebuilds
		// it from the current style, not from scratch. The 11.0 size and 0 style passed here are
		// the same defaults the size and style getters use, so change them together.
		this.getRadialBaseChart_i().setAngleAxisLabelTextStyle(AndroidAPIConverter.setFontFamily(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), value, 11.0, 0));
	}

	/**
	 * Gets or sets the font size of the angle axis label text.
	 */

	public double getAngleAxisLabelFontSize()
	{
		// 11.0 is the size that the family and style setters pass for this text style. Keep it in
		// step with them.
		return AndroidAPIConverter.getFontSize(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), 11.0);
	}

	public void setAngleAxisLabelFontSize(double value)
	{
		// Reads the current angle axis label text style before writing, so family and style are
		// built from it instead of being reset.
		this.getRadialBaseChart_i().setAngleAxisLabelTextStyle(AndroidAPIConverter.setFontSize(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), value, "Verdana", 0));
	}

	/**
	 * Gets or sets the font style of the angle axis label text.
	 */

	public int getAngleAxisLabelFontStyle()
	{
		// 0 is the style that the family and size setters pass for this text style. Keep it in
		// step with them.
		return AndroidAPIConverter.getFontStyle(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), 0);
	}

	public void setAngleAxisLabelFontStyle(int value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelTextStyle(AndroidAPIConverter.setFontStyle(this.getRadialBaseChart_i().getAngleAxisLabelTextStyle(), value, "Verdana", 11.0));
	}


	public String getValueAxisLabelFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), "Verdana");
	}

	public void setValueAxisLabelFontFamily(String value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelTextStyle(AndroidAPIConverter.setFontFamily(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), value, 11.0, 0));
	}

	/**
	 * Gets or sets the font size of the value axis label text.
	 */

	public double getValueAxisLabelFontSize()
	{
		return AndroidAPIConverter.getFontSize(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), 11.0);
	}

	public void setValueAxisLabelFontSize(double value)
	{
		// Same rebuild of the shared text style as the angle axis setters, applied to the value
		// axis label style.
		this.getRadialBaseChart_i().setValueAxisLabelTextStyle(AndroidAPIConverter.setFontSize(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), value, "Verdana", 0));
	}

	/**
	 * Gets or sets the font style of the value axis label text.
	 */

	public int getValueAxisLabelFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), 0);
	}

	public void setValueAxisLabelFontStyle(int value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelTextStyle(AndroidAPIConverter.setFontStyle(this.getRadialBaseChart_i().getValueAxisLabelTextStyle(), value, "Verdana", 11.0));
	}

	/**
	 * Gets or sets the font family of the angle axis title text.
	 */

	public String getAngleAxisTitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), "Verdana");
	}

	public void setAngleAxisTitleFontFamily(String value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleTextStyle(AndroidAPIConverter.setFontFamily(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), value, 11.0, 0));
	}

	/**
	 * Gets or sets the font size of the angle axis title text.
	 */

	public double getAngleAxisTitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), 11.0);
	}

	public void setAngleAxisTitleFontSize(double value)
	{
		// Rebuilds the angle axis title text style from its current value. The "Verdana" and 0
		// defaults match the title getters.
		this.getRadialBaseChart_i().setAngleAxisTitleTextStyle(AndroidAPIConverter.setFontSize(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), value, "Verdana", 0));
	}

	/**
	 * Gets or sets the font style of the angle axis title text.
	 */

	public int getAngleAxisTitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), 0);
	}

	public void setAngleAxisTitleFontStyle(int value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleTextStyle(AndroidAPIConverter.setFontStyle(this.getRadialBaseChart_i().getAngleAxisTitleTextStyle(), value, "Verdana", 11.0));
	}

	/**
	 * Gets or sets the font family of the value axis title text.
	 */

	public String getValueAxisTitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), "Verdana");
	}

	public void setValueAxisTitleFontFamily(String value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleTextStyle(AndroidAPIConverter.setFontFamily(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), value, 11.0, 0));
	}

	/**
	 * Gets or sets the font size of the value axis title text.
	 */

	public double getValueAxisTitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), 11.0);
	}

	public void setValueAxisTitleFontSize(double value)
	{
		// Rebuilds the value axis title text style from its current value. The "Verdana" and 0
		// defaults match the title getters.
		this.getRadialBaseChart_i().setValueAxisTitleTextStyle(AndroidAPIConverter.setFontSize(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), value, "Verdana", 0));
	}

	/**
	 * Gets or sets the font style of the value axis title text.
	 */

	public int getValueAxisTitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), 0);
	}

	public void setValueAxisTitleFontStyle(int value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleTextStyle(AndroidAPIConverter.setFontStyle(this.getRadialBaseChart_i().getValueAxisTitleTextStyle(), value, "Verdana", 11.0));
	}
	
	/**
	 * Gets or sets the Label for the angle axis.
	 */
	public Object getAngleAxisLabel()
	{
		// The label is typed Object and passed through with no conversion, unlike the font, color
		// and length properties.
		return this.getRadialBaseChart_i().getAngleAxisLabel();
	}
	public void setAngleAxisLabel(Object value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabel(value);
	}
	/**
	 * Gets or sets the Label for the value axis.
	 */
	public Object getValueAxisLabel()
	{
		// Passed through as Object, like the angle axis label.
		return this.getRadialBaseChart_i().getValueAxisLabel();
	}
	public void setValueAxisLabel(Object value)
	{
		this.getRadialBaseChart_i().setValueAxisLabel(value);
	}
	
	/**
	 * Major stroke brushes use the same fromBrush and toBrush pair as the text colors.
	 */
	public IgaBrush getAngleAxisMajorStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisMajorStroke());
	}
	
	public void setAngleAxisMajorStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisMajorStroke(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getValueAxisMajorStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisMajorStroke());
	}
	
	public void setValueAxisMajorStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisMajorStroke(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Stroke thickness is a length, so it goes through the same paired conversion as the margins.
	 */
	public double getAngleAxisMajorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisMajorStrokeThickness());
	}
	
	public void setAngleAxisMajorStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisMajorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}

	public double getValueAxisMajorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisMajorStrokeThickness());
	}
	
	public void setValueAxisMajorStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setValueAxisMajorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Minor stroke thickness is converted like the major one.
	 */
	public double getAngleAxisMinorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisMinorStrokeThickness());
	}
	
	public void setAngleAxisMinorStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisMinorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	public double getValueAxisMinorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisMinorStrokeThickness());
	}
	
	public void setValueAxisMinorStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setValueAxisMinorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Strip brushes use the same brush conversion pair.
	 */
	public IgaBrush getAngleAxisStrip()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisStrip());
	}
	
	public void setAngleAxisStrip(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisStrip(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getValueAxisStrip()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisStrip());
	}
	
	public void setValueAxisStrip(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisStrip(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets a Brush for the angle axis stroke.
	 */

	public IgaBrush getAngleAxisStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisStroke());
	}
	
	public void setAngleAxisStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisStroke(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets a Brush for the value axis stroke.
	 */

	public IgaBrush getValueAxisStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisStroke());
	}
	
	public void setValueAxisStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisStroke(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets or sets the stroke thickness of the angle axis line.
	 */

	public double getAngleAxisStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisStrokeThickness());
	}
	
	public void setAngleAxisStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the stroke thickness of the value axis line.
	 */

	public double getValueAxisStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisStrokeThickness());
	}
	
	public void setValueAxisStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setValueAxisStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}


	/**
	 * Tick length is converted like the other lengths. Getter and setter must use the paired
	 * calls.
	 */
	public double getAngleAxisTickLength()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTickLength());
	}
	
	public void setAngleAxisTickLength(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTickLength(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the length of the value axis ticks.
	 */

	public double getValueAxisTickLength()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTickLength());
	}
	
	public void setValueAxisTickLength(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTickLength(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Tick brushes use the same brush conversion pair.
	 */
	public IgaBrush getAngleAxisTickStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisTickStroke());
	}
	
	public void setAngleAxisTickStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisTickStroke(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets or sets a Brush for the value axis ticks.
	 */

	public IgaBrush getValueAxisTickStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisTickStroke());
	}
	
	public void setValueAxisTickStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisTickStroke(ComponentUtil.toBrush(value));
	}

	
	/**
	 * Gets or sets the thickness of the angle axis ticks.
	 */

	public double getAngleAxisTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisTickStrokeThickness());
	}
	
	public void setAngleAxisTickStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}

	
	/**
	 * Gets or sets the thickness of the value axis ticks.
	 */

	public double getValueAxisTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisTickStrokeThickness());
	}

	public void setValueAxisTickStrokeThickness(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}


	/**
	 * The title string is passed through as given. Its font is set through the separate title font
	 * accessors.
	 */
	public String getAngleAxisTitle()
	{
		return this.getRadialBaseChart_i().getAngleAxisTitle();
	}

	public void setAngleAxisTitle(String value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitle(value);
	}

	/**
	 * Gets or sets the title of the value axis.
	 */

	public String getValueAxisTitle()
	{
		return this.getRadialBaseChart_i().getValueAxisTitle();
	}

	public void setValueAxisTitle(String value)
	{
		this.getRadialBaseChart_i().setValueAxisTitle(value);
	}
	
	/**
	 * The minor stroke brush uses the same conversion pair as the major stroke.
	 */
	public IgaBrush getAngleAxisMinorStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getAngleAxisMinorStroke());
	}
	
	public void setAngleAxisMinorStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setAngleAxisMinorStroke(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets or sets the Brush for the value axis minor stroke.
	 */

	public IgaBrush getValueAxisMinorStroke()
	{
		return ComponentUtil.fromBrush(this.getRadialBaseChart_i().getValueAxisMinorStroke());
	}
	
	public void setValueAxisMinorStroke(IgaBrush value)
	{
		this.getRadialBaseChart_i().setValueAxisMinorStroke(ComponentUtil.toBrush(value));
	}

	/**
	 * Gets or sets the angle for the angle axis labels.   
	 */

	public double getAngleAxisLabelAngle()
	{
		// Angles are passed through unconverted. The pixel conversion used for margins and
		// thicknesses would scale them.
		return this.getRadialBaseChart_i().getAngleAxisLabelAngle();
	}

	public void setAngleAxisLabelAngle(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelAngle(value);
	}

	/**
	 * Gets or sets the angle for the value axis labels.  
	 */

	public double getValueAxisLabelAngle()
	{
		// Passed through unconverted, like the angle axis label angle.
		return this.getRadialBaseChart_i().getValueAxisLabelAngle();
	}

	public void setValueAxisLabelAngle(double value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelAngle(value);
	}
	
	/**
	 * The extent is converted like the other lengths. The percentage form in
	 * getAngleAxisMaximumExtentPercentage is passed through without conversion.
	 */
	public double getAngleAxisExtent()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisExtent());
	}
	
	public void setAngleAxisExtent(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisExtent(APIHelpers.toPixelUnits(1, value));
	}
	
	/**
	 * Gets or sets the maximum possible length of the angle axis.
	 */

	public double getAngleAxisMaximumExtent()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getAngleAxisMaximumExtent());
	}
	
	public void setAngleAxisMaximumExtent(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisMaximumExtent(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the maximum possible length of the angle axis as a percentage.
	 */

	public double getAngleAxisMaximumExtentPercentage()
	{
		// A percentage, not a length, so no pixel conversion is applied here, unlike
		// getAngleAxisMaximumExtent.
		return this.getRadialBaseChart_i().getAngleAxisMaximumExtentPercentage();
	}
	
	/**
	 * Written as given. Wrapping this in toPixelUnits would treat a percentage as a length.
	 */
	public void setAngleAxisMaximumExtentPercentage(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisMaximumExtentPercentage(value);
	}
	
	/**
	 * The value axis extent is converted like the angle axis extent. Its percentage counterpart is
	 * passed through unconverted.
	 */
	public double getValueAxisExtent()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisExtent());
	}
	
	public void setValueAxisExtent(double value)
	{
		this.getRadialBaseChart_i().setValueAxisExtent(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the maximum possible length of the value axis.
	 */

	public double getValueAxisMaximumExtent()
	{
		return APIHelpers.fromPixelUnits(1, this.getRadialBaseChart_i().getValueAxisMaximumExtent());
	}
	
	public void setValueAxisMaximumExtent(double value)
	{
		this.getRadialBaseChart_i().setValueAxisMaximumExtent(APIHelpers.toPixelUnits(1, value));
	}

	/**
	 * Gets or sets the maximum possible length of the value axis as a percentage.
	 */

	public double getValueAxisMaximumExtentPercentage()
	{
		// A percentage, so it is passed through unconverted, unlike getValueAxisMaximumExtent.
		return this.getRadialBaseChart_i().getValueAxisMaximumExtentPercentage();
	}
	
	public void setValueAxisMaximumExtentPercentage(double value)
	{
		this.getRadialBaseChart_i().setValueAxisMaximumExtentPercentage(value);
	}

	/**
	 * Gets or sets the angle for the angle axis title.   
	 */

	public double getAngleAxisTitleAngle()
	{
		// Title angles skip the pixel conversion, like the label angles.
		return this.getRadialBaseChart_i().getAngleAxisTitleAngle();
	}

	public void setAngleAxisTitleAngle(double value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleAngle(value);
	}
	/**
	 * Gets or sets the angle for the value axis title.  
	 */

	public double getValueAxisTitleAngle()
	{
		return this.getRadialBaseChart_i().getValueAxisTitleAngle();
	}

	public void setValueAxisTitleAngle(double value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleAngle(value);
	}

	/**
	 * Gets or sets whether the angle axis of this chart has an inverted angle.
	 */

	public boolean getAngleAxisInverted()
	{
		// The flag is passed through directly. No state is kept here.
		return this.getRadialBaseChart_i().getAngleAxisInverted();
	}

	public void setAngleAxisInverted(boolean value)
	{
		this.getRadialBaseChart_i().setAngleAxisInverted(value);
	}

	/**
	 * Gets or sets whether the values axis of this chart has inverted values.
	 */

	public boolean getValueAxisInverted()
	{
		return this.getRadialBaseChart_i().getValueAxisInverted();
	}

	public void setValueAxisInverted(boolean value)
	{
		this.getRadialBaseChart_i().setValueAxisInverted(value);
	}
	
	/**
	 * The angle axis title takes a HorizontalAlignment, while the value axis title takes a
	 * VerticalAlignment. The two accessors are not interchangeable.
	 */
	public HorizontalAlignment getAngleAxisTitleAlignment()
	{
		return this.getRadialBaseChart_i().getAngleAxisTitleAlignment();
	}
	
	public void setAngleAxisTitleAlignment(HorizontalAlignment value)
	{
		this.getRadialBaseChart_i().setAngleAxisTitleAlignment(value);
	}
	
	/**
	 * Get or set the vertical alignment type for the value axis title
	 */
	public VerticalAlignment getValueAxisTitleAlignment()
	{
		// A VerticalAlignment, unlike the HorizontalAlignment used for the angle axis title.
		return this.getRadialBaseChart_i().getValueAxisTitleAlignment();
	}
	
	public void setValueAxisTitleAlignment(VerticalAlignment value)
	{
		this.getRadialBaseChart_i().setValueAxisTitleAlignment(value);
	}
	
	/**
	 * Get or set the horizontal alignment type for the angle axis labels
	 */
	public HorizontalAlignment getAngleAxisLabelHorizontalAlignment()
	{
		return this.getRadialBaseChart_i().getAngleAxisLabelHorizontalAlignment();
	}
	
	public void setAngleAxisLabelHorizontalAlignment(HorizontalAlignment value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelHorizontalAlignment(value);
	}
	
	/**
	 * Get or set the horizontal alignment type for the value axis labels
	 */
	public HorizontalAlignment getValueAxisLabelHorizontalAlignment()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelHorizontalAlignment();
	}
	
	public void setValueAxisLabelHorizontalAlignment(HorizontalAlignment value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelHorizontalAlignment(value);
	}
	
	/**
	 * Get or set the vertical alignment type for the angle axis labels
	 */
	
	public VerticalAlignment getAngleAxisLabelVerticalAlignment()
	{
		return this.getRadialBaseChart_i().getAngleAxisLabelVerticalAlignment();
	}
	
	public void setAngleAxisLabelVerticalAlignment(VerticalAlignment value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelVerticalAlignment(value);
	}
	
	/**
	 * Get or set the vertical alignment type for the value axis labels
	 */
	public VerticalAlignment getValueAxisLabelVerticalAlignment()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelVerticalAlignment();
	}
	
	public void setValueAxisLabelVerticalAlignment(VerticalAlignment value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelVerticalAlignment(value);
	}
	
	/**
	 * Uses this package's own Visibility type, passed through unconverted.
	 */
	public com.lorvotor.mobile.controls.Visibility getAngleAxisLabelVisibility()
	{
		return this.getRadialBaseChart_i().getAngleAxisLabelVisibility();
	}

	public void setAngleAxisLabelVisibility(com.lorvotor.mobile.controls.Visibility value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelVisibility(value);
	}

	/**
	 * Gets or sets the visibility property for the value axis labels
	 */

	public com.lorvotor.mobile.controls.Visibility getValueAxisLabelVisibility()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelVisibility();
	}

	public void setValueAxisLabelVisibility(com.lorvotor.mobile.controls.Visibility value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelVisibility(value);
	}
	
	/**
	 * The location enum is passed through with no conversion.
	 */
	public ValueAxisLabelLocation getValueAxisLabelLocation()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelLocation();
	}
	public void setValueAxisLabelLocation(ValueAxisLabelLocation value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelLocation(value);
	}
	
	/**
	 * The location enum is passed through with no conversion.
	 */
	public AngleAxisLabelLocation getAngleAxisLabelLocation()
	{
		return this.getRadialBaseChart_i().getAngleAxisLabelLocation();
	}
	public void setAngleAxisLabelLocation(AngleAxisLabelLocation value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelLocation(value);
	}
	

	/**
	 * Get or set the string format used for the angle axis labels.
	 */
	public String getAngleAxisLabelFormat()
	{
		// The format string is passed through as given. Its specifiers are set separately through
		// getAngleAxisLabelFormatSpecifiers.
		return this.getRadialBaseChart_i().getAngleAxisLabelFormat();
	}
	
	public void setAngleAxisLabelFormat(String value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelFormat(value);
	}
	
	/**
	 * The array is handed back from the implementation with no conversion.
	 */
	public Object[]  getAngleAxisLabelFormatSpecifiers()
	{
		return this.getRadialBaseChart_i().getAngleAxisLabelFormatSpecifiers();
	}
	
	/**
	 * The array is handed to the implementation with no conversion.
	 */
	public void setAngleAxisLabelFormatSpecifiers(Object[] value)
	{
		this.getRadialBaseChart_i().setAngleAxisLabelFormatSpecifiers(value);
	}
	
	/**
	 * Get or set the string format used for the value axis labels.
	 */
	public String getValueAxisLabelFormat()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelFormat();
	}
	
	public void setValueAxisLabelFormat(String value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelFormat(value);
	}
	
	/**
	 * Returned from the implementation with no conversion, like the angle axis specifiers.
	 */
	public Object[] getValueAxisLabelFormatSpecifiers()
	{
		return this.getRadialBaseChart_i().getValueAxisLabelFormatSpecifiers();
	}
	
	public void setValueAxisLabelFormatSpecifiers(Object[] value)
	{
		this.getRadialBaseChart_i().setValueAxisLabelFormatSpecifiers(value);
	}
	
	/**
	 * Passed straight through with no pixel conversion. The argument and result are in the
	 * implementation's own terms, not in the converted units used by the length properties.
	 */
	public double getScaledAngle(double value)
	{
		return this.getRadialBaseChart_i().getScaledAngle(value);
	}

	/**
	 * No conversion in either direction, matching getScaledAngle.
	 */
	public double getUnscaledAngle(double value)
	{
		return this.getRadialBaseChart_i().getUnscaledAngle(value);
	}

	
	/**
	 * Passed straight through with no pixel conversion, like getScaledAngle.
	 */
	public double getScaledValue(double value){
		return this.getRadialBaseChart_i().getScaledValue(value);
	}

	/**
	 * No conversion in either direction, matching getScaledValue.
	 */
	public double getUnscaledValue(double value)
	{
		return this.getRadialBaseChart_i().getUnscaledValue(value);
	}

}
