package com.lorvotor.mobile.controls;

//** 
// * Helper object for matching an <see cref="Axis" /> in the <see cref="SeriesViewer" />.
// * <p>
// * By setting properties of this object the user can specify the match information.
// * </p>
//**
class AxisMatcher
{
	/**
	 * -1 marks Index and TypedIndex as unset. An int field would otherwise start at 0, which is a
	 * valid index, and isMatch would then match the first axis.
	 */
	public AxisMatcher()
	{
		setIndex(-1);
		setTypedIndex(-1);
	}

	/**
	 * Writes only the members that are set. Null strings and -1 indices are omitted, so a fresh
	 * matcher serializes to an empty object. Each anonymous class only builds one
	 * JsonDictionaryValue inline.
	 */
	public JsonDictionaryObject toJsonHelper()
	{
		JsonDictionaryObject box = new JsonDictionaryObject();

		if (this.getName() != null) box.setItem("name", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.STRING_VALUE);
					value.setValue(getName());
					return value;
				}
			}.invoke());

		if (this.getTitle() != null) box.setItem("title", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.STRING_VALUE);
					value.setValue(getTitle());
					return value;
				}
			}.invoke());

		// Indices are written as doubles; fromJsonHelper truncates them back to int.
		if (this.getIndex() != -1) box.setItem("index", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.NUMBER_VALUE);
					value.setValue((double)getIndex());
					return value;
				}
			}.invoke());

		if (this.getMemberPathType() != null) box.setItem("memberPathType", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.STRING_VALUE);
					value.setValue(getMemberPathType());
					return value;
				}
			}.invoke());

		if (this.getMemberPath() != null) box.setItem("memberPath", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.STRING_VALUE);
					value.setValue(getMemberPath());
					return value;
				}
			}.invoke());

		if (this.getAxisType() != null) box.setItem("axisType", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.STRING_VALUE);
					value.setValue(getAxisType());
					return value;
				}
			}.invoke());

		if (this.getTypedIndex() != -1) box.setItem("typedIndex", new Object()
			{
				public JsonDictionaryValue invoke()
				{
					JsonDictionaryValue value = new JsonDictionaryValue();
					value.setType(JsonDictionaryValueType.NUMBER_VALUE);
					value.setValue((double)getTypedIndex());
					return value;
				}
			}.invoke());

		return box;
	}

	/**
	 * Reads what toJsonHelper writes. A missing key, or an entry that is not a
	 * JsonDictionaryValue, leaves the constructor default: null for strings, -1 for indices.
	 */
	public static AxisMatcher fromJsonHelper(JsonDictionaryObject box)
	{
		AxisMatcher result = new AxisMatcher();

		if (box.containsKey("name") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("name"), JsonDictionaryValue.class) != null)
		{
			result.setName((String)Caster.dynamicCast(((JsonDictionaryValue)(box.getItem("name"))).getValue(), String.class));
		}

		if (box.containsKey("title") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("title"), JsonDictionaryValue.class) != null)
		{
			result.setTitle((String)Caster.dynamicCast(((JsonDictionaryValue)(box.getItem("title"))).getValue(), String.class));
		}

		if (box.containsKey("index") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("index"), JsonDictionaryValue.class) != null)
		{
			JsonDictionaryValue value = (JsonDictionaryValue)(box.getItem("index"));
			// Only a Double is accepted, so any other value type keeps -1. The int cast truncates
			// toward zero, so 2.9 becomes 2.
			if (value.getValue() instanceof Double)
			{
				result.setIndex((int)(double)(Double)(value.getValue()));
			}
		}

		if (box.containsKey("memberPathType") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("memberPathType"), JsonDictionaryValue.class) != null)
		{
			result.setMemberPathType((String)Caster.dynamicCast(((JsonDictionaryValue)(box.getItem("memberPathType"))).getValue(), String.class));
		}

		if (box.containsKey("memberPath") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("memberPath"), JsonDictionaryValue.class) != null)
		{
			result.setMemberPath((String)Caster.dynamicCast(((JsonDictionaryValue)(box.getItem("memberPath"))).getValue(), String.class));
		}

		if (box.containsKey("axisType") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("axisType"), JsonDictionaryValue.class) != null)
		{
			result.setAxisType((String)Caster.dynamicCast(((JsonDictionaryValue)(box.getItem("axisType"))).getValue(), String.class));
		}

		if (box.containsKey("typedIndex") && (JsonDictionaryValue)Caster.dynamicCast(box.getItem("typedIndex"), JsonDictionaryValue.class) != null)
		{
			JsonDictionaryValue value = (JsonDictionaryValue)(box.getItem("typedIndex"));
			if (value.getValue() instanceof Double)
			{
				result.setTypedIndex((int)(double)(Double)(value.getValue()));
			}
		}

		return result;
	}

	/* PRIVATE */
	private boolean ___mustPassByValue = true;
	private String _name;
	private String _title;
	private int _index;
	private String _memberPathType;
	private String _memberPath;
	private String _axisType;
	private int _typedIndex;

	//** 
	// * Gets or sets a string to match the 'Name' of the axis
	//**
	public String setName(String value)
	{
		_name = value;
		return value;
	}

	public String getName()
	{
		return _name;
	}

	//** 
	// * Gets or sets a string to match the 'Title' property set on the axis
	//**
	public String setTitle(String value)
	{
		_title = value;
		return value;
	}

	public String getTitle()
	{
		return _title;
	}

	//** 
	// * Gets or sets an integer to match the ordinal index of the axis among the chart's non-companion axes
	//**
	public int setIndex(int value)
	{
		_index = value;
		return value;
	}

	public int getIndex()
	{
		return _index;
	}

	//** 
	// * Gets or sets the member path type used to look up the axis' member path value
	// * <remarks>
	// * Used in combination with <see cref="MemberPath" />
	// * </remarks>
	//**
	public String setMemberPathType(String value)
	{
		_memberPathType = value;
		return value;
	}

	public String getMemberPathType()
	{
		return _memberPathType;
	}

	//** 
	// * Gets or sets the member path value to match on the axis
	// * <remarks>
	// * Used in combination with <see cref="MemberPathType" />
	// * </remarks>
	//**
	public String setMemberPath(String value)
	{
		_memberPath = value;
		return value;
	}

	public String getMemberPath()
	{
		return _memberPath;
	}

	//** 
	// * Gets or sets the axis type name (without the "Axis" suffix, e.g. "Numeric") to match
	// * <remarks>
	// * Normally used in combination with <see cref="TypedIndex" />
	// * </remarks>
	//**
	public String setAxisType(String value)
	{
		_axisType = value;
		return value;
	}

	public String getAxisType()
	{
		return _axisType;
	}

	//** 
	// * Gets or sets the index among the axes of the matched type.
	// * <remarks>
	// * Normally used in combination with <see cref="AxisType" />
	// * </remarks>
	//**
	public int setTypedIndex(int value)
	{
		_typedIndex = value;
		return value;
	}

	public int getTypedIndex()
	{
		return _typedIndex;
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Returns a new IgaAxisMatcher on each call without storing it in the external object.
	 */
	Object _createExternal()
	{
		Object result = null;
		result = new IgaAxisMatcher();
		return result;
	}


}
