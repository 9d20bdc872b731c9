package com.lorvotor.mobile;

/**
 * AUTO leaves the side to the axis orientation. The other four values fix the title's side
 * relative to the axis labels.
 */
public enum AxisTitlePosition
{
	// <summary>
	// Automatically decide where to position the title, generally this will
	// be to either left/right or top/bottom depending on the Orientation of the
	// axis.
	// </summary>
	AUTO,
	
	// <summary>
	// Place the title to the left of the axis labels, writing top to bottom, using
	// the Orientation in the TextBlock of the title.
	// </summary>
	LEFT,
	
	// <summary>
	// Place the title to the right of the axis labels, writing top to bottom, using
	// the Orientation in the TextBlock of the title.
	// </summary>
	RIGHT,
	
	// <summary>
	// Place the title above the axis labels, writing left to right, using
	// the Orientation in the TextBlock of the title.
	// </summary>
	TOP,
	
	// <summary>
	// Place the title below the axis labels, writing left to right, using
	// the Orientation in the TextBlock of the title.
	// </summary>
	BOTTOM
}
