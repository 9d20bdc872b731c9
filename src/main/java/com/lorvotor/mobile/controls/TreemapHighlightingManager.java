/*
 * Reports cross-context highlighting only when the treemap passed as context has actual
 * highlighting mode FADE_OTHERS.
 */
package com.lorvotor.mobile.controls;

class TreemapHighlightingManager extends HighlightingManager 
{


	@Override
	public boolean isCrossContextHighlight(Object context)
	{
	    return ((Treemap)context).getActualHighlightingMode() == TreemapHighlightingMode.FADE_OTHERS;
	}

}
