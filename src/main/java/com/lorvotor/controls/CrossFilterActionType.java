package com.lorvotor.controls;

/**
 * Cross-filter actions, each with a fixed integer value for converting to and from ints.
 */
public enum CrossFilterActionType {
	FILTER_BY(0),
	ADD_TO_FILTER(1),
	REMOVE_FROM_FILTER(2),;

		public final static CrossFilterActionType __DEFAULT = FILTER_BY;
		private int _value; 
		CrossFilterActionType(int value) { _value = value; } 
		public int getValue() { return _value; } 
		/**
		 * Overloads the built-in valueOf(String); any int outside 0 to 2, such as 7 or -1, returns
		 * FILTER_BY.
		 */
		public static CrossFilterActionType valueOf(int value) {
			switch(value) { 
				case 0: return FILTER_BY;
				case 1: return ADD_TO_FILTER;
				case 2: return REMOVE_FROM_FILTER;
			default: return __DEFAULT; }
		}
}
