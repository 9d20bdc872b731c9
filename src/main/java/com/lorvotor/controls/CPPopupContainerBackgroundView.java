/*
 * Background layer behind popups that reports every pointer-down as handled and claims UI
 * interaction. It is also set up not to take focus from text editors.
 */
package com.lorvotor.controls;

public class CPPopupContainerBackgroundView extends CPViewBase
{
	public CPPopupContainerBackgroundView()
	{
		super();
		setShouldSteaFocusFromTextEditors(false);
	}
	
	public void setup()
	{
		super.setup();
	}
	
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		return true;
	}
	
	protected boolean handlesUIInteraction()
    {
    	return true;
    }
    
}
