/*
 * Groups an optional URL binding with a list of Binding objects and converts them to and from a
 * HashMap JSON form, with clone and fromJson delegating to the copy and map constructors.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class DataSpecBindings implements IDashboardModelObject
{

    private UrlBinding _urlBinding;
    public UrlBinding setUrlBinding(UrlBinding value)
    {
        _urlBinding = value;
        return value;
    }
    public UrlBinding getUrlBinding()
    {
        return _urlBinding;
    }

    private ArrayList<Binding> _bindings;
    public ArrayList<Binding> setBindings(ArrayList<Binding> value)
    {
        _bindings = value;
        return value;
    }
    public ArrayList<Binding> getBindings()
    {
        return _bindings;
    }

    /**
     * Only the list is created; the URL binding stays null until set.
     */
    public DataSpecBindings()
    {

        this.setBindings(new ArrayList<Binding>());

    }

    /**
     * Copies the URL binding through CloneUtils and the list through CloneListUtils into a new
     * ArrayList rather than reusing other's objects.
     */
    public DataSpecBindings(DataSpecBindings other)
    {

        this.setUrlBinding((UrlBinding)CloneUtils.cloneObject(other.getUrlBinding()));

        this.setBindings((ArrayList)CloneListUtils.cloneList(other.getBindings(), new ArrayList<Binding>()));

    }

    public DataSpecBindings(HashMap json){

        // The URL binding is set only when its key is present; otherwise it keeps its null value.
        if (JsonUtility.containsKey(json, "UrlBinding")) {
            this.setUrlBinding(new UrlBinding(NativeDataLayerUtility.getJsonObject(json.get("UrlBinding"))));
        }

        // The list is created before the key check, so a missing Bindings key yields an empty
        // list. Each array element becomes one Binding, in order.
        this.setBindings(new ArrayList<Binding>());
        if (JsonUtility.containsKey(json, "Bindings")) {
            ArrayList jsonArr = NativeDataLayerUtility.getJsonList(json, "Bindings");
            int jsonCount = jsonArr.size();
            for (int i = 0; i < jsonCount; i++) {
                this.getBindings().add(new Binding(NativeDataLayerUtility.getJsonObject(jsonArr.get(i))));
            }
        }

    }

    public Object clone()
    {

        return new DataSpecBindings(this);

    }

    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveJsonObject(json, "UrlBinding", this.getUrlBinding());

        JsonUtility.saveContainer(json, "Bindings", this.getBindings());

        return json;

    }

    public static DataSpecBindings fromJson(HashMap json){
        return new DataSpecBindings(json);
    }

}
