/*
 * Describes one item of a dashboard export: its kind, title and subtitle, a data table, a captured
 * image, chart options and visualization settings. It converts the item to and from a HashMap JSON
 * form. The widget constructor derives chart options from the widget's data spec and the export
 * options, and the HashMap constructor restores the keys toJson writes. getBase64ImageData and
 * convertBase64StringToImage are the pair through which a subclass can change how the capture is
 * stored.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;
import java.util.HashMap;

public class RPExportDataObjectBase {

    ////#region TYPE
    public RPExportDataObjectType setType(RPExportDataObjectType value) {
        return this._type = value;
    }

    public RPExportDataObjectType getType() {
        return this._type;
    }

    /**
     * Starts as __DEFAULT until a constructor sets it; toJson writes its integer value.
     */
    private RPExportDataObjectType _type = RPExportDataObjectType.__DEFAULT;
    /**
     * Public field, read and written directly; it is serialized under VizSettingsObj only when
     * non-null.
     */
    public VisualizationSettings vizSettingsObj;
    ////#endregion

    ////#region DATA
    public IDataTable setData(IDataTable value) {
        return this._data = value;
    }

    public IDataTable getData() {
        return this._data;
    }

    /**
     * The table is written and read back only when the type is DATA_TABLE; for other types it is
     * not part of the JSON form.
     */
    private IDataTable _data;
    ////#endregion

    ////#region CAPTUREOBJ
    public Object setCaptureObj(Object value) {
        return this._captureObj = value;
    }

    public Object getCaptureObj() {
        return this._captureObj;
    }

    private Object _captureObj;
    ////#endregion

    ////#region CAPTUREIMAGEASPECTRATIO
    public double setCaptureImageAspectRatio(double value) {
        return this._captureImageAspectRatio = value;
    }

    public double getCaptureImageAspectRatio() {
        return this._captureImageAspectRatio;
    }

    /**
     * No constructor here sets this ratio and toJson does not write it, so it stays 0.0 unless a
     * caller sets it.
     */
    private double _captureImageAspectRatio;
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

    ////#region SUBTITLE
    public String setSubtitle(String value) {
        return this._subtitle = value;
    }

    public String getSubtitle() {
        return this._subtitle;
    }

    private String _subtitle;
    ////#endregion

    ////#region CHART
    public RPExportChartObject setChart(RPExportChartObject value) {
        return this._chart = value;
    }

    public RPExportChartObject getChart() {
        return this._chart;
    }

    private RPExportChartObject _chart;
    ////#endregion

    public RPExportDataObjectBase(RPExportDataObjectType type, String title, IDataTable data, Object captureObj, VisualizationSettings vizSettingsObj) {

        this.setData(data);
        this.setType(type);
        this.setTitle(title);
        this.setCaptureObj(captureObj);
        this.vizSettingsObj = vizSettingsObj;
    }

    public RPExportDataObjectBase(RPExportDataObjectType type, String title, String subtitle, IDataTable data, Object captureObj) {

        // This path sets no visualization settings and no chart.
        this(type, title, data, captureObj, null);

        this.setSubtitle(subtitle);
    }

    public RPExportDataObjectBase(Widget widget, IDataTable data, RPExportOptionsObject options) {

        // Widget items are always DATA_TABLE with no capture; the chart object created next holds
        // the widget-derived options.
        this(RPExportDataObjectType.DATA_TABLE, widget.getTitle(), data, null, widget != null?widget.getVisualizationSettings():null);

        this.setChart(new RPExportChartObject());

        // The chart title is copied only when the widget shows its title; otherwise it stays
        // unset.
        if (widget.getIsTitleVisible())
        {
            this.getChart().setTitle(widget.getTitle());
        }

        // A new list is filled element by element in the same order, so later changes to the
        // options' list do not reach the chart. A null or empty options list leaves it empty.
        this.getChart().setSeriesColors(new ArrayList());

        if (options != null && options.getSeriesColor() != null && options.getSeriesColor().size() > 0)
        {
            for (int i = 0; i < options.getSeriesColor().size(); i++)
            {
                this.getChart().getSeriesColors().add(options.getSeriesColor().get(i));
            }
        }

        this.getChart().setVisualizationSettings(widget.getVisualizationSettings());

        // Only the first matching spec kind applies. Composite charts record how many fields
        // belong to the first chart, scatter charts take axis titles from their first X and Y
        // measure, and sparklines take colors from the options.
        if(widget.getVisualizationDataSpec() instanceof CompositeChartVisualizationDataSpec)
        {
            CompositeChartVisualizationDataSpec compositeDataSpec = (CompositeChartVisualizationDataSpec)widget.getVisualizationDataSpec();

            this.getChart().setCompositeChart1FieldsCount(compositeDataSpec.getChart1().size());
        }
        else if( widget.getVisualizationDataSpec() instanceof ScatterVisualizationDataSpec )
        {
            ScatterVisualizationDataSpec scatterDataSpec = (ScatterVisualizationDataSpec)widget.getVisualizationDataSpec();

            this.getChart().setXAxisTitle(((MeasureColumnSpec)scatterDataSpec.getXAxis().get(0)).getDisplayCaption());
            this.getChart().setYAxisTitle(((MeasureColumnSpec)scatterDataSpec.getYAxis().get(0)).getDisplayCaption());
        }
        else if( widget.getVisualizationDataSpec() instanceof SparklineVisualizationDataSpec)
        {
            // The cast requires that a widget with a sparkline data spec carries sparkline
            // settings.
            SparklineVisualizationSettings sparklineVizSettings = (SparklineVisualizationSettings)(widget.getVisualizationSettings() );

            // Sparkline fields are set only when data is present. Without options, the colors stay
            // unset while the difference label and the empty notice text are still set.
            if (data != null)
            {
                if (options != null)
                {
                    this.getChart().setSparklineGreenColor(options.getBrandGreenColor());
                    this.getChart().setSparklineRedColor(options.getBrandRedColor());
                    this.getChart().setSparklineColor(options.getNeutralColor());
                }

                if (sparklineVizSettings.getShowDifference()) {
                    this.getChart().setSparklineDifferenceLabel("Difference");
                }

                this.getChart().setSparklineNoticeText("");
            }
        }
    }

    /**
     * Type is stored as an integer and restored with valueOf. Data is read only for DATA_TABLE
     * items, mirroring toJson.
     */
    public RPExportDataObjectBase(HashMap jsonObject){

        this.setTitle(JsonUtility.loadString(jsonObject, "Title"));

        if (JsonUtility.containsKey(jsonObject, "Subtitle"))
        {
            this.setSubtitle(JsonUtility.loadString(jsonObject, "Subtitle"));
        }

        this.setType(RPExportDataObjectType.valueOf(JsonUtility.loadInt(jsonObject, "Type")));

        if (this.getType() == RPExportDataObjectType.DATA_TABLE) {
            this.setData(ClientDataTable.fromJSON((HashMap)JsonUtility.loadObject(jsonObject, "Data")));
        }

        if(jsonObject.containsKey("Capture")){
            // The capture string goes through convertBase64StringToImage, so a subclass decides
            // the in-memory form.
            this.setCaptureObj(this.convertBase64StringToImage((String)JsonUtility.loadObject(jsonObject, "Capture")));
        }

        if (JsonUtility.containsKey(jsonObject, "Chart"))
        {
            this.setChart(new RPExportChartObject((HashMap)JsonUtility.loadObject(jsonObject, "Chart")));
        }

        if (JsonUtility.containsKey(jsonObject, "VizSettingsObj"))
        {
            this.vizSettingsObj = VisualizationSettings.fromJson((HashMap)JsonUtility.loadObject(jsonObject, "VizSettingsObj"));
        }
    }

    public HashMap toJson(){

        HashMap jsonObject = new HashMap();

        JsonUtility.saveObject(jsonObject, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveInt(jsonObject, "Type", this.getType().getValue());
        JsonUtility.saveObject(jsonObject, "Title", this.getTitle());

        // An empty subtitle is not written, so it reads back as null.
        if (!CPStringUtility.isNullOrEmpty(this.getSubtitle()))
        {
            JsonUtility.saveObject(jsonObject, "Subtitle", this.getSubtitle());
        }

        if(this.getType() == RPExportDataObjectType.DATA_TABLE){
            // Relies on the table's own toJson; for DATA_TABLE items, data is expected to be set.
            JsonUtility.saveJsonObject(jsonObject, "Data", this.getData().toJson());
        }

        if (this.getCaptureObj() != null)
        {
            JsonUtility.saveObject(jsonObject, "Capture", this.getBase64ImageData(this.getCaptureObj()));
        }

        if (this.getChart() != null)
        {
            JsonUtility.saveJsonObject(jsonObject, "Chart", this.getChart().toJson());
        }

        if (this.vizSettingsObj != null)
        {
            JsonUtility.saveJsonObject(jsonObject, "VizSettingsObj", this.vizSettingsObj.toJson());
        }

        return jsonObject;
    }

    /**
     * Encodes by toString; for the string captures this class stores, it returns the same string,
     * and null stays null.
     */
    protected String getBase64ImageData(Object object){
        if(object != null){
            return object.toString();
        }
        else{
            return null;
        }
    }

    protected Object convertBase64StringToImage(String base64ImageString){
        return base64ImageString;
    }
}
