/*
 * Wraps a theme's JSON and exposes typed colors, sizes and paddings for dashboard drawing. Most
 * getters read their value by key and fall back to a default when the key is absent. Single hex
 * colors are converted on every call, while the chart and background color lists are parsed once
 * and cached in arrays. Parsing the chart colors also records whether most of them are dark, so
 * getHasMostlyDarkColors is only meaningful after getChartColors has run. getBrushAtIndex maps a
 * series index to a chart color, cycling through the list and shifting the color further on each
 * full cycle.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DashboardTheme extends BackingStoreObjectBase {
    /*private*/ int[] _chartColors;
    /*private*/ int[] _backgroundColors;
    /*private*/ boolean _hasMostlyDarkColors;
    public static double OPACITY_10 = 0.1;
    public static double OPACITY_20 = 0.2;
    public static double OPACITY_40 = 0.4;
    public static double OPACITY_5 = 0.05;
    public static double OPACITY_60 = 0.6;
    public static double OPACITY_80 = 0.8;
    public static double OPACITY_90 = 0.9;

    public DashboardTheme(CPJSONObject json){
        super(json);
    }
    public String getThemeId(){
        return this.resolveStringForKey("Id");
    }
    public String getThemeName(){
        // An explicit Name wins; otherwise the theme id itself is passed to localization.
        if(this.containsKey("Name")){
            return this.resolveStringForKey("Name");
        }

        return NativeEMLocalizeUtil.localize(this.getThemeId());
    }
    public int[] getChartColors(){
        if (this._chartColors == null) {
            ArrayList chartColors = this.resolveListForKey("ChartColors");
            int count = chartColors.size();
            this._chartColors = new int[count];
            int darkCount = 0;
            for (int index = 0; index < count; index++) {
                this._chartColors[index] = ColorUtility.convertHexStringToColorInt((String)chartColors.get(index));
                if (ColorUtility.isDarkColor(this._chartColors[index])) {
                    darkCount++;
                }
            }
            // Integer division makes this a strict majority: with 10 colors at least 6 must be
            // dark, and with 5 colors at least 3; an empty list yields false.
            this._hasMostlyDarkColors = darkCount > count / 2;
        }

        return this._chartColors;
    }
    public int[] getBackgroundColors(){

        if(this._backgroundColors == null){
            // Unlike the chart colors, no darkness count is kept here.
            ArrayList backgroundColors = this.resolveListForKey("BackgroundColors");
            int count = backgroundColors.size();
            this._backgroundColors = new int[count];
            for(int index = 0; index < count; index++){
                this._backgroundColors[index] = ColorUtility.convertHexStringToColorInt((String) backgroundColors.get(index));
            }
        }

        return this._backgroundColors;
    }

    public boolean getHasMostlyDarkColors(){
        return this._hasMostlyDarkColors;
    }

    public int getCFLowColor(){
        return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("CFLowColor"));
    }
    public int getCFMidColor(){
        return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("CFMidColor"));
    }
    public int getCFHiColor(){
        return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("CFHiColor"));
    }
    public int getCFNoneColor(){
        if(this.containsKey("CFNoneColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("CFNoneColor"));
        }
        // Fallback used when the theme JSON has no CFNoneColor.
        return ColorUtility.createColor(0, 255, 255, 255);
    }
    public int getHighlightColor(){
        if(this.containsKey("HighlightColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("HighlightColor"));
        }
        return ColorUtility.createColor(172, 255, 196, 0);
    }
    public int cFIconSize(){
        return NativeUIUtility.utility().densify(11);
    }


    public int getNeutralColor(){
        if(this.containsKey("NeutralColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("NeutralColor"));
        }
        return ColorUtility.createColor(1, 0, 0, 0);
    }

    public int getDashboardBackgroundColor(){
        if(this.containsKey("DashboardBackgroundColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("DashboardBackgroundColor"));
        }
        // Without an override, the dashboard, widget and foreground colors follow the app-wide
        // theme.
        return ThemeManager.theme().getMainBackgroundColor().getColor();
    }
    public int getWidgetBackgroundColor(){
        if(this.containsKey("WidgetBackgroundColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("WidgetBackgroundColor"));
        }
        return ThemeManager.theme().getItemBackgroundColor().getColor();
    }
    public int getForegroundColor(){
        if(this.containsKey("ForegroundColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("ForegroundColor"));
        }
        return ThemeManager.theme().getForegroundColor().getColor();
    }
    public int getGridAltRowColor(){
        if(this.containsKey("GridAltRowColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("GridAltRowColor"));
        }
        // Without an override, the alternate row color is derived from the foreground and widget
        // background colors at OPACITY_5; the single-row side bar and background below use
        // OPACITY_40 and OPACITY_10 in the same way.
        return ColorUtility.calcluateColorOverColorWithAlpha(this.getForegroundColor(), this.getWidgetBackgroundColor(), DashboardTheme.OPACITY_5);
    }

    public int getSingleRowSideBarColor(){
        if(this.containsKey("SingleRowSideBarColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("SingleRowSideBarColor"));
        }
        return ColorUtility.calcluateColorOverColorWithAlpha(this.getForegroundColor(), this.getWidgetBackgroundColor(), DashboardTheme.OPACITY_40);
    }
    public int getSingleRowBackgroundColor(){
        if(this.containsKey("SingleRowBackgroundColor")){
            return ColorUtility.convertHexStringToColorInt(this.resolveStringForKey("SingleRowBackgroundColor"));
        }
        return ColorUtility.calcluateColorOverColorWithAlpha(this.getForegroundColor(), this.getWidgetBackgroundColor(), DashboardTheme.OPACITY_10);
    }
    public int getForecastColorAlt(){
        // Both forecast colors are the highlight color with its alpha changed: 0.35 for the
        // alternate and 0.15 for the main.
        return ColorUtility.transitionAlpha(this.getHighlightColor(), .35);
    }
    public int getForecastColorMain(){
        return ColorUtility.transitionAlpha(this.getHighlightColor(), .15);
    }

    public int getValueFontSizeL(){
        if(this.containsKey("ValueFontSizeL")){
            // Font sizes, padding and shadow size are returned as stored, whereas margin and
            // corner radius below are passed through densify.
            return this.resolveIntegerForKey("ValueFontSizeL");
        }

        return 142;
    }
    public int getValueFontSizeS(){
        if(this.containsKey("ValueFontSizeS")){
            return this.resolveIntegerForKey("ValueFontSizeS");
        }

        return 24;
    }

    public int getWidgetPadding(){
        if(this.containsKey("WidgetPadding")){
            return this.resolveIntegerForKey("WidgetPadding");
        }
        return ThemeManager.theme().getPadding20();
    }

    public int getWidgetShadowSize(){
        if(this.containsKey("WidgetShadowSize")){
            return this.resolveIntegerForKey("WidgetShadowSize");
        }
        return 2;
    }

    public int getWidgetMargin(){
        if(this.containsKey("WidgetMargin")){
            return NativeUIUtility.utility().densify(this.resolveIntegerForKey("WidgetMargin"));
        }
        return NativeUIUtility.utility().densify(2);
    }
    public int getWidgetCornerRadius(){
        if(this.containsKey("WidgetCornerRadius")){
            return NativeUIUtility.utility().densify(this.resolveIntegerForKey("WidgetCornerRadius"));
        }
        return NativeUIUtility.utility().densify(6);
    }
    public int resolveNativeColor(int color){
        return ColorUtility.convertToNative(color);
    }
    public int resolveNativeSize(int size){
        return NativeUIUtility.utility().densify(size);
    }

    /**
     * Returns a native color for a series index, treating chartsCount as an offset into the
     * palette and alpha as the step taken per full cycle.
     */
    public int getBrushAtIndex(int index, int chartsCount, double alpha){
        int[] chartColors = this.getChartColors();
        int colorsCount = chartColors.length;
        // An empty palette falls back to the native foreground color.
        if(colorsCount == 0){
            return this.resolveNativeColor(this.getForegroundColor());
        }

        if(chartsCount < 0){
            chartsCount = 0;
        }

        // Reduces the offset modulo the palette size; a negative offset counts as zero.
        while(chartsCount >= colorsCount){
            chartsCount -= colorsCount;
        }


        int realIndex = chartsCount + index;
        double realAlpha = 1;
        // Each wrap past the palette end lowers realAlpha by alpha. Example: 10 colors,
        // chartsCount 12, index 9 and alpha 0.2 give an offset of 2, and realIndex 11 wraps to 1
        // with realAlpha dropping to 0.8.
        while(realIndex >= colorsCount){
            realIndex -= colorsCount;
            realAlpha -= alpha;
        }

        int baseColor = chartColors[realIndex];
        // Wrapped indices get the base color passed to lightenOrDarkenColor with 1 - realAlpha, so
        // 0.8 gives 0.2. realAlpha is floored at 0.05, capping the amount at 0.95 however many
        // cycles pass.
        if(realAlpha < 1) {
            if(realAlpha < 0.05){
                realAlpha = .05;
            }
            int alphaColor = ColorUtility.lightenOrDarkenColor(baseColor, 1d- realAlpha);
            return this.resolveNativeColor(alphaColor);
        }

        return this.resolveNativeColor(baseColor);
    }

}
