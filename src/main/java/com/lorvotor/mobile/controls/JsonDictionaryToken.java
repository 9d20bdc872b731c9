/*
 * Carries one lexed token: its kind, which the parser dispatches on, and the raw value that parse
 * methods copy into nodes or unescape for strings.
 */
package com.lorvotor.mobile.controls;

class JsonDictionaryToken
{
	//region Properties

	private JsonDictionaryTokenType _type;

	public JsonDictionaryTokenType setType(JsonDictionaryTokenType value)
	{
		_type = value;
		return value;
	}

	public JsonDictionaryTokenType getType()
	{
		return _type;
	}

	private Object _value;

	public Object setValue(Object value)
	{
		_value = value;
		return value;
	}

	public Object getValue()
	{
		return _value;
	}


//endregion
}
