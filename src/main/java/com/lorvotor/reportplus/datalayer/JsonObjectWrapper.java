/*
 * Wraps a CPJSONObject so free-form JSON can sit inside the dashboard model and be cloned or
 * serialized like other model objects, with toJson returning the map exposed by the wrapped
 * object.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;

import java.util.HashMap;

public class JsonObjectWrapper implements IDashboardModelObject
{
    private CPJSONObject _jSONObject;
    public CPJSONObject setJSONObject(CPJSONObject value)
    {
        _jSONObject = value;
        return value;
    }
    public CPJSONObject getJSONObject()
    {
        return _jSONObject;
    }

    public JsonObjectWrapper()
    {
        setJSONObject(new CPJSONObject());
    }

    public JsonObjectWrapper(JsonObjectWrapper other)
    {
        // Takes the wrapped object's cloneJSON result rather than the instance itself; other and
        // the object it wraps must not be null.
        setJSONObject(other.getJSONObject().cloneJSON());
    }

    public JsonObjectWrapper(CPJSONObject json)
    {
        setJSONObject(json);
    }

    public Object clone() 
    { 
        return new JsonObjectWrapper(this);
    }

    public HashMap toJson() 
    { 
        return getJSONObject().getJSONObject();
    }

}
