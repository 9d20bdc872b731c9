/*
 * Holds a property's name and the Java class mapped from its schema type name, both fixed at
 * construction and exposed read-only.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

class EntityProperty
{
	private String _name;
	private String setName(String value)
	{
		_name = value;
		return _name;
	}
	public String getName()
	{
		return _name;
	}
	private boolean _isNullable;
	private boolean setIsNullable(boolean value)
	{
		_isNullable = value;
		return _isNullable;
	}
	public boolean getIsNullable()
	{
		return _isNullable;
	}
	private Class<?> _type;
	private Class<?> setType(Class<?> value)
	{
		_type = value;
		return _type;
	}
	public Class<?> getType()
	{
		return _type;
	}

	public EntityProperty(String name, String type)
	{
		this.setName(name);
		this.setType(this.getTypeFromSchemaType(type));
	}

	/**
	 * For example, "Edm.Int32" gives Integer.class, "Edm.DateTimeOffset" gives Calendar.class, and
	 * a name not listed here falls to the default, String.class.
	 */
	private Class<?> getTypeFromSchemaType(String schemaType)
	{
		// unknown or missing schema types are treated as strings
		if (schemaType == null)
			return String.class;

		// The null check above is needed because a switch on a null String throws
		// NullPointerException.
		switch (schemaType)
		{
			case "Edm.Binary": return Object.class;
			case "Edm.Boolean": return Boolean.class;
			case "Edm.Byte": return Byte.class;
			case "Edm.DateTime": return Calendar.class;
			case "Edm.DateTimeOffset": return Calendar.class;
			case "Edm.Decimal": return Double.class;
			case "Edm.Double": return Double.class;
			case "Edm.Float": return Float.class;
			case "Edm.Int16": return Short.class;
			case "Edm.Int32": return Integer.class;
			case "Edm.Int64": return Long.class;
			case "Edm.SByte": return byte.class;
			case "Edm.String": return String.class;
			case "Edm.Time": return Calendar.class;
			default:
				return String.class;
		}
	}

}
