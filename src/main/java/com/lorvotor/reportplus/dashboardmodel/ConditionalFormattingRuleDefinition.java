/*
 * Holds the visual style a conditional formatting rule applies on top of what
 * ConditionalFormattingDefinition carries: background, foreground and icon colors, an icon shape,
 * and bold, italic and strikethrough flags. It round-trips through a HashMap. toJson adds these
 * keys to the base map, and the HashMap constructor reads the same keys back, so the key strings
 * in both places must stay in step. The copy constructor and clone produce a separate copy, and
 * the shown subclass chains through both.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ConditionalFormattingRuleDefinition extends ConditionalFormattingDefinition
{
	private String _backgroundColor;
	private String _foregroundColor;
	private String _iconColor;
	/**
	 * Starts at the enum's __DEFAULT, so a new rule has an icon before any setter runs.
	 */
	private DashboardShapeType _icon = DashboardShapeType.__DEFAULT;
	private boolean _bold;
	private boolean _italic;
	private boolean _strikethrough;

	 public String setBackgroundColor(String value)
	{
		return (_backgroundColor = value);
	}

	/**
	 * @return string
	 */
	 public String getBackgroundColor()
	{
		return _backgroundColor;
	}

	 public String setForegroundColor(String value)
	{
		return (_foregroundColor = value);
	}

	/**
	 * @return string
	 */
	 public String getForegroundColor()
	{
		return _foregroundColor;
	}

	 public String setIconColor(String value)
	{
		return (_iconColor = value);
	}

	/**
	 * @return string
	 */
	 public String getIconColor()
	{
		return _iconColor;
	}

	 public ConditionalFormattingRuleDefinition()
	{
	}

	 /**
	  * Copies field by field. Strings are immutable and enum values are shared constants, so
	  * copying the references gives an independent copy.
	  */
	 public ConditionalFormattingRuleDefinition(ConditionalFormattingRuleDefinition other)
	{
		super(other);
		setBackgroundColor(other.getBackgroundColor());
		setForegroundColor(other.getForegroundColor());
		setIconColor(other.getIconColor());
		setIcon(other.getIcon());
		setBold(other.getBold());
		setItalic(other.getItalic());
		setStrikethrough(other.getStrikethrough());
	}

	@Override
	 public HashMap toJson()
	{
		 HashMap result = super.toJson();
		JsonUtility.saveObject(result, "BackgroundColor", getBackgroundColor());
		JsonUtility.saveObject(result, "ForegroundColor", getForegroundColor());
		JsonUtility.saveObject(result, "IconColor", getIconColor());
		// The icon is encoded through DashboardEnumSerialization, and the HashMap constructor
		// decodes it with the matching DashboardEnumDeserialization reader.
		JsonUtility.saveObject(result, "Icon", DashboardEnumSerialization.writeShapeType(getIcon()));
		JsonUtility.saveBool(result, "Bold", getBold());
		JsonUtility.saveBool(result, "Italic", getItalic());
		JsonUtility.saveBool(result, "Strikethrough", getStrikethrough());
		return result;
	}

	 public ConditionalFormattingRuleDefinition(HashMap json)
	{
		setBackgroundColor(JsonUtility.loadString(json, "BackgroundColor"));
		setForegroundColor(JsonUtility.loadString(json, "ForegroundColor"));
		setIconColor(JsonUtility.loadString(json, "IconColor"));
		setIcon(DashboardEnumDeserialization.readShapeType(JsonUtility.loadString(json, "Icon")));
		setBold(JsonUtility.loadBool(json, "Bold"));
		setItalic(JsonUtility.loadBool(json, "Italic"));
		setStrikethrough(JsonUtility.loadBool(json, "Strikethrough"));
	}

	 public DashboardShapeType setIcon(DashboardShapeType value)
	{
		return (_icon = value);
	}

	/**
	 * @return dashboard shape type
	 */
	 public DashboardShapeType getIcon()
	{
		return _icon;
	}

	 public boolean setBold(boolean value)
	{
		return (_bold = value);
	}

	/**
	 * @return bool
	 */
	 public boolean getBold()
	{
		return _bold;
	}

	 public boolean setItalic(boolean value)
	{
		return (_italic = value);
	}

	/**
	 * @return bool
	 */
	 public boolean getItalic()
	{
		return _italic;
	}

	 public boolean setStrikethrough(boolean value)
	{
		return (_strikethrough = value);
	}

	/**
	 * @return bool
	 */
	 public boolean getStrikethrough()
	{
		return _strikethrough;
	}

	@Override
	 public Object clone()
	{
		// Builds through the copy constructor, so a subclass that does not override clone gets
		// copies of this base type.
		return new ConditionalFormattingRuleDefinition(this);
	}

}
