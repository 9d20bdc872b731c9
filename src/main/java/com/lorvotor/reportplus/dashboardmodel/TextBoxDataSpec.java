/*
 * A data spec for a text box. It carries plain text, a font size, an alignment and a wrapper
 * holding rich-text formatting, and it binds no data fields. The enums are saved as strings
 * through DashboardEnumSerialization and read back through DashboardEnumDeserialization, so each
 * writer and its reader must agree. Each of its capability flags returns false.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonObjectWrapper;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class TextBoxDataSpec extends DataSpec implements IDashboardModelObject
{
	
	private JsonObjectWrapper _richTextFormatting;
	public JsonObjectWrapper setRichTextFormatting(JsonObjectWrapper value)
	{
			this._richTextFormatting = value;
		return value;
	}
	public JsonObjectWrapper getRichTextFormatting()
	{
		return this._richTextFormatting;
	}
	
	private String _text;
	public String setText(String value)
	{
			this._text = value;
		return value;
	}
	public String getText()
	{
		return this._text;
	}
	
	private DashboardFontSizeType _fontSize;
	public DashboardFontSizeType setFontSize(DashboardFontSizeType value)
	{
			this._fontSize = value;
		return value;
	}
	public DashboardFontSizeType getFontSize()
	{
		return this._fontSize;
	}
	
	private DashboardTextAlignment _alignment;
	public DashboardTextAlignment setAlignment(DashboardTextAlignment value)
	{
			this._alignment = value;
		return value;
	}
	public DashboardTextAlignment getAlignment()
	{
		return this._alignment;
	}
			
	/**
	 * Defaults to MEDIUM font and LEFT alignment. Text and formatting start as null.
	 */
	public TextBoxDataSpec()
	{
		this.setFontSize(DashboardFontSizeType.MEDIUM);
		this.setAlignment(DashboardTextAlignment.LEFT);
	}

		
	/**
	 * Text and the enum values are copied directly. The formatting wrapper is copied through
	 * CloneUtils.
	 */
	public TextBoxDataSpec(TextBoxDataSpec instance)
	{
		super(instance);
		this.setText(instance.getText());
		this.setFontSize(instance.getFontSize());
		this.setAlignment(instance.getAlignment());
		this.setRichTextFormatting((JsonObjectWrapper)((CloneUtils.cloneObject(instance.getRichTextFormatting()))));
	}

	public Object clone()
	{
		return new TextBoxDataSpec(this);
	}

	/**
	 * Writes the base DataSpec properties first, then text, the enum strings and the formatting
	 * wrapper.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveJsonObject(json, "DataSourceItem", getDataSourceItem());
		JsonUtility.saveInt(json, "Expiration", getExpiration());
		JsonUtility.saveJsonObject(json, "Bindings", getBindings());
		JsonUtility.saveObject(json, "Text", this.getText());
		JsonUtility.saveObject(json, "FontSize", DashboardEnumSerialization.writeFontSizeType(this.getFontSize()));
		JsonUtility.saveObject(json, "Alignment", DashboardEnumSerialization.writeTextAlignment(this.getAlignment()));
		JsonUtility.saveJsonObjectWrapper(json, "RichTextFormatting", this.getRichTextFormatting());
		return json;
	}

	/**
	 * This constructor does not call this(), so the MEDIUM and LEFT defaults are not applied. The
	 * enum values come only from what readFontSizeType and readTextAlignment return for the stored
	 * strings.
	 */
	public TextBoxDataSpec(HashMap json)
	{
		super(json);
		this.setText(JsonUtility.loadString(json, "Text"));
		this.setFontSize(DashboardEnumDeserialization.readFontSizeType(JsonUtility.loadString(json, "FontSize")));
		this.setAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(json, "Alignment")));
		this.setRichTextFormatting(JsonUtility.loadJsonObjectWrapper(json, "RichTextFormatting"));
	}
	
	/**
	 * A text box is not tabular or XMLA and supports no aggregation or data filters.
	 */
	public boolean getIsTabular()
	{
		return false;
	}

	public boolean getIsXmla()
	{
		return false;
	}

	public boolean getSupportsDateAggregation()
	{
		return false;
	}

	public boolean getSupportsDataFilters()
	{
		return false;
	}

	public boolean getSupportsNumericAggregation()
	{
		return false;
	}
}
