/*
 * Lists the kinds of JSON values, each tied to a fixed integer code from 0 to 10; getValue returns
 * an entry's code and valueOf(int) maps a code back to its entry.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public enum JsonType
{
    UNKNOWN(0),
	VARIANT(1),
    DICTIONARY(2),
    ARRAY(3),
    FLOAT(4),
    INTEGER(5),
    STRING1(6),
    BOOLEAN1(7),
    GUESSED_DATE_TIME(8),
    GUESSED_DATE(9),
    GUESSED_TIME(10);
    
    private int _value;
    private JsonType(int value) {
        this._value = value;
    }
	public int getValue() {
		return this._value;
	}
	public static JsonType valueOf(int value) {
        switch(value) { 
        case 0:  return JsonType.UNKNOWN;
  
        case 1:  return JsonType.VARIANT;
  
        case 2:  return JsonType.DICTIONARY;

        case 3:  return JsonType.ARRAY;

        case 4:  return JsonType.FLOAT;

        case 5:  return JsonType.INTEGER;
  
        case 6:  return JsonType.STRING1;

        case 7:  return JsonType.BOOLEAN1;

        case 8:  return JsonType.GUESSED_DATE_TIME;

        case 9:  return JsonType.GUESSED_DATE;

        case 10: return JsonType.GUESSED_TIME;
  
        // Codes outside 0 to 10 give null rather than UNKNOWN, so callers must check the result.
        default: return null;
        }
    }
}
