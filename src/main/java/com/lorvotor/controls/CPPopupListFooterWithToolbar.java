/*
 * Popup footer that holds a single toolbar, stretches it to the whole footer area on each resize,
 * and reports the toolbar's height as its own.
 */
package com.lorvotor.controls;

public class CPPopupListFooterWithToolbar extends CPPopupFooter
{
	
	public CPPopupListFooterWithToolbar(String context)
	{
		super(context);
		_toolbar = new CPToolbar(getContextId());
		addView(_toolbar);
	}
	
	public CPToolbar getToolbar()
	{
		return _toolbar;
	}
	
	public int getCalculatedHeight()
	{
		// The footer is as tall as the toolbar, so items added to it decide the footer's height.
		return _toolbar.getCalculatedHeight();
	}

	public void sizeChanged( int width, int height )
	{
		super.sizeChanged( width, height );
		measureView( _toolbar, 0,  0, width, height );
	}
	
	private CPToolbar _toolbar;
	
}
