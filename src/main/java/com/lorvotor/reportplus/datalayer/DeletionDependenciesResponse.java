/*
 * Carries the list of dashboard model objects that depend on an item being deleted. The map
 * constructor reads the values array and turns each entry into a Field, AdditionalTable,
 * ServiceAdditionalTable, Binding or MeasureColumnSpec according to its itemType string. toJson
 * does the reverse, serializing each object and tagging it with the matching itemType, so both
 * directions use the same five types.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.datalayer.api.DashboardElementType;

import java.util.ArrayList;
import java.util.HashMap;

public class DeletionDependenciesResponse implements IJSONDeserializable
{
    private ArrayList _dependenciesList;
    private ArrayList setdependenciesList(ArrayList elements)
    {
        _dependenciesList = elements;
        return _dependenciesList;
    }

    public ArrayList getdependenciesList()
    {
        return _dependenciesList;
    }

    /**
     * Stores the given list itself, so later changes to it show through getdependenciesList and
     * toJson.
     */
    public DeletionDependenciesResponse(ArrayList elements)
    {
        this.setdependenciesList(elements);
    }

    /**
     * Each entry must be a map with an itemType key, since toString is called on its value
     * directly. Entries whose type is not one of the five cases are skipped without error, so the
     * result can be shorter than the input; an empty array gives an empty list.
     */
    private ArrayList parseDependencies(Object[] objs)
    {
        DashboardElementType type;
        ArrayList t = new ArrayList();
        HashMap obj;
        for (int i = 0; i < objs.length; i++) {
            obj = (HashMap) objs[i];
            type = DashboardEnumDeserialization.readDashboardElementType(obj.get("itemType").toString());
            switch (type)
            {
                case FIELD:
                    t.add(new Field(obj));
                    break;
                case ADDITIONAL_TABLE:
                    t.add(new AdditionalTable(obj));
                    break;
                case SERVICE_ADDITIONAL_TABLE:
                    t.add(new ServiceAdditionalTable(obj));
                    break;
                case BINDING:
                    t.add(new Binding(obj));
                    break;
                case MEASURE_COLUMN:
                    t.add(new MeasureColumnSpec(obj));
                    break;
            }
        }
        return t;
    }

    /**
     * Without a values key the list stays null.
     */
    public DeletionDependenciesResponse(HashMap jsonObject)
    {
        if (JsonUtility.containsKey(jsonObject, "values"))
            this.setdependenciesList(parseDependencies(NativeDataLayerUtility.getJsonObjectArray(jsonObject, "values")));
    }

    /**
     * Builds one map per element in list order, writing each into the same index of the array;
     * every element must implement IDashboardModelObject, since it is cast to call toJson.
     */
    public HashMap toJson()
    {
        HashMap jsonObject = new HashMap();
        Object[] dependencies = new Object[this.getdependenciesList().size()];
        Object o;
        HashMap jsonValue;
        for(int i=0; i < this.getdependenciesList().size(); i++)
        {
            o = this.getdependenciesList().get(i);
            jsonValue = ((IDashboardModelObject)o).toJson();
            // The instanceof checks are nested and tried in the order Field, AdditionalTable,
            // ServiceAdditionalTable, Binding, MeasureColumnSpec, so the first match decides the
            // itemType, and an object matching none keeps whatever its own toJson wrote.
            if( o instanceof Field)
            {
                jsonValue.put("itemType", DashboardEnumSerialization.writeDashboardElementType(DashboardElementType.FIELD));
            }
            else
            {
                if( o instanceof AdditionalTable)
                {
                    jsonValue.put("itemType", DashboardEnumSerialization.writeDashboardElementType(DashboardElementType.ADDITIONAL_TABLE));
                }
                else
                {
                    if( o instanceof ServiceAdditionalTable)
                    {
                        jsonValue.put("itemType", DashboardEnumSerialization.writeDashboardElementType(DashboardElementType.SERVICE_ADDITIONAL_TABLE));
                    }
                    else
                    {
                        if( o instanceof Binding)
                        {
                            jsonValue.put("itemType", DashboardEnumSerialization.writeDashboardElementType(DashboardElementType.BINDING));
                        }
                        else
                        {
                            if( o instanceof MeasureColumnSpec)
                            {
                                jsonValue.put("itemType", DashboardEnumSerialization.writeDashboardElementType(DashboardElementType.MEASURE_COLUMN));
                            }
                        }
                    }
                }
            }
            dependencies[i] = jsonValue;
        }
        // Written under values, the same key the map constructor reads back.
        JsonUtility.saveObjectArray(jsonObject, "values", dependencies, false);
        return jsonObject;
    }
}
