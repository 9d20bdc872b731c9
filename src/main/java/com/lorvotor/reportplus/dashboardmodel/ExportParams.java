/*
 * Holds the data map, error text and resource map kept as a data source item's export parameters.
 * Instances come from explicit values, from a JSON map, or from factories for a table result, an
 * encoded image or an error. The static helpers fetch a DataSpec's data source item and report
 * whether its parameters hold anything, or wrap their data as a DataTableResult.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DataTableResult;

import java.util.HashMap;

public class ExportParams {

    private java.util.HashMap _data;

    public HashMap setData(HashMap value){
        _data = value;
        return value;
    }

    public HashMap getData(){
        return _data;
    }

    private String _error;

    public String setError(String value){
        _error = value;
        return value;
    }

    public String getError(){
        return _error;
    }

    private java.util.HashMap _resource;

    public HashMap setResource(HashMap value){
        _resource = value;
        return value;
    }

    public HashMap getResource(){
        return _resource;
    }


    public ExportParams(HashMap data, String error, HashMap resource){
        setData(data);
        setError(error);
        setResource(resource);
    }


    /**
     * Each value is read from its capitalized key when present and otherwise from the
     * underscore-prefixed one, so a map holding only "_error" with value x yields error x. Null
     * data or resource and a null or whitespace error leave that field null.
     */
    public ExportParams(HashMap json){
        HashMap data = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getJsonObject(json.get(((json.containsKey("Data") == false) ? "_data" : "Data")));
        String error = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(json, ((json.containsKey("Error") == false) ? "_error" : "Error"));
        HashMap resource = com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.getJsonObject(json.get(((json.containsKey("Resource") == false) ? "_resource" : "Resource")));
        if ((data != null)) {
            setData(new HashMap());
            setData(data);
        }
        if ((resource != null)) {
            setResource(new HashMap());
            setResource(resource);
        }
        if ((com.lorvotor.controls.NativeStringUtility.isNullOrWhiteSpace(error) == false)) {
            setError(error);
        }
    }


    /**
     * data is dereferenced by toJson here, so it must not be null.
     */
    public static ExportParams fromData(com.lorvotor.reportplus.datalayer.IDataTableResult data){
        return new com.lorvotor.reportplus.dashboardmodel.ExportParams(data.toJson(), null, null);
    }


    /**
     * Builds the same data URL map as EmbeddedDataSpec.fromResource: content type from
     * _contentType, else ContentType, then "data:" plus the type, ";base64, " and the image under
     * the content key.
     */
    public static ExportParams fromResource(String image, HashMap resource){
        java.util.HashMap data = new HashMap();
        String contentType = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(resource, "_contentType");
        if (contentType == null || contentType.equals("")) {
            contentType = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(resource, "ContentType");
        }
        com.lorvotor.reportplus.datalayer.JsonUtility.saveJsonObject(data, "content", (("data:" + contentType)
                        + (";base64, " + image)));
        ExportParams resourceParams = new com.lorvotor.reportplus.dashboardmodel.ExportParams(data, null, resource);
        return resourceParams;
    }


    public static ExportParams fromError(String error){
        return new com.lorvotor.reportplus.dashboardmodel.ExportParams(null, error, null);
    }


    public DataTableResult getTableResult(){
        return new DataTableResult(this.getData());
    }


    /**
     * dataSpec and its data source item must not be null; returns true only when parameters exist
     * and isEmpty is false.
     */
    public static boolean hasExportParams(com.lorvotor.reportplus.dashboardmodel.DataSpec dataSpec){
        com.lorvotor.reportplus.dashboardmodel.ExportParams exportParameters = dataSpec.getDataSourceItem().getExportParameters();
        return ((exportParameters == null) == false)
                && (exportParameters.isEmpty() == false);
    }


    /**
     * A whitespace-only error counts as content here, although the JSON constructor never stores
     * one.
     */
    private boolean isEmpty(){
        return ((getData() == null)
                    && (com.lorvotor.controls.StringHelper.isNullOrEmpty(getError()) && (getResource() == null)));
    }


    /**
     * Returns null when the data source item has no export parameters; otherwise the parameters'
     * data map is wrapped, even when that map is null.
     */
    public static DataTableResult getData(com.lorvotor.reportplus.dashboardmodel.DataSpec dataSpec){
        DataTableResult data = null;
        com.lorvotor.reportplus.dashboardmodel.ExportParams params = dataSpec.getDataSourceItem().getExportParameters();
        if ((params != null)) {
            data = params.getTableResult();
        }
        return data;
    }
}
