/*
 * Describes the context of a data request: its data sources, an optional progress monitor and a
 * fresh RequestExecutionInformation that collects statistics. A JSON round trip keeps only the
 * data sources and a "_type" tag. fromJson uses that tag to pick the concrete context class.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestContext extends BaseRequestContext {
    private ArrayList<BaseDataSource> _dataSources;
    public ArrayList<BaseDataSource> setDataSources(ArrayList<BaseDataSource> value) { return _dataSources = value; }
    public ArrayList<BaseDataSource> getDataSources() { return _dataSources; }

    private String _userTimeZone;
    public String getUserTimeZone() { return _userTimeZone; }

    private IProgressMonitor _progressMonitor;
    public IProgressMonitor setProgressMonitor(IProgressMonitor value) { return _progressMonitor = value; }
    public IProgressMonitor getProgressMonitor() { return _progressMonitor; }

    private RequestExecutionInformation _executionInfo;
    public RequestExecutionInformation setExecutionInfo(RequestExecutionInformation value) { return _executionInfo = value; }
    public RequestExecutionInformation getExecutionInfo() { return _executionInfo; }

    /**
     * Every constructor creates a new execution-information object, so statistics from an earlier
     * request never carry over.
     */
    public RequestContext() {
        this.setDataSources(new ArrayList<BaseDataSource>());
        this.setExecutionInfo(new RequestExecutionInformation());
    }

    public RequestContext(ArrayList<BaseDataSource> dataSources) {
        this.setDataSources(dataSources);
        this.setExecutionInfo(new RequestExecutionInformation());
    }

    /**
     * BaseDataSource.fromJson rebuilds each DataSources entry, and entries for which it returns
     * null are dropped without notice. A missing key leaves the list empty. The progress monitor
     * is not restored.
     */
    public RequestContext(HashMap json) {
        this.setDataSources(new ArrayList<BaseDataSource>());
        if (JsonUtility.containsKey(json, "DataSources")) {
            ArrayList list = NativeDataLayerUtility.getJsonList(json, "DataSources");
            for (int i = 0, ln = list.size(); i < ln; i++) {
                HashMap dataSourceObj = NativeDataLayerUtility.getJsonObject(list.get(i));
                BaseDataSource dataSource = BaseDataSource.fromJson(dataSourceObj);
                if (dataSource != null) {
                    this.getDataSources().add(dataSource);
                }
            }
        }

        this.setExecutionInfo(new RequestExecutionInformation());
    }

    /**
     * The "_type" tag comes from JsonUtility.getClassTypeName applied to this object, so a
     * subclass that calls this method writes its own tag for fromJson to read.
     */
    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveContainer(json, "DataSources", getDataSources());
        return json;
    }

    /**
     * Returns null for an unrecognised "_type"; the tag itself must be present.
     */
    public static RequestContext fromJson(HashMap json)
    {
        String type = (String)json.get("_type");
        if (type.equals("DashboardContextType"))
        {
            return new DashboardContext(json);
        }
        else if (type.equals("RequestContextType"))
        {
            return new RequestContext(json);
        }
        else if (type.equals("WidgetContextType"))
        {
            return new WidgetContext(json);
        }
        else
        {
            return null;
        }
    }
}
