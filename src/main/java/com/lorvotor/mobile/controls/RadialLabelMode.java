package com.lorvotor.mobile.controls;

/// <summary>
	/// An enumeration of "RadialLabelMode" values.
	/// </summary>
	public enum RadialLabelMode
		{
		/// <summary>
		/// Indicates that the mode has not been set.
		/// </summary>
		AUTO(0),
		/// <summary>
		/// Uses the value of the label property to the label.
		/// </summary>
		NORMAL(1),
		/// <summary>
		/// Uses the value of the value property for the label.
		/// </summary>
		VALUE(2),
		/// <summary>
		/// The percentage of the current value compared to the max value is shown.
		/// </summary>
		PERCENTAGE(3),
		/// <summary>
		/// Uses the value and percentage properties for the label.
		/// </summary>
		VALUE_AND_PERCENTAGE(4),
		/// <summary>
		/// Only shows the label property of the range.
		/// </summary>
		LABEL(5),
		/// <summary>
		/// Uses the label and the value properties for the label.
		/// </summary>
		LABEL_AND_VALUE(6),
		/// <summary>
		/// Uses the label and the percentage properties for the label.
		/// </summary>
		LABEL_AND_PERCENTAGE(7),
		/// <summary>
		/// Uses the value, percentage and the label properties for the label.
		/// </summary>
		LABEL_AND_VALUE_AND_PERCENTAGE(8)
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
		
		/**
		 * Set only by the constructor. valueOf must keep a case for each number, so a new constant
		 * needs a matching case there.
		 */
		private int _value;
		
		RadialLabelMode(int value)
		{
			this._value = value;
		}
		
		/**
		 * Turns a stored int back into its constant. The ints match the constructor arguments, 0
		 * through 8.
		 */
		public static RadialLabelMode valueOf(int value)
		{
			switch (value)
			{
				case 0: return AUTO; 
				case 1: return NORMAL; 
				case 2: return VALUE; 
				case 3: return PERCENTAGE; 
				case 4: return VALUE_AND_PERCENTAGE; 
				case 5: return LABEL; 
				case 6: return LABEL_AND_VALUE; 
				case 7: return LABEL_AND_PERCENTAGE; 
				case 8: return LABEL_AND_VALUE_AND_PERCENTAGE; 
				// Any other number yields null rather than an exception, so callers must check the
				// result.
				default: return null; 
			} 
		}
	}
