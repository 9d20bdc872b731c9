package com.lorvotor.controls;

/**
 * Cross-filter selection states, each with a fixed integer value for converting to and from ints.
 */
public enum CrossFilterSelectedItemType {
	NONE(0),
	OTHER_SELECTED(1),
	ONLY_SELECTED(2),
	SELECTED(3),;

		public final static CrossFilterSelectedItemType __DEFAULT = NONE;
		private int _value; 
		CrossFilterSelectedItemType(int value) { _value = value; } 
		public int getValue() { return _value; } 
		/**
		 * Any int outside 0 to 3, such as 4, returns NONE instead of throwing.
		 */
		public static CrossFilterSelectedItemType valueOf(int value) {
			switch(value) { 
				case 0: return NONE;
				case 1: return OTHER_SELECTED;
				case 2: return ONLY_SELECTED;
				case 3: return SELECTED;
			default: return __DEFAULT; }
		}
}
