package com.lorvotor.mobile.controls;

/** 
 * Specifies the vertical position of grouped-shared tooltips when snapping to bar or column chart series.
 */
public enum DataTooltipGroupedPositionY
{
	/** 
	 Automatically decide position for grouped-shared tooltips 
	*/
	AUTO(0),
	/** 
	 Snap tooltip at top edge of bar            
	*/
	SNAP_TOP(1),
	/** 
	 Snap tooltip at bottom edge of bar             
	*/
	SNAP_BOTTOM(2),
	/** 
	 Snap tooltip in center of bar                 
	*/
	SNAP_MIDDLE(3),
	/** 
	 Snap tooltip at top edge of chart            
	*/
	TOP_EDGE_SNAP_TOP(4),
	/** 
	 Snap tooltip at top edge of chart             
	*/
	TOP_EDGE_SNAP_BOTTOM(5),
	/** 
	 Snap tooltip in center of chart top edge      
	*/
	TOP_EDGE_SNAP_MIDDLE(6),
	/** 
	 Snap tooltip at bottom edge of chart            
	*/
	BOTTOM_EDGE_SNAP_TOP(7),
	/** 
	 Snap tooltip at bottom edge of chart            
	*/
	BOTTOM_EDGE_SNAP_BOTTOM(8),
	/** 
	 Snap tooltip in center of chart bottom edge     
	*/
	BOTTOM_EDGE_SNAP_MIDDLE(9),
	/** 
	 Track, snapping tooltip to the top    
	*/
	TRACK_TOP(10),
	/** 
	 Track, snapping tooltip to the bottom    
	*/
	TRACK_BOTTOM(11),
	/** 
	 Track, snapping tooltip to the middle    
	*/
	TRACK_MIDDLE(12),
	/** 
	 Pin, snapping tooltip to the top    
	*/
	PIN_TOP(13),
	/** 
	 Pin, snapping tooltip to the bottom    
	*/
	PIN_BOTTOM(14),
	/** 
	 Pin, snapping tooltip to the middle    
	*/
	PIN_MIDDLE(15);

	/**
	 * Each constant's code matches its declaration position, 0 through 15. Reordering the
	 * constants would make ordinal() and getValue() disagree.
	 */
	private int _value;
	private DataTooltipGroupedPositionY(int val)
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
	public static DataTooltipGroupedPositionY valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return AUTO;
			case 1:
				return SNAP_TOP;
			case 2:
				return SNAP_BOTTOM;
			case 3:
				return SNAP_MIDDLE;
			case 4:
				return TOP_EDGE_SNAP_TOP;
			case 5:
				return TOP_EDGE_SNAP_BOTTOM;
			case 6:
				return TOP_EDGE_SNAP_MIDDLE;
			case 7:
				return BOTTOM_EDGE_SNAP_TOP;
			case 8:
				return BOTTOM_EDGE_SNAP_BOTTOM;
			case 9:
				return BOTTOM_EDGE_SNAP_MIDDLE;
			case 10:
				return TRACK_TOP;
			case 11:
				return TRACK_BOTTOM;
			case 12:
				return TRACK_MIDDLE;
			case 13:
				return PIN_TOP;
			case 14:
				return PIN_BOTTOM;
			case 15:
				return PIN_MIDDLE;
			default:
				return null;
		}
	}
}
