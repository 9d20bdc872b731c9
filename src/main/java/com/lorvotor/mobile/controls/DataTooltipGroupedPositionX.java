package com.lorvotor.mobile.controls;

/** 
 * Specifies the horizontal position of grouped-shared tooltips when snapping to bar or column chart series.
 */
public enum DataTooltipGroupedPositionX
{
	/** 
	 Automatically decide position for grouped-shared tooltips 
	*/
	AUTO(0),
	/** 
	 Snap tooltip at left edge of bar            
	*/
	SNAP_LEFT(1),
	/** 
	 Snap tooltip at right edge of bar             
	*/
	SNAP_RIGHT(2),
	/** 
	 Snap tooltip in center of bar                 
	*/
	SNAP_MIDDLE(3),
	/** 
	 Snap tooltip at left edge of chart            
	*/
	LEFT_EDGE_SNAP_LEFT(4),
	/** 
	 Snap tooltip at left edge of chart             
	*/
	LEFT_EDGE_SNAP_RIGHT(5),
	/** 
	 Snap tooltip in center of chart left edge      
	*/
	LEFT_EDGE_SNAP_MIDDLE(6),
	/** 
	 Snap tooltip at right edge of chart            
	*/
	RIGHT_EDGE_SNAP_LEFT(7),
	/** 
	 Snap tooltip at right edge of chart            
	*/
	RIGHT_EDGE_SNAP_RIGHT(8),
	/** 
	 Snap tooltip in center of chart right edge     
	*/
	RIGHT_EDGE_SNAP_MIDDLE(9),
	/** 
	 Track, snapping tooltip to the left    
	*/
	TRACK_LEFT(10),
	/** 
	 Track, snapping tooltip to the right    
	*/
	TRACK_RIGHT(11),
	/** 
	 Track, snapping tooltip to the middle    
	*/
	TRACK_MIDDLE(12),
	/** 
	 Pin, snapping tooltip to the left    
	*/
	PIN_LEFT(13),
	/** 
	 Pin, snapping tooltip to the right    
	*/
	PIN_RIGHT(14),
	/** 
	 Pin, snapping tooltip to the middle    
	*/
	PIN_MIDDLE(15);

	/**
	 * Each constant's code matches its declaration position, 0 through 15. Reordering the
	 * constants would make ordinal() and getValue() disagree.
	 */
	private int _value;
	private DataTooltipGroupedPositionX(int val)
	{
		_value = val;
	}
	public int getValue()
	{
		return _value;
	}

	/**
	 * Maps a code back to its constant. Any code outside 0 to 15 returns null rather than
	 * throwing, so callers must check. This overloads the built-in valueOf(String) and does not
	 * replace it.
	 */
	public static DataTooltipGroupedPositionX valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return AUTO;
			case 1:
				return SNAP_LEFT;
			case 2:
				return SNAP_RIGHT;
			case 3:
				return SNAP_MIDDLE;
			case 4:
				return LEFT_EDGE_SNAP_LEFT;
			case 5:
				return LEFT_EDGE_SNAP_RIGHT;
			case 6:
				return LEFT_EDGE_SNAP_MIDDLE;
			case 7:
				return RIGHT_EDGE_SNAP_LEFT;
			case 8:
				return RIGHT_EDGE_SNAP_RIGHT;
			case 9:
				return RIGHT_EDGE_SNAP_MIDDLE;
			case 10:
				return TRACK_LEFT;
			case 11:
				return TRACK_RIGHT;
			case 12:
				return TRACK_MIDDLE;
			case 13:
				return PIN_LEFT;
			case 14:
				return PIN_RIGHT;
			case 15:
				return PIN_MIDDLE;
			default:
				return null;
		}
	}
}
