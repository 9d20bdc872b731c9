/*
 * Captures one object as a snapshot of named values read through a schema, or as a nested
 * JsonDataSource when the schema marks it as a collection, and renders it as JSON. Each snapshot
 * gets a fresh random UUID. That UUID is written into its JSON as ___id and reused by toIdJson as
 * a reference. A null schema yields a null item that renders as null.
 */
package com.lorvotor.mobile;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

class JsonDataSourceItem
{
	private boolean _isNull;

		public boolean getIsNull()
		{
			return _isNull;
		}

		private boolean _isDataSource;

		private JsonDataSource _source;

		/**
		 * Keyed by member name; _valueTypes holds the schema type that decides how each value is
		 * rendered.
		 */
		private HashMap<String, Object> _values;
		private HashMap<String, JsonDataSourceSchema.JsonDataSourceSchemaType> _valueTypes;

		private JsonDataSourceSchema _schema;

		public JsonDataSourceItem()
		{
			_isNull = false;
			_isDataSource = true;
			_source = null;
			_values = new HashMap<String, Object>();
			_valueTypes = new HashMap<String, JsonDataSourceSchema.JsonDataSourceSchemaType>();
			_schema = null;
			// Random per instance, so rebuilding an item for the same object yields a new id.
			_id = UUID.randomUUID();
		}

		private final UUID _id;

		public UUID getId()
		{
			return _id;
		}

		/**
		 * Arrays and Iterables get a committed schema marked as a data source with no members. Any
		 * other class is described by JsonDataSourceSchema.create.
		 */
		public static JsonDataSourceSchema extractSchema(Object obj)
		{
			if (obj == null)
			{
				return null;
			}

			Class cl = obj.getClass();

			if (cl.isArray())
			{
				JsonDataSourceSchema schema = new JsonDataSourceSchema();
				schema.isDataSource = true;
				schema.commit();
				return schema;
			}
			else if (obj instanceof Iterable)
			{
				JsonDataSourceSchema schema = new JsonDataSourceSchema();
				schema.isDataSource = true;
				schema.commit();
				return schema;
			}

			return JsonDataSourceSchema.create(cl);
		}

		public static JsonDataSourceItem create(Object obj, JsonDataSourceSchema schema)
		{
			JsonDataSourceItem item = new JsonDataSourceItem();

			item.read(obj, schema);

			return item;
		}

		private void read(Object obj, JsonDataSourceSchema schema)
		{
			if (schema == null)
			{
				_isNull = true;
				return;
			}

			_schema = schema;

			// Collections become a nested source that uses this schema as its parent schema; no
			// member values are read.
			if (_schema.isDataSource)
			{
				_source = JsonDataSource.createWithSchema(obj, _schema);
			}
			else
			{
				// copy all props
				for (int i = 0; i < schema.methodNames.length; i++)
				{
					String name = schema.methodNames[i];
					Method method = schema.methods[i];
					JsonDataSourceSchema.JsonDataSourceSchemaType type = schema.methodTypes[i];

					Object val = schema.resolveValue(name, obj, method, type);
					_values.put(name, val);
					_valueTypes.put(name, type);
				}

				// Fields are read after methods, so a field with the same name as a method
				// overwrites that method's value and type.
				for (int i = 0; i < schema.fields.length; i++)
				{
					String name = schema.fields[i].getName();
					Field field = schema.fields[i];
					JsonDataSourceSchema.JsonDataSourceSchemaType type = schema.fieldTypes[i];

					Object val = schema.resolveFieldValue(name, obj, field, type);
					_values.put(name, val);
					_valueTypes.put(name, type);
				}
			}
		}

		public String toJson()
		{
			if (_isNull)
			{
				return "null";
			}

			if (_source != null)
			{
				return _source.toJson();
			}

			String[] valueStrings = new String[_values.size()];
			int i = 0;

			// Key order follows the HashMap and may differ between items.
			for (String key : _values.keySet())
			{
				valueStrings[i] = "\"" + key + "\": " + valueToJson(key);
				i++;
			}

			if (valueStrings.length > 0)
			{
				// For values a=1 and b=true, this gives an object that starts with the ___id
				// entry, followed by "a": 1 and "b": true joined by a comma and a newline.
				return "{\n \"___id\": \"" + _id + "\", " + TextUtils.join(",\n", valueStrings) + "\n}";
			}
			else
			{
				return "{\n \"___id\": \"" + _id + "\" }";
			}
		}

		private String valueToJson(String key)
		{
			Object value = _values.get(key);

			JsonDataSourceSchema.JsonDataSourceSchemaType type = _valueTypes.get(key);

			String nullStr = "null";

			switch (type)
			{
				case INT_VALUE:
				case BYTE_VALUE:
				case LONG_VALUE:
				case SHORT_VALUE:
				case DOUBLE_VALUE:
				case SINGLE_VALUE:
				case DECIMAL_VALUE:
					// Only Double and Float can be NaN, and NaN renders as null because JSON has
					// no NaN. For example, Double 2.5 gives 2.5 and Double.NaN gives null.
					boolean isDouble = value instanceof Double;
					boolean isFloat = value instanceof Float;
					if (isDouble && ((Double)value).isNaN())
						return nullStr;
					else if (isFloat && ((Float)value).isNaN())
						return nullStr;

					return value.toString();
				case BOOLEAN_VALUE:
					// Gives true or false.
					return value.toString().toLowerCase();
				case STRING_VALUE:
					return "\"" + (String)value + "\"";
				case DATE_TIME_VALUE:
					// Date and calendar values need the schema to format them; without one they
					// render as null.
					if (_schema != null)
					{
						return _schema.renderDate(value);
					}
					return nullStr;
				case CALENDAR_VALUE:
					if (_schema != null)
					{
						return _schema.renderDate(value);
					}
					return nullStr;
				case OBJECT_VALUE:
					if (value != null)
					{
						// The cast requires resolveValue to have produced a JsonDataSourceItem for
						// object members.
						return ((JsonDataSourceItem)value).toJson();
					}
					return nullStr;
			}

			return "null";
		}

		/**
		 * Compact reference form that points at this item by its UUID instead of repeating its
		 * values.
		 */
		public String toIdJson()
		{
			return "{ \"refType\": \"uuid\", \"id\": \"" + _id.toString() + "\" }";
		}
}
