/*
 * Binds to a data field by name, extending BindingSource. The copy and HashMap constructors pass
 * the source to the BindingSource constructor before setting the field name, and toJson writes a
 * _type tag from JsonUtility.getClassTypeName along with FieldName.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class FieldBindingSource extends BindingSource implements IDashboardModelObject {

	private String _fieldName;
	public String setFieldName(String value) {
		_fieldName = value;
		return value;
	}
	public String getFieldName() {
		return _fieldName;
	}

	public FieldBindingSource() {
	}

	public FieldBindingSource(FieldBindingSource obj) {
		super(obj);
		this.setFieldName(obj.getFieldName());
	}

	public FieldBindingSource(HashMap obj) {
		super(obj);
		this.setFieldName(JsonUtility.loadString(obj, "FieldName"));
	}

	public Object clone() {
		return new FieldBindingSource(this);
	}

	@Override
	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(obj, "FieldName", this.getFieldName());

		return obj;
	}
}
