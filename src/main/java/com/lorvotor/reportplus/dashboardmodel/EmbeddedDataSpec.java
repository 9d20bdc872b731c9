/*
 * Carries a widget's data inline instead of through a query: a JSON data map, the widget id, an
 * error text, the visualization's class type name, a resource map and bindings. fromData,
 * fromResource and fromError fill it from a table result, an encoded image or an error message.
 * toJson and the HashMap constructor move it to and from a JSON map, and getTableResult wraps the
 * stored data map for reading. Each capability getter overridden here returns false.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DataTableResult;

import java.util.HashMap;

public class EmbeddedDataSpec extends com.lorvotor.reportplus.dashboardmodel.DataSpec implements com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject {

    /**
     * Set only by fromResource, and kept by clone. toJson does not write it and the HashMap
     * constructor does not read it, so a deserialized spec reports false.
     */
    private boolean _isResource;

    private boolean setIsResource(boolean value){
        _isResource = value;
        return value;
    }

    public boolean getIsResource(){
        return _isResource;
    }


    /**
     * The HashMap constructor reads back every key written here except _type and Bindings.
     */
    @Override
    public HashMap toJson(){
        java.util.HashMap obj = new HashMap();
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "_type", com.lorvotor.reportplus.datalayer.JsonUtility.getClassTypeName(this));
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Data", getData());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "WidgetId", getWidgetId());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Error", getError());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Visualization", getVisualization());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Resource", getResource());
        com.lorvotor.reportplus.datalayer.JsonUtility.saveObject(obj, "Bindings", this.getBindings());
        return obj;
    }


    public EmbeddedDataSpec(){
    }


    public EmbeddedDataSpec(com.lorvotor.reportplus.dashboardmodel.DataSpec dataSpec){
        super(dataSpec);
    }


    /**
     * Calls super(json) first, then reads Data and Resource through getJsonObject and the three
     * strings through loadString.
     */
    public EmbeddedDataSpec(HashMap json) {
        super(json);
        setData(com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getJsonObject(json.get("Data")));
        setWidgetId(com.lorvotor.reportplus.datalayer.JsonUtility.loadString(json, "WidgetId"));
        setError(com.lorvotor.reportplus.datalayer.JsonUtility.loadString(json, "Error"));
        setVisualization(com.lorvotor.reportplus.datalayer.JsonUtility.loadString(json, "Visualization"));
        setResource(com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getJsonObject(json.get("Resource")));
    }

    /**
     * Holds a table result's JSON when built by fromData, or a map whose content key holds a data
     * URL when built by fromResource; getTableResult wraps it.
     */
    private java.util.HashMap _data;

    public HashMap setData(HashMap value){
        _data = value;
        return value;
    }

    public HashMap getData(){
        return _data;
    }

    private String _widgetId;

    public String setWidgetId(String value){
        _widgetId = value;
        return value;
    }

    public String getWidgetId(){
        return _widgetId;
    }

    private String _error;

    public String setError(String value){
        _error = value;
        return value;
    }

    public String getError(){
        return _error;
    }

    private String _visualization;

    public String setVisualization(String value){
        _visualization = value;
        return value;
    }

    public String getVisualization(){
        return _visualization;
    }

    private java.util.HashMap _resource;

    public HashMap setResource(HashMap value){
        _resource = value;
        return value;
    }

    public HashMap getResource(){
        return _resource;
    }


    /**
     * data may be null, which leaves Data null, but widget is dereferenced for its id, its
     * visualization spec and its data spec's bindings. Of the three factories, only this one sets
     * bindings.
     */
    public static EmbeddedDataSpec fromData(com.lorvotor.reportplus.datalayer.IDataTableResult data, com.lorvotor.reportplus.dashboardmodel.Widget widget){
        com.lorvotor.reportplus.dashboardmodel.EmbeddedDataSpec eds = new EmbeddedDataSpec();
        eds.setData(data != null ? data.toJson() : null);
        eds.setWidgetId(widget.getId());
        eds.setVisualization(com.lorvotor.reportplus.datalayer.JsonUtility.getClassTypeName(widget.getVisualizationDataSpec()));
        eds.setBindings(widget.getDataSpec().getBindings());
        return eds;
    }


    /**
     * The content type comes from _contentType, falling back to ContentType when that is null or
     * empty. The content key then holds "data:" plus the type, ";base64, " and the image, so an
     * image/png type gives a string that starts "data:image/png;base64, ".
     */
    public static EmbeddedDataSpec fromResource(String image, HashMap resource, com.lorvotor.reportplus.dashboardmodel.Widget widget){
        java.util.HashMap data = new HashMap();
        String contentType = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(resource, "_contentType");
        if (contentType == null || contentType.equals("")) {
            contentType = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(resource, "ContentType");
        }
        com.lorvotor.reportplus.datalayer.JsonUtility.saveJsonObject(data, "content", (("data:" + contentType)
                        + (";base64, " + image)));
        EmbeddedDataSpec eds = new com.lorvotor.reportplus.dashboardmodel.EmbeddedDataSpec();
        eds.setData(data);
        eds.setWidgetId(widget.getId());
        eds.setResource(resource);
        eds.setVisualization(com.lorvotor.reportplus.datalayer.JsonUtility.getClassTypeName(widget.getVisualizationDataSpec()));
        eds.setIsResource(true);
        return eds;
    }


    /**
     * Sets only the error and the widget id; data, visualization and resource stay null.
     */
    public static EmbeddedDataSpec fromError(String error, com.lorvotor.reportplus.dashboardmodel.Widget widget){
        EmbeddedDataSpec eds = new com.lorvotor.reportplus.dashboardmodel.EmbeddedDataSpec();
        eds.setError(error);
        eds.setWidgetId(widget.getId());
        return eds;
    }


    public com.lorvotor.reportplus.datalayer.DataTableResult getTableResult(){
        return new DataTableResult(this.getData());
    }


    @Override
    public boolean getIsTabular(){
        return false;
    }


    @Override
    public boolean getIsXmla(){
        return false;
    }


    @Override
    public boolean getSupportsDataFilters(){
        return false;
    }


    @Override
    public boolean getSupportsDateAggregation(){
        return false;
    }


    @Override
    public boolean getSupportsNumericAggregation(){
        return false;
    }


    /**
     * The copy constructor receives this as a DataSpec, then each field of this class is set
     * again. The data and resource maps are shared with the original rather than duplicated, so
     * changing a map's entries affects both.
     */
    @Override
    public java.lang.Object clone() {
        com.lorvotor.reportplus.dashboardmodel.EmbeddedDataSpec eds = new com.lorvotor.reportplus.dashboardmodel.EmbeddedDataSpec(this);
        eds.setData(getData());
        eds.setWidgetId(getWidgetId());
        eds.setError(getError());
        eds.setVisualization(getVisualization());
        eds.setResource(getResource());
        eds.setIsResource(getIsResource());
        return eds;
    }
}
