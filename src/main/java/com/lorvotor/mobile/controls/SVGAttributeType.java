package com.lorvotor.mobile.controls;

enum SVGAttributeType
	{
		FILL(0),
		STROKE(1)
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
		
		SVGAttributeType(int value)
		{
			this._value = value;
		}
		
		/**
		 * Maps 0 to FILL and 1 to STROKE; any other int gives null.
		 */
		public static SVGAttributeType valueOf(int value)
		{
			switch (value)
			{
				case 0: return FILL; 
				case 1: return STROKE; 
				default: return null; 
			} 
		}
	}
