/*
 * Forms the common base of data-processing tasks: a list of input fields, a list of output fields
 * and a typed parameter dictionary, plus the JSON loading shared by the concrete subclasses.
 * Subclasses supply toJson. The static fromJson picks one of three subclasses from the map's _type
 * string and passes the whole map to that subclass's constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DataProcessingTask implements IJSONSerializable
{

    private ArrayList<DataProcessingInputField> _inputFields;
    public ArrayList<DataProcessingInputField> setInputFields(ArrayList<DataProcessingInputField> value)
    {
        _inputFields = value;
        return value;
    }
    public ArrayList<DataProcessingInputField> getInputFields()
    {
        return _inputFields;
    }

    private ArrayList<DataProcessingOutputField> _outputFields;
    public ArrayList<DataProcessingOutputField> setOutputFields(ArrayList<DataProcessingOutputField> value)
    {
        _outputFields = value;
        return value;
    }
    public ArrayList<DataProcessingOutputField> getOutputFields()
    {
        return _outputFields;
    }

    private NativeTypedDictionary _parameters;
    public NativeTypedDictionary setParameters(NativeTypedDictionary value)
    {
        _parameters = value;
        return value;
    }
    public NativeTypedDictionary getParameters()
    {
        return _parameters;
    }

    /**
     * Starts with empty, non-null lists and dictionary, so fields can be added without null
     * checks.
     */
    protected DataProcessingTask()
    {

        this.setInputFields(new ArrayList<DataProcessingInputField>());

        this.setOutputFields(new ArrayList<DataProcessingOutputField>());

        this.setParameters(new NativeTypedDictionary());

    }

    /**
     * Fills freshly created ArrayLists through CloneListUtils and copies the parameter dictionary
     * through CloneUtils instead of reusing other's references.
     */
    protected DataProcessingTask(final DataProcessingTask other)
    {

        this.setInputFields((ArrayList)CloneListUtils.cloneList(other.getInputFields(), new ArrayList<DataProcessingInputField>()));

        this.setOutputFields((ArrayList)CloneListUtils.cloneList(other.getOutputFields(), new ArrayList<DataProcessingOutputField>()));

        this.setParameters(CloneUtils.cloneDictionary(other.getParameters()));

    }

    /**
     * Both lists are set to empty before the key checks, so a missing InputFields or OutputFields
     * key yields an empty list rather than null. Each element of a present array is turned into a
     * map and wrapped in its field type, keeping array order.
     */
    protected DataProcessingTask(HashMap json){

        this.setInputFields(new ArrayList<DataProcessingInputField>());
        if (JsonUtility.containsKey(json, "InputFields")) {
            ArrayList jsonArr = NativeDataLayerUtility.getJsonList(json, "InputFields");
            int jsonCount = jsonArr.size();
            for (int i = 0; i < jsonCount; i++) {
                this.getInputFields().add(new DataProcessingInputField(NativeDataLayerUtility.getJsonObject(jsonArr.get(i))));
            }
        }

        this.setOutputFields(new ArrayList<DataProcessingOutputField>());
        if (JsonUtility.containsKey(json, "OutputFields")) {
            ArrayList jsonArr = NativeDataLayerUtility.getJsonList(json, "OutputFields");
            int jsonCount = jsonArr.size();
            for (int i = 0; i < jsonCount; i++) {
                this.getOutputFields().add(new DataProcessingOutputField(NativeDataLayerUtility.getJsonObject(jsonArr.get(i))));
            }
        }

        // Parameters has no containsKey guard, unlike the two lists, so an absent key leaves
        // whatever loadTypedDictionary returns.
        this.setParameters(JsonUtility.loadTypedDictionary(json, "Parameters"));

    }

    public abstract HashMap toJson();

    /**
     * Requires a String _type entry. For example, a map whose _type is
     * AzureMLDataProcessingTaskType becomes an AzureMLDataProcessingTask. Any value other than the
     * three listed returns null, so callers must handle a null task.
     */
    public static DataProcessingTask fromJson(HashMap json){

        String type = (String)json.get("_type");

        if (type.equals("AmazonMLDataProcessingTaskType")) {
            return new AmazonMLDataProcessingTask(json);
        }

        if (type.equals("AzureMLDataProcessingTaskType")) {
            return new AzureMLDataProcessingTask(json);
        }

        if (type.equals("BigQueryMLDataProcessingTaskType")) {
            return new BigQueryMLDataProcessingTask(json);
        }

        return null;

    }

}
