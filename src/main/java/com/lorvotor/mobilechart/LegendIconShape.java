package com.lorvotor.mobilechart;

/** 
The icon shapes for the items in the legend
	
*/
public enum LegendIconShape {
	/**
	The legend item icon is a circle
	*/
	CIRCLE(0),
	/**
	The legend item icon is a line
	*/
	LINE(1),
	/**
	The legend item icon is a square
	*/
	SQUARE(2),
	/**
	The legend item icon is a triangle
	*/
	TRIANGLE(3),
	/**
	The legend item icon is a diamond
	*/
	DIAMOND(4),
	/**
	The legend item icon is a pyramid
	*/
	PYRAMID(5),
	/**
	The legend item icon is a pentagon
	*/
	PENTAGON(6),
	/**
	The legend item icon is a hexagon
	*/
	HEXAGON(7),
	/**
	The legend item icon is a tetragram
	*/
	TETRAGRAM(8),
	/**
	The legend item icon is a pentagram
	*/
	PENTAGRAM(9),
	/**
	The legend item icon is a hexagram
	*/
	HEXAGRAM(10),
	
	;
	
	/**
	 * These numbers must stay in step with the cases in valueOf(int).
	 */
	private int _value; 
	
	LegendIconShape(int num) 
	{ 
		_value = num; 
	} 
	
	public int getValue() 
	{ 
		return _value; 
	}
	
	
	/**
	 * Maps a stored number back to its shape. Any number outside 0 to 10 returns null, so callers
	 * must handle null. This overloads the enum's built-in valueOf(String) and does not replace
	 * it.
	 */
	public static LegendIconShape valueOf(int num)
	{ 
		switch (num)
		{
		        
				case 0:
					return LegendIconShape.CIRCLE;
				case 1:
					return LegendIconShape.LINE;
				case 2:
					return LegendIconShape.SQUARE;
				case 3:
					return LegendIconShape.TRIANGLE;
				case 4:
					return LegendIconShape.DIAMOND;
				case 5:
					return LegendIconShape.PYRAMID;
				case 6:
					return LegendIconShape.PENTAGON;
				case 7:
					return LegendIconShape.HEXAGON;
				case 8:
					return LegendIconShape.TETRAGRAM;
				case 9:
					return LegendIconShape.PENTAGRAM;
				case 10:
					return LegendIconShape.HEXAGRAM;
		        
		}
		return null;
	}
}
