/*
 * Exposes the axis settings of an XY chart as a flat set of properties, each forwarding to the
 * XYChart held in the inherited _implementation field. Lengths such as margins, thicknesses,
 * extents and tick lengths pass through APIHelpers pixel-unit conversion in both directions.
 * Colors and strokes go through ComponentUtil brush conversion. Font family, size and style are
 * read from and written back into one text style object per axis label or title through
 * AndroidAPIConverter. Angles, percentages, flags, alignments, visibility, locations, formats,
 * labels and titles are forwarded unchanged, and the class keeps no state of its own, so every
 * value lives in the underlying chart.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Abstract and without fields, so it only adds axis accessors on top of IgaDomainChart. Concrete
 * subclasses must leave an XYChart in _implementation before any accessor here is called.
 */
public abstract class IgaXYChart extends IgaDomainChart
{
	/**
	 * Casts on every call rather than caching, so it always sees the current _implementation. If
	 * that object is not an XYChart, each accessor fails with ClassCastException. If it is null,
	 * the cast passes and the following method call throws NullPointerException.
	 */
	protected XYChart getXYChart_i()
	{
		return (XYChart)_implementation;
	}
	/**
	 * Only hands the context to IgaDomainChart; nothing in this class sets _implementation.
	 */
	public IgaXYChart(Context context)
	{
		super(context);
	}

	/**
	 * Reads the chart's stored margin and converts it with fromPixelUnits using the same first
	 * argument, 1, that the setter passes to toPixelUnits. A value written through the setter
	 * therefore comes back through the matching inverse conversion.
	 */
	public double getXAxisLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisLabelLeftMargin());
	}
	/**
	 * The caller's value is converted before it reaches the chart, so the chart only ever holds
	 * the converted form.
	 */
	public void setXAxisLabelLeftMargin(double value)
	{
		getXYChart_i().setXAxisLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getXAxisLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisLabelTopMargin());
	}
	public void setXAxisLabelTopMargin(double value)
	{
		getXYChart_i().setXAxisLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getXAxisLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisLabelRightMargin());
	}
	public void setXAxisLabelRightMargin(double value)
	{
		getXYChart_i().setXAxisLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getXAxisLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisLabelBottomMargin());
	}
	public void setXAxisLabelBottomMargin(double value)
	{
		getXYChart_i().setXAxisLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}	


	/**
	 * Y axis label margins mirror the X ones. They are separate properties on the chart, so
	 * changing one side or axis leaves the others untouched.
	 */
	public double getYAxisLabelLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisLabelLeftMargin());
	}
	public void setYAxisLabelLeftMargin(double value)
	{
		getXYChart_i().setYAxisLabelLeftMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getYAxisLabelTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisLabelTopMargin());
	}
	public void setYAxisLabelTopMargin(double value)
	{
		getXYChart_i().setYAxisLabelTopMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getYAxisLabelRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisLabelRightMargin());
	}
	public void setYAxisLabelRightMargin(double value)
	{
		getXYChart_i().setYAxisLabelRightMargin(APIHelpers.toPixelUnits(1, value));
	}	


	public double getYAxisLabelBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisLabelBottomMargin());
	}
	public void setYAxisLabelBottomMargin(double value)
	{
		getXYChart_i().setYAxisLabelBottomMargin(APIHelpers.toPixelUnits(1, value));
	}	


	/**
	 * Colors cross the boundary as IgaBrush on this side and are converted by ComponentUtil in
	 * both directions; no pixel-unit conversion applies to them.
	 */
	public IgaBrush getXAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisLabelTextColor());
	}
	public void setXAxisLabelTextColor(IgaBrush brush)
	{
		getXYChart_i().setXAxisLabelTextColor(ComponentUtil.toBrush(brush));
	}	
	
	public IgaBrush getYAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisLabelTextColor());
	}
	public void setYAxisLabelTextColor(IgaBrush brush)
	{
		getXYChart_i().setYAxisLabelTextColor(ComponentUtil.toBrush(brush));
	}


	/**
	 * The Actual label colors are distinct chart properties from the plain label colors above.
	 * This wrapper forwards each one on its own and does not link the two.
	 */
	public IgaBrush getActualXAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getActualXAxisLabelTextColor());
	}
	public void setActualXAxisLabelTextColor(IgaBrush brush)
	{
		getXYChart_i().setActualXAxisLabelTextColor(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getActualYAxisLabelTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getActualYAxisLabelTextColor());
	}
	public void setActualYAxisLabelTextColor(IgaBrush brush)
	{
		getXYChart_i().setActualYAxisLabelTextColor(ComponentUtil.toBrush(brush));
	}




	/**
	 * The single title margin and the per-side title margins below are separate chart properties,
	 * each converted independently with the same pixel-unit pair.
	 */
	public double getXAxisTitleMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTitleMargin());
	}
	public void setXAxisTitleMargin(double value)
	{
		getXYChart_i().setXAxisTitleMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	public double getYAxisTitleMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTitleMargin());
	}
	public void setYAxisTitleMargin(double value)
	{
		getXYChart_i().setYAxisTitleMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	/**
	 * Per-side title margins alternate X then Y for each side, all using the same
	 * fromPixelUnits/toPixelUnits pair with first argument 1.
	 */
	public double getXAxisTitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTitleLeftMargin());
	}
	public void setXAxisTitleLeftMargin(double value)
	{
		getXYChart_i().setXAxisTitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	public double getYAxisTitleLeftMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTitleLeftMargin());
	}
	public void setYAxisTitleLeftMargin(double value)
	{
		getXYChart_i().setYAxisTitleLeftMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getXAxisTitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTitleTopMargin());
	}
	public void setXAxisTitleTopMargin(double value)
	{
		getXYChart_i().setXAxisTitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	public double getYAxisTitleTopMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTitleTopMargin());
	}
	public void setYAxisTitleTopMargin(double value)
	{
		getXYChart_i().setYAxisTitleTopMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getXAxisTitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTitleRightMargin());
	}
	public void setXAxisTitleRightMargin(double value)
	{
		getXYChart_i().setXAxisTitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	public double getYAxisTitleRightMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTitleRightMargin());
	}
	public void setYAxisTitleRightMargin(double value)
	{
		getXYChart_i().setYAxisTitleRightMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getXAxisTitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTitleBottomMargin());
	}
	public void setXAxisTitleBottomMargin(double value)
	{
		getXYChart_i().setXAxisTitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}	
	
	public double getYAxisTitleBottomMargin()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTitleBottomMargin());
	}
	public void setYAxisTitleBottomMargin(double value)
	{
		getXYChart_i().setYAxisTitleBottomMargin(APIHelpers.toPixelUnits(1, value));
	}




	/**
	 * Title colors are converted like the label colors but are separate chart properties.
	 */
	public IgaBrush getXAxisTitleTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisTitleTextColor());
	}
	public void setXAxisTitleTextColor(IgaBrush brush)
	{
		getXYChart_i().setXAxisTitleTextColor(ComponentUtil.toBrush(brush));
	}	
	
	public IgaBrush getYAxisTitleTextColor()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisTitleTextColor());
	}
	public void setYAxisTitleTextColor(IgaBrush brush)
	{
		getXYChart_i().setYAxisTitleTextColor(ComponentUtil.toBrush(brush));
	}




	/**
	 * The family is pulled out of the X label text style, with "Verdana" passed as the default
	 * argument to the converter.
	 */
	public String getXAxisLabelFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getXYChart_i().getXAxisLabelTextStyle(), "Verdana");
	}
	/**
	 * Reads the current X label text style and hands it to the converter with the new family plus
	 * 11.0 and Typeface.NORMAL as size and style arguments. It then stores whatever style object
	 * the converter returns. The read must come first, because the chart only accepts a whole
	 * style, not a single component.
	 */
	public void setXAxisLabelFontFamily(String family)
	{
		getXYChart_i().setXAxisLabelTextStyle(AndroidAPIConverter.setFontFamily(getXYChart_i().getXAxisLabelTextStyle(), family, 11.0, Typeface.NORMAL));
	}
	
	
	/**
	 * The size is read from the same text style object the family and style accessors use, with
	 * 11.0 passed as the default argument.
	 */
	public double getXAxisLabelFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXYChart_i().getXAxisLabelTextStyle(), 11.0);
	}
	/**
	 * Works like the family setter. For setXAxisLabelFontSize(14) it reads the current style,
	 * calls setFontSize(style, 14, "Verdana", Typeface.NORMAL), and writes the result back as the
	 * new X label style.
	 */
	public void setXAxisLabelFontSize(double value)
	{
		getXYChart_i().setXAxisLabelTextStyle(AndroidAPIConverter.setFontSize(getXYChart_i().getXAxisLabelTextStyle(), value, "Verdana", Typeface.NORMAL));
	}
	
	
	/**
	 * The returned int is a Typeface style constant, with Typeface.NORMAL passed as the default
	 * argument.
	 */
	public int getXAxisLabelFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXYChart_i().getXAxisLabelTextStyle(), Typeface.NORMAL);
	}
	/**
	 * Passes the current style, the new style constant, "Verdana" and 11.0 to the converter, then
	 * replaces the X label style with the result.
	 */
	public void setXAxisLabelFontStyle(int style)
	{
		getXYChart_i().setXAxisLabelTextStyle(AndroidAPIConverter.setFontStyle(getXYChart_i().getXAxisLabelTextStyle(), style, "Verdana", 11.0));
	}
	
	
	/**
	 * The Y label font accessors repeat the X label pattern against the separate Y label text
	 * style, with the same "Verdana", 11.0 and Typeface.NORMAL arguments.
	 */
	public String getYAxisLabelFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getXYChart_i().getYAxisLabelTextStyle(), "Verdana");
	}
	public void setYAxisLabelFontFamily(String family)
	{
		getXYChart_i().setYAxisLabelTextStyle(AndroidAPIConverter.setFontFamily(getXYChart_i().getYAxisLabelTextStyle(), family, 11.0, Typeface.NORMAL));
	}
	
	
	public double getYAxisLabelFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXYChart_i().getYAxisLabelTextStyle(), 11.0);
	}
	public void setYAxisLabelFontSize(double value)
	{
		getXYChart_i().setYAxisLabelTextStyle(AndroidAPIConverter.setFontSize(getXYChart_i().getYAxisLabelTextStyle(), value, "Verdana", Typeface.NORMAL));
	}
	
	
	public int getYAxisLabelFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXYChart_i().getYAxisLabelTextStyle(), Typeface.NORMAL);
	}
	public void setYAxisLabelFontStyle(int style)
	{
		getXYChart_i().setYAxisLabelTextStyle(AndroidAPIConverter.setFontStyle(getXYChart_i().getYAxisLabelTextStyle(), style, "Verdana", 11.0));
	}
	



	/**
	 * The title font accessors use the title text styles, which are separate from the label text
	 * styles, so changing a title font does not touch the label font on the same axis.
	 */
	public String getXAxisTitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getXYChart_i().getXAxisTitleTextStyle(), "Verdana");
	}
	public void setXAxisTitleFontFamily(String family)
	{
		getXYChart_i().setXAxisTitleTextStyle(AndroidAPIConverter.setFontFamily(getXYChart_i().getXAxisTitleTextStyle(), family, 11.0, Typeface.NORMAL));
	}
	
	
	public double getXAxisTitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXYChart_i().getXAxisTitleTextStyle(), 11.0);
	}
	public void setXAxisTitleFontSize(double value)
	{
		getXYChart_i().setXAxisTitleTextStyle(AndroidAPIConverter.setFontSize(getXYChart_i().getXAxisTitleTextStyle(), value, "Verdana", Typeface.NORMAL));
	}
	
	
	public int getXAxisTitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXYChart_i().getXAxisTitleTextStyle(), Typeface.NORMAL);
	}
	public void setXAxisTitleFontStyle(int style)
	{
		getXYChart_i().setXAxisTitleTextStyle(AndroidAPIConverter.setFontStyle(getXYChart_i().getXAxisTitleTextStyle(), style, "Verdana", 11.0));
	}
	
	
	/**
	 * Y title font accessors read and rewrite only the Y title text style, following the same
	 * read-convert-write order as the setters above.
	 */
	public String getYAxisTitleFontFamily()
	{
		return AndroidAPIConverter.getFontFamily(getXYChart_i().getYAxisTitleTextStyle(), "Verdana");
	}
	public void setYAxisTitleFontFamily(String family)
	{
		getXYChart_i().setYAxisTitleTextStyle(AndroidAPIConverter.setFontFamily(getXYChart_i().getYAxisTitleTextStyle(), family, 11.0, Typeface.NORMAL));
	}
	
	
	public double getYAxisTitleFontSize()
	{
		return AndroidAPIConverter.getFontSize(getXYChart_i().getYAxisTitleTextStyle(), 11.0);
	}
	public void setYAxisTitleFontSize(double value)
	{
		getXYChart_i().setYAxisTitleTextStyle(AndroidAPIConverter.setFontSize(getXYChart_i().getYAxisTitleTextStyle(), value, "Verdana", Typeface.NORMAL));
	}
	
	
	public int getYAxisTitleFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getXYChart_i().getYAxisTitleTextStyle(), Typeface.NORMAL);
	}
	public void setYAxisTitleFontStyle(int style)
	{
		getXYChart_i().setYAxisTitleTextStyle(AndroidAPIConverter.setFontStyle(getXYChart_i().getYAxisTitleTextStyle(), style, "Verdana", 11.0));
	}
	



	/**
	 * Labels are typed as Object and forwarded with no conversion. Titles, by contrast, are plain
	 * Strings.
	 */
	public Object getXAxisLabel()
	{
		return getXYChart_i().getXAxisLabel();
	}
	public void setXAxisLabel(Object label)
	{
		getXYChart_i().setXAxisLabel(label);
	}
	




	public Object getYAxisLabel()
	{
		return getXYChart_i().getYAxisLabel();
	}
	public void setYAxisLabel(Object label)
	{
		getXYChart_i().setYAxisLabel(label);
	}
	




	/**
	 * Major stroke brushes are converted through ComponentUtil like the text colors.
	 */
	public IgaBrush getXAxisMajorStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisMajorStroke());
	}
	public void setXAxisMajorStroke(IgaBrush brush)
	{
		getXYChart_i().setXAxisMajorStroke(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getYAxisMajorStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisMajorStroke());
	}
	public void setYAxisMajorStroke(IgaBrush brush)
	{
		getXYChart_i().setYAxisMajorStroke(ComponentUtil.toBrush(brush));
	}	
	
	


	/**
	 * Stroke thicknesses are lengths, so they get the same pixel-unit conversion as the margins.
	 */
	public double getXAxisMajorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisMajorStrokeThickness());
	}
	public void setXAxisMajorStrokeThickness(double value)
	{
		getXYChart_i().setXAxisMajorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisMajorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisMajorStrokeThickness());
	}
	public void setYAxisMajorStrokeThickness(double value)
	{
		getXYChart_i().setYAxisMajorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	




	/**
	 * Minor stroke thickness is its own chart property, separate from the major one, and is
	 * converted the same way.
	 */
	public double getXAxisMinorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisMinorStrokeThickness());
	}
	public void setXAxisMinorStrokeThickness(double value)
	{
		getXYChart_i().setXAxisMinorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisMinorStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisMinorStrokeThickness());
	}
	public void setYAxisMinorStrokeThickness(double value)
	{
		getXYChart_i().setYAxisMinorStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	




	/**
	 * Strip brushes are converted with ComponentUtil in both directions, like every other brush
	 * property here.
	 */
	public IgaBrush getXAxisStrip()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisStrip());
	}
	public void setXAxisStrip(IgaBrush brush)
	{
		getXYChart_i().setXAxisStrip(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getYAxisStrip()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisStrip());
	}
	public void setYAxisStrip(IgaBrush brush)
	{
		getXYChart_i().setYAxisStrip(ComponentUtil.toBrush(brush));
	}	
	
	




	/**
	 * Axis line brushes, distinct from the major and minor stroke brushes, converted the same way.
	 */
	public IgaBrush getXAxisStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisStroke());
	}
	public void setXAxisStroke(IgaBrush brush)
	{
		getXYChart_i().setXAxisStroke(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getYAxisStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisStroke());
	}
	public void setYAxisStroke(IgaBrush brush)
	{
		getXYChart_i().setYAxisStroke(ComponentUtil.toBrush(brush));
	}	
	
	


	/**
	 * Axis line thickness uses the same pixel-unit pair as every other length in this class.
	 */
	public double getXAxisStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisStrokeThickness());
	}
	public void setXAxisStrokeThickness(double value)
	{
		getXYChart_i().setXAxisStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisStrokeThickness());
	}
	public void setYAxisStrokeThickness(double value)
	{
		getXYChart_i().setYAxisStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	




	/**
	 * Tick length is treated as a length and converted with first argument 1 in both directions.
	 */
	public double getXAxisTickLength()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTickLength());
	}
	public void setXAxisTickLength(double value)
	{
		getXYChart_i().setXAxisTickLength(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisTickLength()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTickLength());
	}
	public void setYAxisTickLength(double value)
	{
		getXYChart_i().setYAxisTickLength(APIHelpers.toPixelUnits(1, value));
	}	
	




	/**
	 * Tick strokes have their own brush and thickness properties, separate from the axis line and
	 * gridline strokes.
	 */
	public IgaBrush getXAxisTickStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisTickStroke());
	}
	public void setXAxisTickStroke(IgaBrush brush)
	{
		getXYChart_i().setXAxisTickStroke(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getYAxisTickStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisTickStroke());
	}
	public void setYAxisTickStroke(IgaBrush brush)
	{
		getXYChart_i().setYAxisTickStroke(ComponentUtil.toBrush(brush));
	}	
	
	


	public double getXAxisTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisTickStrokeThickness());
	}
	public void setXAxisTickStrokeThickness(double value)
	{
		getXYChart_i().setXAxisTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisTickStrokeThickness()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisTickStrokeThickness());
	}
	public void setYAxisTickStrokeThickness(double value)
	{
		getXYChart_i().setYAxisTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
	}	
	



	
	/**
	 * The title text is passed straight through; font, color, margins and angle for it are set
	 * through the other title accessors.
	 */
	public String getXAxisTitle()
	{
		return getXYChart_i().getXAxisTitle();
	}
	public void setXAxisTitle(String title)
	{
		getXYChart_i().setXAxisTitle(title);
	}
	



	
	public String getYAxisTitle()
	{
		return getXYChart_i().getYAxisTitle();
	}
	public void setYAxisTitle(String title)
	{
		getXYChart_i().setYAxisTitle(title);
	}
	






	/**
	 * Minor stroke brushes, handled like the major ones but stored as separate chart properties.
	 */
	public IgaBrush getXAxisMinorStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getXAxisMinorStroke());
	}
	public void setXAxisMinorStroke(IgaBrush brush)
	{
		getXYChart_i().setXAxisMinorStroke(ComponentUtil.toBrush(brush));
	}	
	
	
	public IgaBrush getYAxisMinorStroke()
	{
		return ComponentUtil.fromBrush(getXYChart_i().getYAxisMinorStroke());
	}
	public void setYAxisMinorStroke(IgaBrush brush)
	{
		getXYChart_i().setYAxisMinorStroke(ComponentUtil.toBrush(brush));
	}	
	





	
	/**
	 * Angles are forwarded as is, with no pixel-unit conversion, unlike the length properties.
	 */
	public double getXAxisLabelAngle()
	{
		return getXYChart_i().getXAxisLabelAngle();
	}
	public void setXAxisLabelAngle(double value)
	{
		getXYChart_i().setXAxisLabelAngle(value);
	}
	



	
	public double getYAxisLabelAngle()
	{
		return getXYChart_i().getYAxisLabelAngle();
	}
	public void setYAxisLabelAngle(double value)
	{
		getXYChart_i().setYAxisLabelAngle(value);
	}
	






	/**
	 * The extent is a length and goes through the pixel-unit conversion in both directions.
	 */
	public double getXAxisExtent()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisExtent());
	}
	public void setXAxisExtent(double value)
	{
		getXYChart_i().setXAxisExtent(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisExtent()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisExtent());
	}
	public void setYAxisExtent(double value)
	{
		getXYChart_i().setYAxisExtent(APIHelpers.toPixelUnits(1, value));
	}	
	
	




	/**
	 * The maximum extent is converted like the extent but stored as a separate chart property.
	 */
	public double getXAxisMaximumExtent()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getXAxisMaximumExtent());
	}
	public void setXAxisMaximumExtent(double value)
	{
		getXYChart_i().setXAxisMaximumExtent(APIHelpers.toPixelUnits(1, value));
	}	
	
	
	public double getYAxisMaximumExtent()
	{
		return APIHelpers.fromPixelUnits(1, getXYChart_i().getYAxisMaximumExtent());
	}
	public void setYAxisMaximumExtent(double value)
	{
		getXYChart_i().setYAxisMaximumExtent(APIHelpers.toPixelUnits(1, value));
	}	
	
	




	/**
	 * The percentage form of the maximum extent is forwarded unconverted, so its value reaches the
	 * chart exactly as given.
	 */
	public double getXAxisMaximumExtentPercentage()
	{
		return getXYChart_i().getXAxisMaximumExtentPercentage();
	}
	public void setXAxisMaximumExtentPercentage(double value)
	{
		getXYChart_i().setXAxisMaximumExtentPercentage(value);
	}
	




	public double getYAxisMaximumExtentPercentage()
	{
		return getXYChart_i().getYAxisMaximumExtentPercentage();
	}
	public void setYAxisMaximumExtentPercentage(double value)
	{
		getXYChart_i().setYAxisMaximumExtentPercentage(value);
	}
	




	
	/**
	 * Title angles, like label angles, pass through unchanged.
	 */
	public double getXAxisTitleAngle()
	{
		return getXYChart_i().getXAxisTitleAngle();
	}
	public void setXAxisTitleAngle(double value)
	{
		getXYChart_i().setXAxisTitleAngle(value);
	}
	



	
	public double getYAxisTitleAngle()
	{
		return getXYChart_i().getYAxisTitleAngle();
	}
	public void setYAxisTitleAngle(double value)
	{
		getXYChart_i().setYAxisTitleAngle(value);
	}
	






	
	/**
	 * The inversion flag is forwarded unchanged to the chart.
	 */
	public boolean getXAxisInverted()
	{
		return getXYChart_i().getXAxisInverted();
	}
	public void setXAxisInverted(boolean inverted)
	{
		getXYChart_i().setXAxisInverted(inverted);
	}
	




	
	public boolean getYAxisInverted()
	{
		return getXYChart_i().getYAxisInverted();
	}
	public void setYAxisInverted(boolean inverted)
	{
		getXYChart_i().setYAxisInverted(inverted);
	}
	




	
	/**
	 * The X title takes a HorizontalAlignment and the Y title a VerticalAlignment. Each is passed
	 * through unchanged.
	 */
	public HorizontalAlignment getXAxisTitleAlignment()
	{
		return getXYChart_i().getXAxisTitleAlignment();
	}
	public void setXAxisTitleAlignment(HorizontalAlignment alignment)
	{
		getXYChart_i().setXAxisTitleAlignment(alignment);
	}
	




	
	public VerticalAlignment getYAxisTitleAlignment()
	{
		return getXYChart_i().getYAxisTitleAlignment();
	}
	public void setYAxisTitleAlignment(VerticalAlignment alignment)
	{
		getXYChart_i().setYAxisTitleAlignment(alignment);
	}
	






	
	/**
	 * Both axes accept a horizontal label alignment here, independent of the vertical label
	 * alignment below.
	 */
	public HorizontalAlignment getXAxisLabelHorizontalAlignment()
	{
		return getXYChart_i().getXAxisLabelHorizontalAlignment();
	}
	public void setXAxisLabelHorizontalAlignment(HorizontalAlignment alignment)
	{
		getXYChart_i().setXAxisLabelHorizontalAlignment(alignment);
	}
	




	
	public HorizontalAlignment getYAxisLabelHorizontalAlignment()
	{
		return getXYChart_i().getYAxisLabelHorizontalAlignment();
	}
	public void setYAxisLabelHorizontalAlignment(HorizontalAlignment alignment)
	{
		getXYChart_i().setYAxisLabelHorizontalAlignment(alignment);
	}
	






	
	/**
	 * Vertical label alignment for each axis, forwarded without conversion.
	 */
	public VerticalAlignment getXAxisLabelVerticalAlignment()
	{
		return getXYChart_i().getXAxisLabelVerticalAlignment();
	}
	public void setXAxisLabelVerticalAlignment(VerticalAlignment alignment)
	{
		getXYChart_i().setXAxisLabelVerticalAlignment(alignment);
	}
	




	
	public VerticalAlignment getYAxisLabelVerticalAlignment()
	{
		return getXYChart_i().getYAxisLabelVerticalAlignment();
	}
	public void setYAxisLabelVerticalAlignment(VerticalAlignment alignment)
	{
		getXYChart_i().setYAxisLabelVerticalAlignment(alignment);
	}
	






	
	/**
	 * The Visibility type is written fully qualified, and values are forwarded as is to the chart.
	 */
	public com.lorvotor.mobile.controls.Visibility getXAxisLabelVisibility()
	{
		return getXYChart_i().getXAxisLabelVisibility();
	}
	public void setXAxisLabelVisibility(com.lorvotor.mobile.controls.Visibility visibility)
	{
		getXYChart_i().setXAxisLabelVisibility(visibility);
	}
	




	
	public com.lorvotor.mobile.controls.Visibility getYAxisLabelVisibility()
	{
		return getXYChart_i().getYAxisLabelVisibility();
	}
	public void setYAxisLabelVisibility(com.lorvotor.mobile.controls.Visibility visibility)
	{
		getXYChart_i().setYAxisLabelVisibility(visibility);
	}
	



	
	/**
	 * The Y and X label locations use separate enum types, YAxisLabelLocation and
	 * XAxisLabelLocation, so the two cannot be swapped by mistake.
	 */
	public YAxisLabelLocation getYAxisLabelLocation()
	{
		return getXYChart_i().getYAxisLabelLocation();
	}
	public void setYAxisLabelLocation(YAxisLabelLocation location)
	{
		getXYChart_i().setYAxisLabelLocation(location);
	}
	
	
	
	public XAxisLabelLocation getXAxisLabelLocation()
	{
		return getXYChart_i().getXAxisLabelLocation();
	}
	public void setXAxisLabelLocation(XAxisLabelLocation location)
	{
		getXYChart_i().setXAxisLabelLocation(location);
	}
	





	
	/**
	 * The format string is stored on the chart as given; this method does not check it against the
	 * specifiers.
	 */
	public String getXAxisLabelFormat()
	{
		return getXYChart_i().getXAxisLabelFormat();
	}
	public void setXAxisLabelFormat(String format)
	{
		getXYChart_i().setXAxisLabelFormat(format);
	}
	








	
	/**
	 * The specifiers array is handed over as received, and this method makes no copy of it.
	 */
	public Object[] getXAxisLabelFormatSpecifiers()
	{
		return getXYChart_i().getXAxisLabelFormatSpecifiers();
	}
	public void setXAxisLabelFormatSpecifiers(Object[] specifiers)
	{
		getXYChart_i().setXAxisLabelFormatSpecifiers(specifiers);
	}
	







	
	/**
	 * The Y label format and its specifiers mirror the X pair and are forwarded in the same way.
	 */
	public String getYAxisLabelFormat()
	{
		return getXYChart_i().getYAxisLabelFormat();
	}
	public void setYAxisLabelFormat(String format)
	{
		getXYChart_i().setYAxisLabelFormat(format);
	}
	






	
	public Object[] getYAxisLabelFormatSpecifiers()
	{
		return getXYChart_i().getYAxisLabelFormatSpecifiers();
	}
	public void setYAxisLabelFormatSpecifiers(Object[] specifiers)
	{
		getXYChart_i().setYAxisLabelFormatSpecifiers(specifiers);
	}
	






	/**
	 * Maps a value on the X axis through the chart's scaling. Unlike the length accessors, no
	 * APIHelpers conversion is applied to the argument or the result.
	 */
	public double getScaledValueX(double value)
	{
		return getXYChart_i().getScaledValueX(value);
	}
	/**
	 * Reverse of getScaledValueX, delegated directly to the chart with no unit conversion on
	 * either side.
	 */
	public double getUnscaledValueX(double value)
	{
		return getXYChart_i().getUnscaledValueX(value);
	}
	/**
	 * Y axis counterpart of the X scaling pair, also forwarded without conversion.
	 */
	public double getScaledValueY(double value)
	{
		return getXYChart_i().getScaledValueY(value);
	}
	public double getUnscaledValueY(double value)
	{
		return getXYChart_i().getUnscaledValueY(value);
	}
}
