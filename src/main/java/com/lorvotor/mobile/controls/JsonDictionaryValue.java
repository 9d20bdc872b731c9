/*
 * Leaf node of a parsed JSON tree, pairing a raw value with a kind tag that toJsonHelper switches
 * on to write JSON text.
 */
package com.lorvotor.mobile.controls;

class JsonDictionaryValue extends JsonDictionaryItem {

	//region Properties

	private Object _value;

	public Object setValue(Object value) {
		_value = value;
		return value;
	}

	public Object getValue() {
		return _value;
	}

	private JsonDictionaryValueType _type;

	public JsonDictionaryValueType setType(JsonDictionaryValueType value) {
		_type = value;
		return value;
	}

	public JsonDictionaryValueType getType() {
		return _type;
	}

//endregion

	//region Methods

	@Override
	public void toJsonHelper(JsonWriter writer) {
		switch (getType()) {
		case STRING_VALUE:
			// Strings are escaped first and then wrapped in double quotes.
			writer.write(StringHelper.add(StringHelper.add("\"", escape((String)getValue())),"\""));
			break;
		case NUMBER_VALUE:
			// An Integer is widened to double so whole and fractional numbers share one
			// invariant-culture formatting path.
			writer.write(NumberUtil.doubleToStringProvider(getValue() instanceof Integer ? Double.valueOf((int)(Integer)getValue()) : (Double)getValue(), CultureInfo.getInvariantCulture()));
			break;
		case BOOLEAN_VALUE:
			// Unboxes the stored Boolean to pick the literal to write.
			if ((Boolean)getValue() == true) {
				writer.write("true");
			} else {
				writer.write("false");
			}
			break;
		case NULL_VALUE:
			writer.write("null");
			break;
		}
	}

	//endregion
}
