/*
 * Dashboard widget whose own state is a data-spec bindings object, added on top of the BaseWidget
 * fields. It can be built empty, copied from another widget, or read from a JSON map. toJson
 * writes a map with the type name, Id, RowSpan, ColumnSpan and Bindings.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class ExternalWidget extends BaseWidget implements IDashboardModelObject 
{

	private DataSpecBindings _bindings;

	public DataSpecBindings setBindings(DataSpecBindings value)
	{
			_bindings = value;
		return value;
	}
	public DataSpecBindings getBindings()
	{
		return _bindings;
	}

	public ExternalWidget()
	{
		super();
	}

	public ExternalWidget(ExternalWidget other)
	{
		super(other);
		// Bindings go through CloneUtils rather than being assigned directly from the other
		// widget.
		setBindings((DataSpecBindings)CloneUtils.cloneObject(other.getBindings()));
	}

	public ExternalWidget(HashMap json)
	{
		super(json);
		// Without a Bindings key, the bindings stay null.
		if (JsonUtility.containsKey(json, "Bindings"))
			setBindings(new DataSpecBindings(NativeDataLayerUtility.getJsonObject(json.get("Bindings"))));
	}

	public Object clone()
	{
		return new ExternalWidget(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "Id", getId());
		JsonUtility.saveInt(json, "RowSpan", getRowSpan());
		JsonUtility.saveInt(json, "ColumnSpan", getColumnSpan());
		JsonUtility.saveJsonObject(json, "Bindings", getBindings());
		return json;
	}
	/**
	 * Returns the same value as getBindings.
	 */
	public DataSpecBindings getDashboardBindings()
	{
		return getBindings();
	}
}
