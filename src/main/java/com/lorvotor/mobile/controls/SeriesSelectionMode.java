package com.lorvotor.mobile.controls;

/**
 * Codes 0 to 11 are fixed by each constructor argument and follow declaration order.
 * SeriesSelectionHighlightingManager treats FADE_OTHERS and GRAYSCALE_OTHERS as cross-context,
 * since both change items that are not selected.
 */
public enum SeriesSelectionMode {
    
    /**
     * The default selection behavior based on the current series view type.     
     */
        AUTO (0),        
        /**
         * Given series or series items will not be selectable.     
         */
        NONE (1),        
        /**
         * Highlight selected series or series items by lightening them.     
         */
        BRIGHTEN (2),        
        /**
         * Highlight selected series or series items by fading non-selected items.     
         */
        FADE_OTHERS (3),        
        /**
         * Highlight selected series or series items by turning non-selected items into shades of grey.     
         */
        GRAYSCALE_OTHERS (4),        
        /**
         * Highlight selected series or series items by using a thick outline with higher opacity coloring based on the current focus color for selected items.     
         */
        FOCUS_COLOR_THICK_OUTLINE (5),        
        /**
         * Highlight selected series or series items by using a outline with higher opacity coloring based on the current focus color for selected items.     
         */
        FOCUS_COLOR_OUTLINE (6),        
        /**
         * Highlight selected series or series items by using a thick outline with higher opacity coloring based on the current selection color for selected items.     
         */
        SELECTION_COLOR_THICK_OUTLINE (7),        
        /**
         * Highlight selected series or series items by using a outline with higher opacity coloring based on the current selection color for selected items.     
         */
        SELECTION_COLOR_OUTLINE (8),        
        /**
         * Highlight selected series or series items by filling selected items with a color based on the focus color.     
         */
        FOCUS_COLOR_FILL (9),        
        /**
         * Highlight selected series or series items by filling selected items with a color based on the selection color.     
         */
        SELECTION_COLOR_FILL (10),        
        /**
         * Highlight selected series or series items by using a thick outline with default higher opacity coloring for selected items.     
         */
        THICK_OUTLINE (11);
       
    private int _value;
    	private SeriesSelectionMode(int value) 
    	{
        	_value = value;
    	}

	    public int getValue() 
	    {
	        return _value;
	    }
	    
	    /**
	     * The explicit switch is used instead of values()[b], so a code outside 0 to 11 returns
	     * null rather than throwing. A new constant needs a new case here as well.
	     */
	    public static SeriesSelectionMode valueOf(int b)
	    {
	       switch (b)
	       {
	        case 0:
	        	return AUTO;
	        case 1:
	        	return NONE;
			case 2:
				return BRIGHTEN;
			case 3:
				return FADE_OTHERS;
			case 4:
				return GRAYSCALE_OTHERS;
			case 5:
				return FOCUS_COLOR_THICK_OUTLINE;
			case 6:
				return FOCUS_COLOR_OUTLINE;
			case 7:
				return SELECTION_COLOR_THICK_OUTLINE;
			case 8:
				return SELECTION_COLOR_OUTLINE;
			case 9:
				return FOCUS_COLOR_FILL;
			case 10:
				return SELECTION_COLOR_FILL;
			case 11:
				return THICK_OUTLINE;
	
	
	        default:
	        	return null;
	    }
	}
    
}
