/*
 * Lists the catalog item kinds. Each kind carries a fixed integer code equal to its declaration
 * position, from 0 for component to 9 for unknown.
 */
package com.lorvotor.controls;

public enum SSRSItemTypes{
	SSRSITEM_TYPE_COMPONENT(0),
	SSRSITEM_TYPE_DATA_SOURCE(1), 
	SSRSITEM_TYPE_FOLDER(2), 
	SSRSITEM_TYPE_MODEL(3), 
	SSRSITEM_TYPE_LINKED_REPORT(4), 
	SSRSITEM_TYPE_REPORT(5), 
	SSRSITEM_TYPE_RESOURCE(6), 
	SSRSITEM_TYPE_DATASET(7), 
	SSRSITEM_TYPE_SITE(8), 
	SSRSITEM_TYPE_UNKNOWN(9);

	private int _value;
	SSRSItemTypes(int value) { _value = value; }
	public int getValue() { return _value; }
	/**
	 * Overloads the implicit valueOf(String) and maps a code back to its constant. For example, 5
	 * gives SSRSITEM_TYPE_REPORT, and any code outside 0 to 9 returns null.
	 */
	public static SSRSItemTypes valueOf(int enumValue)
	{
		switch (enumValue)
		{
			case 0: return SSRSITEM_TYPE_COMPONENT;
			case 1: return SSRSITEM_TYPE_DATA_SOURCE;
			case 2: return SSRSITEM_TYPE_FOLDER;
			case 3: return SSRSITEM_TYPE_MODEL;
			case 4: return SSRSITEM_TYPE_LINKED_REPORT;
			case 5: return SSRSITEM_TYPE_REPORT;
			case 6: return SSRSITEM_TYPE_RESOURCE;
			case 7: return SSRSITEM_TYPE_DATASET;
			case 8: return SSRSITEM_TYPE_SITE;
			case 9: return SSRSITEM_TYPE_UNKNOWN;
	 
		}
		return null;
	}
}
