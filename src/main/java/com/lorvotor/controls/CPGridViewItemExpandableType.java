package com.lorvotor.controls;

/**
 * Types of expandable cells in the gridview
 *
 */
public enum CPGridViewItemExpandableType
	{
	/**
	 * Tree-like expansion icon shown in the cell
	 */
	TREE(0),
	/**
	 * Collapse/expand icon like would be in section headers
	 */
	HEADER(1);
	
	private int _value;
	
	CPGridViewItemExpandableType(int value) {
		this._value = value;
	}

	public int getValue(){
		return this._value;
	}
	  
	/**
	 * Maps 0 to TREE and 1 to HEADER. Any other value returns null. This overloads the built-in
	 * valueOf(String).
	 */
	public static CPGridViewItemExpandableType valueOf(int value){
		switch (value) {
		case 0:
			return TREE;
		case 1:
			return HEADER;
		}
		return null;
	}
};
