/*
 * Holds everything one dashboard export needs: output format, title, data items, global filters,
 * captures, branding, page layout, and language and time zone. It converts all of this to and from
 * a HashMap JSON form. Built from plain arguments, the constructor also fills in layout defaults.
 * Built from a HashMap, each Data and Captures entry becomes an RPExportDataObjectBase through the
 * overridable createExportDataObject, and each filter goes through GlobalFilter.fromJson. toJson
 * writes the same keys back. getEvaluatedFilters returns a copy of the filter list in which
 * relative date filters are replaced by fixed custom ranges, shifted to the user time zone when
 * one is set.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.ObjectForObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RPExportDashboardObjectBase {

    /**
     * Export items; the JSON constructor and toJson treat every element as an
     * RPExportDataObjectBase.
     */
    private ArrayList _data;
    /**
     * Dashboard global filters; toJson casts each element to GlobalFilter, and getEvaluatedFilters
     * only reads this list and never changes it.
     */
    private ArrayList _filters;

    ////#region FORMAT
    public String setFormat(String value) {
        return _format = value;
    }

    public String getFormat() {
        return _format;
    }

    private String _format;
    ////#endregion

    ////#region TITLE
    public String setTitle(String value) {
        return this._title = value;
    }

    public String getTitle() {
        return this._title;
    }

    private String _title;
    ////#endregion

    ////#region DESCRIPTION
    public String setDescription(String value) {
        return this._description = value;
    }

    public String getDescription() {
        return this._description;
    }

    private String _description;
    ////#endregion

    ////#region DATA
    public ArrayList setData(ArrayList value) {
        return this._data = value;
    }

    public ArrayList getData() {
        return this._data;
    }
    ////#endregion

    ////#region FILTERS
    public ArrayList setFilters(ArrayList value) {
        return this._filters = value;
    }

    public ArrayList getFilters() {
        return this._filters;
    }
    ////#endregion

    ////#region CAPTURES
    public ArrayList setCaptures(ArrayList value) {
        return this._captures = value;
    }

    public ArrayList getCaptures() {
        return this._captures;
    }

    private ArrayList _captures;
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

    ////#region COLOR
    public int setColor(int value) {
        return this._color = value;
    }

    public int getColor() {
        return this._color;
    }

    /**
     * Color is an int with no null state: it is 0 unless set, and toJson always writes it.
     */
    private int _color;
    ////#endregion

    ////#region LOGOOBJ
    public Object setLogoObj(Object value) {
        return this._logoObj = value;
    }

    public Object getLogoObj() {
        return this._logoObj;
    }

    /**
     * In this class the logo is the base64 string itself, because convertBase64StringToImage and
     * getBase64ImageData pass it through unchanged; a subclass that overrides both methods can
     * hold another form.
     */
    private Object _logoObj;
    ////#endregion

    ////#region DEFAULTLOGONAME
    public String setDefaultLogoName(String value) {
        return this._defaultLogoName = value;
    }

    public String getDefaultLogoName() {
        return this._defaultLogoName;
    }

    private String _defaultLogoName;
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

    ////#region INCLUDEVISUALIZATIONEXCEL
    public static int INCLUDEVISUALIZATION_DONTINCLUDE = 2;
    public static int INCLUDEVISUALIZATION_DIFFSHEET = 1;
    public static int INCLUDEVISUALIZATION_INCLUDE = 0;

    public int setIncludeVisualizationExcel(int value) {
        return this._includeVisualizationExcel = value;
    }

    public int getIncludeVisualizationExcel() {
        return this._includeVisualizationExcel;
    }

    private int _includeVisualizationExcel;
    ////#endregion

    ////#region DataLanguage
    public String setDataLanguage(String value) {
        return this._dataLanguage = value;
    }

    public String getDataLanguage() {
        return this._dataLanguage;
    }

    private String _dataLanguage;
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

    ////#region INCLUDEFRONTPAGE
    public boolean setIncludeFrontPage(boolean value) { return this._includeFrontPage = value; }
    public boolean getIncludeFrontPage() {
        return this._includeFrontPage;
    }

    private boolean _includeFrontPage;
    ////#endregion

    ////#region USERTIMEZONE
    public String setUserTimeZone(String value) {
        return this._userTimeZone = value;
    }

    public String getUserTimeZone() {
        return this._userTimeZone;
    }

    /**
     * Besides being serialized, this zone decides whether and how date filters are shifted in
     * convertToCustomDateRange.
     */
    private String _userTimeZone;
    ////#endregion

    ////#region FILTERSSUMMARYPAGE
    public boolean setIncludeFiltersSummaryPage(boolean value) { return this._includeFiltersSummaryPage = value; }
    public boolean getIncludeFiltersSummaryPage() {
        return this._includeFiltersSummaryPage;
    }

    private boolean _includeFiltersSummaryPage;
    ////#endregion

    ////#region USEFORMATTEDVALUESFORCSV
    public static int CSV_USE_FORMATTED_VALUES = 0;
    public static int CSV_USE_RAW_VALUES = 1;

    public boolean setUseFormattedValuesForCsv(boolean value) { return this._useFormattedValuesForCsv = value; }
    public boolean getUseFormattedValuesForCsv() {
        return this._useFormattedValuesForCsv;
    }

    private boolean _useFormattedValuesForCsv;
    ////#endregion

    ////#region EVALUATEDFILTERS

    public ArrayList getEvaluatedFilters() {
        return evaluateDateFilterRanges(this.getFilters());
    }

    /**
     * Returns a new list in the same order and of the same size. A DateGlobalFilter whose rule is
     * not CUSTOM_RANGE is replaced by a converted copy; custom-range date filters and all non-date
     * filters are added as the same instances. For example, [relative date filter, custom date
     * filter, other filter] becomes [new custom-range copy, same custom filter, same other
     * filter].
     */
    private ArrayList evaluateDateFilterRanges(ArrayList filters) {

        if (filters != null) {
            ArrayList resultFilters = new ArrayList();

            for(int i = 0; i < filters.size(); i++){
                if (filters.get(i) instanceof DateGlobalFilter) {
                    DateGlobalFilter currentFilter = (DateGlobalFilter)filters.get(i);

                    if (currentFilter.getRuleType() != DashboardDateRuleType.CUSTOM_RANGE) {
                        resultFilters.add(convertToCustomDateRange(currentFilter));
                    }
                    else {
                        resultFilters.add(currentFilter);
                    }
                }
                else {
                    resultFilters.add(filters.get(i));
                }
            }

            return resultFilters;
        }

        // A null input gives a null result rather than an empty list, so callers must check for
        // it.
        return null;
    }

    /**
     * Asks FilterUtility for the concrete from/to of the filter's rule. The boolean tells it
     * whether a user time zone is set. When FilterUtility invokes the callback, the Calendar it
     * receives is passed through NativeDataLayerUtility.applyTimeZone with that zone.
     */
    private DateGlobalFilter convertToCustomDateRange(DateGlobalFilter filter) {

        DateRange range = FilterUtility.getDateRangeForFilter(filter, getUserTimeZone() != null ,new ObjectForObjectBlock() {
            @Override
            public Object invoke(Object obj) {

                Calendar dateTime = (Calendar)obj;

                return NativeDataLayerUtility.applyTimeZone(dateTime, getUserTimeZone());
            }
        });

        // Builds a new filter instead of changing the input, so the stored filter list keeps its
        // original relative rules.
        DateGlobalFilter resultFilter = new DateGlobalFilter();

        resultFilter.setId(filter.getId());
        // The copy is marked CUSTOM_RANGE, so passing the evaluated list through
        // evaluateDateFilterRanges again keeps these copies as they are.
        resultFilter.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
        resultFilter.setCustomDateRange(new DateRange(range.getFrom(), range.getTo()));
        // Only the id, the include-today flag, the title and the computed range carry over to the
        // copy.
        resultFilter.setIncludeToday(filter.getIncludeToday());
        resultFilter.setTitle(filter.getTitle());

        return resultFilter;
    }
    ////#endregion

    public RPExportDashboardObjectBase(String format, String title, String description, ArrayList data, ArrayList filters, String userTimeZone) {

        // A null title becomes an empty string; the other arguments are stored as given, including
        // null.
        this.setTitle(title == null? "" : title);
        this.setDescription(description);
        this.setData(data);
        this.setFilters(filters);
        this.setFormat(format);
        // Defaults for argument-built exports: visualizations included in Excel, landscape pages,
        // front page and filters summary page on, and formatted CSV values. Captures, branding
        // texts, logo and languages stay null, and color stays 0.
        this.setIncludeVisualizationExcel(RPExportDashboardObjectBase.INCLUDEVISUALIZATION_INCLUDE);
        this.setIsLandscape(true);
        this.setIncludeFrontPage(true);
        this.setUserTimeZone(userTimeZone);
        this.setIncludeFiltersSummaryPage(true);
        this.setUseFormattedValuesForCsv(true);
    }

    public RPExportDashboardObjectBase(String format, String title, String description, ArrayList data, ArrayList filters, ArrayList captures, String poweredBy, String createdBy, String userLanguage, String userTimeZone) {

        // Delegates first so that the defaults above apply, then adds captures, branding texts and
        // user language; the time zone is set again with the same value.
        this(format, title, description, data, filters, userTimeZone);

        this.setCaptures(captures);
        this.setPoweredBy(poweredBy);
        this.setCreatedBy(createdBy);
        this.setUserLanguage(userLanguage);
        this.setUserTimeZone(userTimeZone);
    }

    /**
     * Filters, Captures, CreatedBy, PoweredBy and Logo are read only when their keys are present,
     * so absent keys leave those fields null. Data is always read and rebuilt as a new list.
     */
    public RPExportDashboardObjectBase(HashMap jsonObject){

        // The three-argument loads pass a fallback value: true here, and an empty string for Title
        // and Description.
        this.setIncludeFrontPage(JsonUtility.loadBool(jsonObject, "IncludeFrontPage", true));

        this.setTitle(JsonUtility.loadString(jsonObject, "Title", ""));
        this.setDescription(JsonUtility.loadString(jsonObject, "Description", ""));
        this.setData(new ArrayList());

        ArrayList data = (ArrayList)JsonUtility.loadObject(jsonObject, "Data");

        for(int i=0; i< data.size(); i++){
            // Each entry goes through createExportDataObject, so a subclass can substitute its own
            // item type for both data and captures.
            this.getData().add(this.createExportDataObject((HashMap)data.get(i)));
        }

        if (JsonUtility.containsKey(jsonObject, "Filters")) {

            this.setFilters(new ArrayList());

            ArrayList filtersJSON = (ArrayList) JsonUtility.loadObject(jsonObject, "Filters");

            for(int i = 0; i < filtersJSON.size(); i++){
                // Each raw entry is first turned into a map by
                // NativeDataLayerUtility.getJsonObject, then GlobalFilter.fromJson builds the
                // filter.
                this.getFilters().add(GlobalFilter.fromJson(NativeDataLayerUtility.getJsonObject(filtersJSON.get(i))));
            }
        }

        if(JsonUtility.containsKey(jsonObject, "Captures")){

            this.setCaptures(new ArrayList());

            ArrayList captures = (ArrayList)JsonUtility.loadObject(jsonObject, "Captures");

            for(int i=0; i< captures.size(); i++){
                this.getCaptures().add(this.createExportDataObject((HashMap)captures.get(i)));
            }
        }

        if(JsonUtility.containsKey(jsonObject, "CreatedBy")){
            this.setCreatedBy(JsonUtility.loadString(jsonObject, "CreatedBy"));
        }

        if(JsonUtility.containsKey(jsonObject, "PoweredBy")){
            this.setPoweredBy(JsonUtility.loadString(jsonObject, "PoweredBy"));
        }

        this.setFormat(JsonUtility.loadString(jsonObject, "Format"));
        this.setColor(JsonUtility.loadInt(jsonObject, "Color"));

        if(JsonUtility.containsKey(jsonObject, "Logo")){
            // The Logo string passes through convertBase64StringToImage, which in this class keeps
            // the string unchanged.
            this.setLogoObj(this.convertBase64StringToImage(JsonUtility.loadString(jsonObject, "Logo")));
        }

        this.setDefaultLogoName(JsonUtility.loadString(jsonObject, "DefaultLogoName"));
        this.setIsLandscape(JsonUtility.loadBool(jsonObject, "IsLandscape"));
        this.setIncludeVisualizationExcel(JsonUtility.loadInt(jsonObject, "IncludeVisualizationExcel"));
        this.setDataLanguage(JsonUtility.loadString(jsonObject, "DataLanguage"));
        this.setUserLanguage(JsonUtility.loadString(jsonObject, "UserLanguage"));
        this.setUserTimeZone(JsonUtility.loadString(jsonObject, "UserTimeZone"));
        this.setIncludeFiltersSummaryPage(JsonUtility.loadBool(jsonObject, "IncludeFiltersSummaryPage"));
        this.setUseFormattedValuesForCsv(JsonUtility.loadBool(jsonObject, "UseFormattedValuesForCsv"));
    }

    /**
     * Factory hook used for every Data and Captures entry in the JSON constructor; override it to
     * return a derived item class.
     */
    protected RPExportDataObjectBase createExportDataObject(HashMap exportData){
        return new RPExportDataObjectBase(exportData);
    }

    /**
     * Writes the runtime class name under _type first, then every property. Data, Filters,
     * Captures and Logo are written only when non-null, and CreatedBy and PoweredBy only when
     * non-empty. These match the containsKey checks of the JSON constructor, so an empty CreatedBy
     * reads back as null after a round trip.
     */
    public HashMap toJson(){

        HashMap jsonObject = new HashMap();

        JsonUtility.saveObject(jsonObject, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(jsonObject, "Format", this.getFormat());
        JsonUtility.saveObject(jsonObject, "Title", this.getTitle());
        JsonUtility.saveObject(jsonObject, "Description", this.getDescription());
        if(this.getData() != null){

            ArrayList exportDataJson = new ArrayList();

            for(int i = 0; i < this.getData().size(); i++){

                RPExportDataObjectBase exportData = (RPExportDataObjectBase)this.getData().get(i);

                exportDataJson.add(exportData.toJson());
            }

            JsonUtility.saveObject(jsonObject, "Data", exportDataJson);
        }

        if(this.getFilters() != null){

            ArrayList exportFiltersJson = new ArrayList();

            for(int i = 0; i < this.getFilters().size(); i++){

                GlobalFilter exportFilter = (GlobalFilter)this.getFilters().get(i);

                exportFiltersJson.add(exportFilter.toJson());
            }

            JsonUtility.saveContainer(jsonObject, "Filters", exportFiltersJson);
        }

        if(this.getCaptures() != null){

            ArrayList capturesJson = new ArrayList();

            for(int i = 0; i < this.getCaptures().size(); i++){

                RPExportDataObjectBase capture = (RPExportDataObjectBase)this.getCaptures().get(i);

                capturesJson.add(capture.toJson());
            }

            JsonUtility.saveObject(jsonObject, "Captures", capturesJson);
        }

        if (!CPStringUtility.isNullOrEmpty(this.getCreatedBy()))
        {
            JsonUtility.saveObject(jsonObject, "CreatedBy", this.getCreatedBy());
        }

        if (!CPStringUtility.isNullOrEmpty(this.getPoweredBy()))
        {
            JsonUtility.saveObject(jsonObject, "PoweredBy", this.getPoweredBy());
        }

        // Color is written even when it is 0, so it is always present for the JSON constructor's
        // unconditional read.
        JsonUtility.saveInt(jsonObject, "Color", this.getColor());

        if (this.getLogoObj() != null)
        {
            // The logo goes through getBase64ImageData, the inverse hook of
            // convertBase64StringToImage.
            JsonUtility.saveObject(jsonObject, "Logo", this.getBase64ImageData(getLogoObj()));
        }
        JsonUtility.saveObject(jsonObject, "DefaultLogoName", this.getDefaultLogoName());
        JsonUtility.saveBool(jsonObject, "IsLandscape", this.getIsLandscape());
        JsonUtility.saveBool(jsonObject, "IncludeFrontPage", this.getIncludeFrontPage());

        JsonUtility.saveInt(jsonObject, "IncludeVisualizationExcel", this.getIncludeVisualizationExcel());

        JsonUtility.saveObject(jsonObject, "DataLanguage", this.getDataLanguage());
        JsonUtility.saveObject(jsonObject, "UserLanguage", this.getUserLanguage());
        JsonUtility.saveObject(jsonObject, "UserTimeZone", this.getUserTimeZone());
        JsonUtility.saveObject(jsonObject, "IncludeFiltersSummaryPage", this.getIncludeFiltersSummaryPage());
        JsonUtility.saveBool(jsonObject, "UseFormattedValuesForCsv", this.getUseFormattedValuesForCsv());

        return jsonObject;
    }

    /**
     * Returns the object's toString, or null for null; for the String logo used by this class,
     * that is the string itself.
     */
    protected String getBase64ImageData(Object object){
        if(object != null){
            return object.toString();
        }
        else {
            return null;
        }
    }

    /**
     * Identity conversion in this class; a subclass can override it together with
     * getBase64ImageData to decode to an image type.
     */
    protected Object convertBase64StringToImage(String base64ImageString){
        return base64ImageString;
    }
}
