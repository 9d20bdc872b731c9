/*
 * Builds one JSON object as text. Each add call formats one "name": value fragment at once and
 * appends it to a list, in call order. setType supplies the leading "type" field, and toJson joins
 * everything. Because fragments are formatted when added, later changes to an added object do not
 * show up in the output. setType may be called at any point before toJson.
 */
package com.lorvotor.mobile;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;

class RendererSerializer
{
	public RendererSerializer()
	{
		// Holds the finished fragments in insertion order; toJson emits them in that order, and a
		// name added twice appears twice.
		_properties = new ArrayList<String>();
	}

	public void addBooleanProp(String name, boolean value)
	{
		String val = Boolean.toString(value);
		// Written unquoted, so the value reads as a JSON boolean literal.
		_properties.add("\"" + name + "\": " + val.toLowerCase());
	}

	public void addStringProp(String name, String value)
	{
		// The value is always wrapped in quotes, so a null value becomes the quoted text null
		// rather than a bare null as in the other add methods.
		_properties.add("\"" + name + "\": \"" + (value == null ? "null" : value) + "\"");
	}

	public void addArrayProp(String name, Object[] arr)
	{
		if (arr == null)
		{
			_properties.add("\"" + name + "\": null");
			return;
		}
		// Strings are wrapped in quotes and any other item is written with toString. For example,
		// {"a", 2} gives "name": ["a", 2 ].
		String[] items = new String[arr.length];
		for (int i = 0; i < arr.length; i++)
		{
			Object item = arr[i];
			String val;
			if (item instanceof String)
			{
				val = "\"" + (String)item + "\"";
			}
			else
			{
				val = item.toString();
			}
			items[i] = val;
		}
		_properties.add("\"" + name + "\": [" + TextUtils.join(", ", items) + " ]");
	}
	
	public void addEnumProp(String name, Enum value)
	{
		// Enum constants go out as quoted Pascal-case text; for example, COLOR_ENCODED becomes
		// "ColorEncoded".
		_properties.add("\"" + name + "\": \"" + toPascal(value.name()) + "\"");
	}
	private String toPascal(String txt)
	{
		String[] parts = TextUtils.split(txt, "_");
		for (int i = 0; i < parts.length; i++)
		{
			// Keeps the first character of each underscore-separated part and lowercases the rest.
			// For example, "COLOR_ENCODED" splits into "COLOR" and "ENCODED", which become "Color"
			// and "Encoded" and are joined as "ColorEncoded".
			parts[i] = parts[i].substring(0, 1) + parts[i].substring(1).toLowerCase();
		}
		return TextUtils.join("", parts);
	}
	
	public void addNumberProp(String name, Object value)
	{
		// NaN has no JSON literal, so a NaN Double or Float is written as null. Other values use
		// toString; for example, 2.5 gives 2.5 and the Integer 3 gives 3.
		if (value instanceof Double && (Double.isNaN((Double)value)))
		{
			_properties.add("\"" + name + "\": null");
			return;
		}
		else if (value instanceof Float && (Float.isNaN((Float)value)))
		{
			_properties.add("\"" + name + "\": null");
			return;
		}
		_properties.add("\"" + name + "\": " + value.toString());
	}
	
	public void addBrushProp(String name, Brush brush)
	{
		if (brush == null)
		{
			_properties.add("\"" + name + "\": null");
			return;
		}
		// The brush produces its entire value text itself, including any quotes; a
		// SolidColorBrush, for instance, yields a quoted rgba string.
		_properties.add("\"" + name + "\": " + brush.serialize());
	}
	
	public void addRectProp(String name, Rect rect)
	{
		_properties.add("\"" + name + "\": " + rect.serialize());
	}
	
	public void addPointProp(String name, Point pt)
	{
		_properties.add("\"" + name + "\": " + pt.serialize());
	}
	
	public String toJson()
	{
		// _properties is set in the constructor, so in practice the branch depends only on whether
		// anything was added. With no fragments, the comma after the type is left out.
		if (_properties != null && _properties.size() > 0)
		{
			// With type "Size" and fragments A and B, the result is { \n "type": "Size", A, \n B\n
			// }. When no type is set, it reads "type": null.
			return "{ \n \"type\": " + (_type != null ? "\"" + _type + "\", " : "null, ") + TextUtils.join(", \n", _properties) + "\n }";
		}
		else
		{
			return "{ \n \"type\": " + (_type != null ? "\"" + _type + "\"" : "null") + " \n }";
		}
	}
	
	public void addSerializableProp(String propertyName, JsonSerializable value)
	{
		if (value == null)
		{
			_properties.add("\"" + propertyName + "\": null");
			return;
		}
		else
		{
			_properties.add("\"" + propertyName + "\": " + value.serialize());
			return;
		}
	}
	
	public void addBrushArrayProp(String name, Brush[] brushes)
	{
		if (brushes == null)
		{
			_properties.add("\"" + name + "\": null");
			return;
		}
		String[] items = new String[brushes.length];
		for (int i = 0; i < brushes.length; i++)
		{
			items[i] = brushes[i].serialize();
		}
		_properties.add( "\"" + name + "\": [" + TextUtils.join(", ", items) + " ]");
	}
	
	public void addColorProp(String name, int color)
	{
		int alpha = Color.alpha(color);
		// Color.alpha and friends pull the 0–255 channels out of the ARGB int, and alpha is
		// rescaled to 0–1 for CSS. For example, 0x80FF0000 gives rgba(255, 0, 0,
		// 0.5019607843137255).
		String val = "\"rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", " + alpha/255.0 + ")\"";
		_properties.add("\"" + name + "\": " + val);
	}
	
	public void addColorArrayProp(String name, int[] values)
	{
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < values.length; i++)
		{
			int color = values[i];
			int alpha = Color.alpha(color); 
			items.add("\"rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", " + alpha/255.0 + ")\"");
		}
		_properties.add("\"" + name + "\": [" + TextUtils.join(", ", items) + "]");
	}
	
	public void addDoubleArrayProp(String name, double[] values)
	{
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < values.length; i++)
		{
			items.add(Double.toString(values[i]));
		}
		_properties.add("\"" + name + "\": [" + TextUtils.join(", ", items) + "]");
	}
	
	public void setType(String type)
	{
		_type = type;
	}
	
	/**
	 * The collection serializes itself, and its text is inserted as the value unchanged.
	 */
	public void addCollectionProp(String propertyName, BaseCollection col)
	{
		_properties.add("\"" + propertyName + "\": " + col.serialize());
	} 
	
	private ArrayList<String> _properties;
	private String _type = null;
}
