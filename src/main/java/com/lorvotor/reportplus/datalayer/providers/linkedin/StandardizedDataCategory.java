/*
 * Numbers the standardized data categories from 0 to 6 and converts those numbers back into
 * constants.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

public enum StandardizedDataCategory {
	FUNCTIONS(0),
	INDUSTRIES(1), 
	GEO(2), 
	SENIORITIES(3), 
	TITLES(4),
	ORGANIZATIONS(5),
	UNKNOWN(6); 
	
	private int _value;
	
	public int getValue()
	{
		return _value;
	}
	
	private StandardizedDataCategory(int value)
	{
		this._value = value;
	}

	/**
	 * Any number outside 0 to 6 falls back to __DEFAULT, so valueOf(9) returns FUNCTIONS rather
	 * than UNKNOWN.
	 */
	public static StandardizedDataCategory valueOf(int value) {
		switch(value){
		case 0:
			return FUNCTIONS;
		case 1:
			return INDUSTRIES;
		case 2:
			return GEO;
		case 3:
			return SENIORITIES;
		case 4:
			return TITLES;
		case 5:
			return ORGANIZATIONS;
		case 6:
			return UNKNOWN;
		default:
			return __DEFAULT;
		}
	}

	public static final StandardizedDataCategory __DEFAULT = StandardizedDataCategory.FUNCTIONS;
}
