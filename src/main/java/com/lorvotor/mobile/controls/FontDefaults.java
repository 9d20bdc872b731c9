/*
 * Holds the library-wide default text settings for legends, chart axes and titles, tooltips,
 * gauges, treemaps and the zoom slider as public static fields, plus fixed label margins for chart
 * axes. Each size pairs a final constant with a mutable field that DeviceUtils.toFontPixelUnits
 * converts once, during class initialization. Each family field is built from its name constant by
 * toFontFamily. Because the derived fields are computed only then, code that wants a new default
 * must assign the mutable field itself. Weights are numeric strings, and style, stretch and
 * variant default to "Normal".
 */
package com.lorvotor.mobile.controls;

public class FontDefaults
{
    public static Brush legendLabelsBrush = BrushUtil.fromArgb((byte)0xFF, (byte)0x25, (byte)0x25, (byte)0x25);
    public static final double LegendLabelsFontSizeConst = 13;
    /**
     * Holds the converted value, not the raw 13 of the constant above.
     */
    public static double legendLabelsFontSize = DeviceUtils.toFontPixelUnits(LegendLabelsFontSizeConst);
    public static final String LegendLabelsFontConst = "Verdana";
    public static String legendLabelsFontFamily = toFontFamily(LegendLabelsFontConst);

    public static Brush dataLegendFontBrush = BrushUtil.fromArgb((byte)0xFF, (byte)0x25, (byte)0x25, (byte)0x25);
    public static final double DataLegendFontSizeConst = 13;
    public static double dataLegendFontSize = DeviceUtils.toFontPixelUnits(DataLegendFontSizeConst);
    public static final String DataLegendFontFamilyConst = "Verdana";
    public static String dataLegendFontFamily = toFontFamily(DataLegendFontFamilyConst);
    public static String dataLegendFontWeight = "400";
    public static String dataLegendFontStyle = "Normal";
    public static String dataLegendFontStretch = "Normal";
    public static String dataLegendFontVariant = "Normal";
    /**
     * Legend headers use weight "600" where the legend body uses "400".
     */
    public static String dataLegendHeaderFontWeight = "600";

    public static Brush chartAxisLabelBrush = BrushUtil.fromArgb((byte)0xFF, (byte)0x4e, (byte)0x4e, (byte)0x4e);
    public static final double ChartFontSizeConst = 13;
    public static double chartFontSize = DeviceUtils.toFontPixelUnits(ChartFontSizeConst);
    public static final String ChartFontNameConst = "Verdana";
    public static String chartFontFamily = toFontFamily(ChartFontNameConst);
    public static String chartFontWeight = "400";
    public static String chartFontStyle = "Normal";
    public static String chartFontStretch = "Normal";
    public static String chartFontVariant = "Normal";

    public static final double ChartTitleFontSizeConst = 20;
    public static double chartTitleFontSize = DeviceUtils.toFontPixelUnits(ChartTitleFontSizeConst);
    /**
     * Title and subtitle get only a size, a name constant and a weight here; no family field is
     * derived from ChartTitleNameConst or ChartSubtitleNameConst in this class.
     */
    public static final String ChartTitleNameConst = "Verdana";

    public static String chartTitleFontWeight = "600";
    public static final double ChartSubtitleFontSizeConst = 20;
    public static double chartSubtitleFontSize = DeviceUtils.toFontPixelUnits(ChartSubtitleFontSizeConst);

    public static final String ChartSubtitleNameConst = "Verdana";
    public static String chartSubtitleFontWeight = "600";

    public static Brush tooltipLabelsBrush = BrushUtil.fromArgb((byte)0xFF, (byte)0x4e, (byte)0x4e, (byte)0x4e);
    /**
     * Unlike the other size constants, this one is neither final nor a compile-time constant.
     * Assigning it later does not change tooltipLabelsFontSize, which has already been converted.
     */
    public static double tooltipLabelsFontSizeConst = 13;
    public static double tooltipLabelsFontSize = DeviceUtils.toFontPixelUnits(tooltipLabelsFontSizeConst);
    public static final String TooltipFontNameConst = "Verdana";
    public static String tooltipLabelsFontFamily = toFontFamily(TooltipFontNameConst);

    public static Brush gaugesFontBrush = BrushUtil.fromArgb((byte)0xFF, (byte)0x61, (byte)0x61, (byte)0x61);
    public static final double GaugesFontSizeConst = 12;
    public static double gaugesFontSize = DeviceUtils.toFontPixelUnits(GaugesFontSizeConst);
    public static String gaugesFontWeight = "600";
    public static final String GaugesFontFamilyConst = "Verdana";
    public static String gaugesFontFamily = toFontFamily(GaugesFontFamilyConst);
    public static String gaugesFontStyle = "Normal";
    public static String gaugesFontStretch = "Normal";
    public static String gaugesFontVariant = "Normal";
    /**
     * Title, subtitle and highlight label all start from 24 before conversion, twice the gauge
     * body size of 12.
     */
    public static final double GaugesTitleSizeConst = 24;
    public static double gaugesTitleSize = DeviceUtils.toFontPixelUnits(GaugesTitleSizeConst);
    public static final double GaugesSubtleSizeConst = 24;
    public static double gaugesSubtitleSize = DeviceUtils.toFontPixelUnits(GaugesSubtleSizeConst);
    public static final double GaugesHighlightLabelSizeConst = 24;
    public static double gaugesHighlightLabelSize = DeviceUtils.toFontPixelUnits(GaugesHighlightLabelSizeConst);

    public static final double TreemapFontSizeConst = 13;
    public static final double TreemapHeaderFontSizeConst = 13;
    public static double treemapFontSize = DeviceUtils.toFontPixelUnits(TreemapFontSizeConst);
    public static double treemapHeaderFontSize = DeviceUtils.toFontPixelUnits(TreemapHeaderFontSizeConst);
    public static final String TreemapFontFamilyConst = "Verdana";
    public static String treemapFontFamily = toFontFamily(TreemapFontFamilyConst);
    /**
     * Header and body families come from the same constant but are separate fields, so assigning
     * one leaves the other unchanged.
     */
    public static String treemapHeaderFontFamily = toFontFamily(TreemapFontFamilyConst);

    public static final String ZoomSliderNameConst = "Verdana";
    public static final double ZoomSliderFontSizeConst = 10;
    public static double zoomSliderFontSize = DeviceUtils.toFontPixelUnits(ZoomSliderFontSizeConst);

    /**
     * X-axis labels get 5 above and below and 2 at the sides, while Y-axis labels swap this, with
     * 2 above and below and 5 at the sides. These margins are plain numbers and are not passed
     * through DeviceUtils.
     */
    public static final double ChartXAxisLabelsMarginTop = 5;
	public static final double ChartXAxisLabelsMarginBottom = 5;
	public static final double ChartXAxisLabelsMarginLeft = 2;
	public static final double ChartXAxisLabelsMarginRight = 2;
	public static final double ChartYAxisLabelsMarginTop = 2;
	public static final double ChartYAxisLabelsMarginBottom = 2;
	public static final double ChartYAxisLabelsMarginLeft = 5;
	public static final double ChartYAxisLabelsMarginRight = 5;

    /**
     * Places the given name between "Titillium Web" and the fallbacks "Arial" and "sans-serif", so
     * "Verdana" yields "Titillium Web, Verdana, Arial, sans-serif". The static field initializers
     * above call this method, which Java allows even though it is declared below them.
     */
    public static String toFontFamily(String font)
    {
        return StringHelper.add(StringHelper.add("Titillium Web, ",font),", Arial, sans-serif");
    }
}
