package com.lorvotor.controls;

/**
 * Type used to hold popup footer content.
 */
public class CPPopupFooter extends CPPopupSeciton
{
	public CPPopupFooter() { }

	public CPPopupFooter(String contextId) { super(contextId); }

	@Override
	public int getCalculatedHeight() { 		    
		// Fixed at the theme's medium hit size, whatever the content.
		return ThemeManager.theme().getMediumHitSize();
	}
}
