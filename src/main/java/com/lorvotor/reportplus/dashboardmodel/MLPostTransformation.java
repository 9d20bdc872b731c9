/*
 * Holds a post transformation made of a DataProcessingTask and a flag for appending results. It is
 * built with defaults, copied with a deep copy of the task (which is how clone works), or read
 * from a JSON map. toJson writes the type name, the task and the flag.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class MLPostTransformation extends PostTransformation implements IDashboardModelObject {
    private DataProcessingTask _dataProcessingTask;
    public DataProcessingTask setDataProcessingTask(DataProcessingTask value) {
        _dataProcessingTask = value;
        return value;
    }

    public DataProcessingTask getDataProcessingTask() {
        return _dataProcessingTask;
    }

    private boolean _appendResults;
    public boolean setAppendResults(boolean value) {
        _appendResults = value;
        return value;
    }

    public boolean getAppendResults() {
        return _appendResults;
    }

    public MLPostTransformation() {
        super();
        // AppendResults starts as false.
        this.setAppendResults(false);
    }

    public MLPostTransformation(MLPostTransformation other) {
        super(other);

        // The task is deep-copied through CloneUtils and cast back, so the copy and the source do
        // not share a task instance.
        this.setDataProcessingTask((DataProcessingTask)CloneUtils.cloneObject(other.getDataProcessingTask()));
        this.setAppendResults(other.getAppendResults());
    }

    public MLPostTransformation(HashMap json) {
        super(json);

        // When the key is absent the task stays null. When present, the nested map is read through
        // DataProcessingTask.fromJson.
        if (JsonUtility.containsKey(json, "DataProcessingTask")) {
            this.setDataProcessingTask(DataProcessingTask.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataProcessingTask"))));
        }
        // AppendResults falls back to false when absent, which matches the no-arg constructor.
        this.setAppendResults(JsonUtility.loadBool(json, "AppendResults", false));
    }

    @Override
    public Object clone() {
        return new MLPostTransformation(this);
    }

    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // The task is written as a nested JSON object under the same key the constructor reads.
        JsonUtility.saveJsonObject(json, "DataProcessingTask", this.getDataProcessingTask());
        JsonUtility.saveBool(json, "AppendResults", this.getAppendResults());
        return json;
    }


}
