/*
 * Holds a numeric bound as a value type plus an optional number, and converts it to and from a
 * HashMap JSON form. New bounds default to NUMBER_VALUE; the copy constructor, which clone uses,
 * copies both fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class Bound 
	
	implements IDashboardModelObject
{
		private DashboardBoundValueType _valueType;
		public DashboardBoundValueType setValueType(DashboardBoundValueType value) {
			return _valueType = value;
		}
		
		public DashboardBoundValueType getValueType() {return _valueType; }
			
		/**
		 * May be null, since it is read and written with the optional-double helpers of
		 * JsonUtility.
		 */
		private Number _value;
		public Number setValue(Number value) {
			return _value = value;
		}
		
		public Number getValue() {return _value; }
			
		
		
		public Bound ()
		{
			// Only the type gets a default; the value starts null.
			this.setValueType(DashboardBoundValueType.NUMBER_VALUE);
		}
		
		public Bound (Bound other)
		{
			this.setValueType(other.getValueType());
			// The same Number instance is kept rather than a new one built.
			this.setValue(other.getValue());
		}
		
		public Bound (HashMap obj)
		{
			this.setValueType(DashboardEnumDeserialization.readBoundValueType(JsonUtility.<String>loadString(obj, "ValueType")));
			// ValueType is always read, while Value goes through the optional loader and may come
			// back null.
			this.setValue(JsonUtility.<Number>loadOptionalDouble(obj, "Value"));
		}
		
		public Object clone ()
		{
			return new Bound(this);
		}
		
		@Override
		public HashMap toJson()
		{
			HashMap obj = new HashMap();
			
			JsonUtility.saveObject(obj, "ValueType", DashboardEnumSerialization.writeBoundValueType(this.getValueType()));
			JsonUtility.saveOptionalDouble(obj, "Value", this.getValue());
			
			return obj;
		}
		
		public static Bound fromJson(HashMap obj)
		{
			return new Bound(obj);
		}
	}
