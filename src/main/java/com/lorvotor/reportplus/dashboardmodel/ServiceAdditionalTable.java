/*
 * Pairs an alias string with an optional DataProcessingTask and converts the pair to and from a
 * HashMap of JSON values. The copy constructor copies the alias and passes the task through
 * CloneUtils.cloneObject. fromJson is a static wrapper over the HashMap constructor. Unlike the
 * visualization specs in this package, toJson writes no "_type" entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class ServiceAdditionalTable implements IDashboardModelObject
{
    private String _alias;

    public String setAlias(String value) {
        this._alias = value;

        return value;
    }
    public String getAlias() {
        return this._alias;
    }

    private DataProcessingTask _dataProcessingTask;
    public DataProcessingTask setDataProcessingTask(DataProcessingTask value) {
        this._dataProcessingTask = value;

        return value;
    }
    public DataProcessingTask getDataProcessingTask() {
        return this._dataProcessingTask;
    }

    public ServiceAdditionalTable() {
    }

    public ServiceAdditionalTable(ServiceAdditionalTable src) {
        this.setAlias(src.getAlias());
        // The alias string is shared safely because strings are immutable; the task is cloned and
        // cast back to DataProcessingTask.
        this.setDataProcessingTask((DataProcessingTask)CloneUtils.cloneObject(src.getDataProcessingTask()));

    }

    public ServiceAdditionalTable(HashMap obj) {
        this.setAlias(JsonUtility.loadString(obj, "Alias"));
        // The task is built through DataProcessingTask.fromJson only when the key exists;
        // otherwise it stays null.
        if (JsonUtility.containsKey(obj, "DataProcessingTask"))
            this.setDataProcessingTask(DataProcessingTask.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("DataProcessingTask"))));

    }

    public Object clone() {
        return new ServiceAdditionalTable(this);
    }

    public HashMap toJson() {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "Alias", this.getAlias());
        // The key names match the ones the HashMap constructor reads, so toJson output can be
        // passed to fromJson.
        JsonUtility.saveJsonObject(obj, "DataProcessingTask", this.getDataProcessingTask());

        return obj;
    }

    public static ServiceAdditionalTable fromJson(HashMap obj)
    {
        return new ServiceAdditionalTable(obj);
    }

}
