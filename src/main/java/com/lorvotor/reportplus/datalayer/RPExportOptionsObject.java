/*
 * Carries the options chosen for an export as plain properties with getters and setters: output
 * format, cell limit, page orientation, branding texts and colors, language, time zone, Excel
 * visualization choice and CSV value mode. RPExportDataObjectBase reads the series colors and the
 * green, red and neutral colors when it builds chart settings for a widget. Within this class
 * every field is only stored and returned.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public class RPExportOptionsObject {

    ////#region FORMAT
    public String setFormat(String value) {
        return this._format = value;
    }

    public String getFormat() {
        return this._format;
    }

    private String _format;
    ////#endregion

    ////#region MAXCELLS
    public int setMaxCells(int value) {
        return this._maxCells = value;
    }

    public int getMaxCells() {
        return this._maxCells;
    }

    private int _maxCells;
    ////#endregion

    ////#region ISLANDSCAPE
    public boolean setIsLandscape(boolean value) {
        return this._isLandscape = value;
    }

    public boolean getIsLandscape() {
        return this._isLandscape;
    }

    private boolean _isLandscape;
    ////#endregion

    ////#region POWEREDBY
    public String setPoweredBy(String value) {
        return this._poweredBy = value;
    }

    public String getPoweredBy() {
        return this._poweredBy;
    }

    private String _poweredBy;
    ////#endregion

    ////#region CREATEDBY
    public String setCreatedBy(String value) {
        return this._createdBy = value;
    }

    public String getCreatedBy() {
        return this._createdBy;
    }

    private String _createdBy;
    ////#endregion

    ////#region USERLANGUAGE
    public String setUserLanguage(String value) {
        return this._userLanguage = value;
    }

    public String getUserLanguage() {
        return this._userLanguage;
    }

    private String _userLanguage;
    ////#endregion

    ////#region TIMEZONE
    public String setTimeZone(String value) {
        return this._timeZone = value;
    }

    public String getTimeZone() {
        return this._timeZone;
    }

    private String _timeZone;
    ////#endregion

    ////#region INCLUDEVISUALIZATIONEXCEL
    public int setIncludeVisualizationExcel(int value) {
        return this._includeVisualizationExcel = value;
    }

    public int getIncludeVisualizationExcel() {
        return this._includeVisualizationExcel;
    }

    private int _includeVisualizationExcel;
    ////#endregion

    ////#region USEFORMATTEDVALUESFORCSV
    public boolean setUseFormattedValuesForCsv(boolean value) { return this._useFormattedValuesForCsv = value; }
    public boolean getUseFormattedValuesForCsv() {
        return this._useFormattedValuesForCsv;
    }

    private boolean _useFormattedValuesForCsv;
    ////#endregion

    ////#region BRANDINGCOLOR
    public int setBrandingColor(int value) {
        return this._brandingColor = value;
    }
    public int getBrandingColor() {
        return this._brandingColor;
    }

    private int _brandingColor;
    ////#endregion

    ////#region BRANDGREENCOLOR
    public int setBrandGreenColor(int value) {
        return this._brandGreenColor = value;
    }

    /**
     * The widget constructor of RPExportDataObjectBase copies this, the red color and the neutral
     * color into the sparkline chart colors, but only for sparkline specs with data present.
     */
    public int getBrandGreenColor() {
        return this._brandGreenColor;
    }

    private int _brandGreenColor;
    ////#endregion

    ////#region BRANDREDCOLOR
    public int setBrandRedColor(int value) {
        return this._brandRedColor = value;
    }

    public int getBrandRedColor() {
        return this._brandRedColor;
    }

    private int _brandRedColor;
    ////#endregion

    ////#region NEUTRALCOLOR
    public int setNeutralColor(int value) {
        return this._neutralColor = value;
    }

    public int getNeutralColor() {
        return this._neutralColor;
    }

    private int _neutralColor;
    ////#endregion

    ////#region SERIESCOLOR
    public ArrayList setSeriesColor(ArrayList value) {
        return this._seriesColor = value;
    }

    public ArrayList getSeriesColor() {
        return this._seriesColor;
    }

    /**
     * Copied element by element into the chart's series colors. A null or empty list means no
     * series colors are copied.
     */
    private ArrayList _seriesColor;
    ////#endregion

    public RPExportOptionsObject(){

        this.setSeriesColor(new ArrayList());
    }
}
