/*
 * Holds the default styling values that chart parts read: brushes and colors, line thicknesses,
 * sampling resolutions, marker choices, and the box and font settings of data annotation overlays.
 * Every field is public, static and not final, so each default is computed once when the class
 * initializes, and any later assignment changes it for every reader from then on. Lengths go
 * through DeviceUtils.toPixelUnits during that initialization, so they carry whatever conversion
 * applied at class load. The few plain numbers, such as the legend badge shape size, are stored
 * unconverted.
 */
package com.lorvotor.mobile.controls;

public class Defaults
{
    /**
     * The four bytes go to fromArgb in the order its name gives, alpha first. Each brush here is
     * one object held in a static field, so every reader gets the same instance.
     */
    public static Brush crosshairLineBrush = BrushUtil.fromArgb((byte)255, (byte)187, (byte)187, (byte)187);

    /** 
     * Defines the crosshair's axis lines thickness.
     */
    public static double crosshairLineThickness = DeviceUtils.toPixelUnits(1);
    
    /**
     * The text brush and the background below share an alpha byte of 255 but have opposite channel
     * bytes, 255 against 0, so the annotation text stands out from its box.
     */
    public static Brush crosshairXAxisAnnotationTextColor = BrushUtil.fromArgb((byte)255, (byte)255, (byte)255, (byte)255);

    /** 
     * The color used as a background for the crosshair X-axis annotation.
     */
    public static Brush crosshairXAxisAnnotationBackground = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
    
    ///#region LegendBadgeShape
    public static double legendBadge_ShapeThickness = DeviceUtils.toPixelUnits(2);
    /**
     * Width, height and padding of the badge shape are raw values that skip toPixelUnits, unlike
     * the shape thickness just above.
     */
    public static double legendBadge_ShapeWidth = 8;
    public static double legendBadge_ShapeHeight = 8;
    public static double legendBadge_OverlaidMarkerPadding = 0;
    
    //Legend Badge container
    public static double legendBadge_ContainerWidth = DeviceUtils.toPixelUnits(12);
    /**
     * Container width and height are equal, giving a square of 12 converted units.
     */
    public static double legendBadge_ContainerHeight = DeviceUtils.toPixelUnits(12);

    // SERIES - BEGIN    
    public static double series_MarkerThickness = DeviceUtils.toPixelUnits(2);
    public static double series_Thickness = DeviceUtils.toPixelUnits(2);
    /**
     * Resolutions are treated as lengths and converted like thicknesses. Financial, column,
     * high-density scatter and scatter line series set their own larger values of 5, 4, 4 and 5
     * units.
     */
    public static double series_Resolution = DeviceUtils.toPixelUnits(1);
    // SERIES - END

    // FIN_SERIES - BEGIN
    public static Brush financialSeries_NegativeBrush = BrushUtil.fromArgb((byte)255, (byte)238, (byte)88, (byte)121);
    /**
     * The negative brush and the negative outline hold identical bytes but are separate objects,
     * so reassigning one field leaves the other unchanged.
     */
    public static Brush financialSeries_NegativeOutline = BrushUtil.fromArgb((byte)255, (byte)238, (byte)88, (byte)121);

    public static double financialSeries_Thickness = DeviceUtils.toPixelUnits(1);
    public static double financialSeries_Resolution = DeviceUtils.toPixelUnits(5);
    /**
     * Financial series display prices as OHLC unless a caller changes this field.
     */
    public static PriceDisplayType financialSeries_DisplayType = PriceDisplayType.OHLC;
    // FIN_SERIES - END

    // COLUMN_SERIES - BEGIN    
    public static double columnSeries_Thickness = DeviceUtils.toPixelUnits(1);
    public static double columnSeries_Resolution = DeviceUtils.toPixelUnits(4); 
    /**
     * Column series default to no markers, as do scatter polygon and geographic shape series.
     * Marker series below default to AUTOMATIC instead.
     */
    public static MarkerType columnSeries_MarkerType = MarkerType.NONE;
    // COLUMN_SERIES - END
    
    
    // MARKER_SERIES - BEGIN    
    public static MarkerType markerSeries_MarkerType = MarkerType.AUTOMATIC;
    // MARKER_SERIES - END
    
    // HighDensityScatter_SERIES - BEGIN
    public static Color highDensityScatterSeries_HeatMinimumColor = ColorUtil.fromString("#000000");
    /**
     * The color strings and the brushes carry the same channels. In the maximum color, 238, 88 and
     * 121 are the hex pairs ee, 58 and 79, and the minimum "#000000" matches bytes 0, 0, 0.
     * Changing one of a pair needs the matching change to the other to keep them in step.
     */
    public static Color highDensityScatterSeries_HeatMaximumColor = ColorUtil.fromString("#ee5879");
    public static Brush highDensityScatterSeries_HeatMinimumBrush = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
    public static Brush highDensityScatterSeries_HeatMaximumBrush = BrushUtil.fromArgb((byte)255, (byte)238, (byte)88, (byte)121);
    public static double highDensityScatterSeries_Resolution = DeviceUtils.toPixelUnits(4);
    // HighDensityScatter_SERIES - END

    // SCATTER_LINE_SERIES - BEGIN    
    public static double scatterLineSeries_Resolution = DeviceUtils.toPixelUnits(5);
    // SCATTER_LINE_SERIES - END

    // SCATTER_POLYLINE_SERIES - BEGIN    
    public static double scatterPolylineSeries_Thickness = DeviceUtils.toPixelUnits(2);
    // SCATTER_POLYLINE_SERIES - END

    // SCATTER_POLYGON_SERIES - BEGIN    
    public static Brush scatterPolygonSeries_MarkerOutline = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
    public static double scatterPolygonSeries_Thickness = DeviceUtils.toPixelUnits(2);
    public static double scatterPolygonSeries_MarkerThickness = DeviceUtils.toPixelUnits(2);
    public static MarkerType scatterPolygonSeries_MarkerType = MarkerType.NONE;    
    public static MarkerFillMode scatterPolygonSeries_MarkerFillMode = MarkerFillMode.NORMAL;    
    // SCATTER_POLYGON_SERIES - END

    // GEOGRAPHIC_SERIES - BEGIN    
    public static Brush geographicShapeSeries_MarkerOutline = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
    /**
     * This group follows the scatter polygon pattern: a marker outline brush, an outline
     * thickness, a marker thickness, marker type NONE and fill mode NORMAL. Only the outline
     * thickness differs, 1 unit here against 2 for scatter polygons.
     */
    public static double geographicShapeSeries_Thickness = DeviceUtils.toPixelUnits(1);
    public static double geographicShapeSeries_MarkerThickness = DeviceUtils.toPixelUnits(2);
    public static MarkerType geographicShapeSeries_MarkerType = MarkerType.NONE;    
    public static MarkerFillMode geographicShapeSeries_MarkerFillMode = MarkerFillMode.NORMAL;    

    public static double geographicPolylineSeries_Thickness = DeviceUtils.toPixelUnits(2);    

    // GEOGRAPHIC_CONTOUR_SERIES - BEGIN    
    public static double geographicContourSeries_Thickness = DeviceUtils.toPixelUnits(2);
    // GEOGRAPHIC_CONTOUR_SERIES - END

    // TILE_SERIES - BEGIN    
    public static Brush tileSeries_Outline = BrushUtil.fromArgb((byte)255, (byte)170, (byte)211, (byte)223);
    /**
     * The tile fill brush has 255 in all four bytes, while the outline uses different channel
     * bytes.
     */
    public static Brush tileSeries_Brush = BrushUtil.fromArgb((byte)255, (byte)255, (byte)255, (byte)255);
    // TILE_SERIES - END

    // DATA_ANNOTATION - START
    /**
     * Data annotation shapes: outline thickness and the opacity of their filled area.
     */
    public static double dataAnnotationShapeThickness = DeviceUtils.toPixelUnits(2);
    /**
     * Fill opacity is a plain fraction, 0.3, and is not converted because it is not a length.
     */
    public static double dataAnnotationShapeFillOpacity = 0.3;
    /**
     * The axis labels that data annotations put on the axes: a dark badge with a white border.
     */
    public static double dataAnnotationLabelThickness = DeviceUtils.toPixelUnits(1);
    public static Brush dataAnnotationLabelBackground = BrushUtil.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
    public static Brush dataAnnotationLabelBorderStroke = BrushUtil.fromArgb((byte)255, (byte)255, (byte)255, (byte)255);
    public static double dataAnnotationLabelBorderThickness = DeviceUtils.toPixelUnits(1);
    public static double dataAnnotationLabelBorderRadius = DeviceUtils.toPixelUnits(2);
    /**
     * The overlay text that data annotations draw over the plot area.
     */
    public static Brush dataAnnotationOverlayBackground = BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0);
    /**
     * Both overlay brushes have 0 in every byte, including the alpha byte, unlike the other
     * brushes here, which all use an alpha of 255.
     */
    public static Brush dataAnnotationOverlayBorderStroke = BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0);
    public static double dataAnnotationOverlayBorderThickness = DeviceUtils.toPixelUnits(1);
    public static double dataAnnotationOverlayBorderCorner = DeviceUtils.toPixelUnits(2);
    public static double dataAnnotationOverlayHorizontalMargin = DeviceUtils.toPixelUnits(2);
    public static double dataAnnotationOverlayVerticalMargin = DeviceUtils.toPixelUnits(2);
    public static double dataAnnotationOverlayHorizontalPadding = DeviceUtils.toPixelUnits(4);
    public static double dataAnnotationOverlayVerticalPadding = DeviceUtils.toPixelUnits(4);
    public static String dataAnnotationOverlayFontFamily = "Verdana";
    /**
     * Font size goes through toFontPixelUnits, which asks APIHelpers for conversion mode 2 rather
     * than mode 1. Text can therefore scale differently from strokes, margins and padding.
     */
    public static double dataAnnotationOverlayFontSize = DeviceUtils.toFontPixelUnits(12);
    /**
     * Style, weight, stretch and variant are kept as strings, each "normal", rather than as enum
     * values.
     */
    public static String dataAnnotationOverlayFontStyle = "normal";
    public static String dataAnnotationOverlayFontWeight = "normal";
    public static String dataAnnotationOverlayFontStretch = "normal";
    public static String dataAnnotationOverlayFontVariant = "normal";
    // DATA_ANNOTATION - END

}
