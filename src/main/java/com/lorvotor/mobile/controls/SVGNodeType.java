/*
 * Lists the SVG node kinds, each paired with an int code from 0 to 7. valueOf(int) maps a code
 * back to its constant and returns null for any other number, such as 8 or -1.
 */
package com.lorvotor.mobile.controls;

enum SVGNodeType
	{
		UNKNOWN(0),
		ROOT(1),
		GROUP(2),
		LINE(3),
		RECT(4),
		CIRCLE(5),
		ELLIPSE(6),
		PATH(7)
		;
		
		
		/**
		* Gets an int representation of the enum value.
		* 
		* @return
		* an int value
		*/
		public int getValue()
		{
			return this._value;
		}
		
		private int _value;
		
		SVGNodeType(int value)
		{
			this._value = value;
		}
		
		public static SVGNodeType valueOf(int value)
		{
			switch (value)
			{
				case 0: return UNKNOWN; 
				case 1: return ROOT; 
				case 2: return GROUP; 
				case 3: return LINE; 
				case 4: return RECT; 
				case 5: return CIRCLE; 
				case 6: return ELLIPSE; 
				case 7: return PATH; 
				default: return null; 
			} 
		}
	}
