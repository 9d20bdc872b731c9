package com.lorvotor.controls;

/**
 * Type used to hold popup footer content.
 */
public class CPPopupFooter extends CPPopupSeciton
{
	@Override
	public int getCalculatedHeight() { 		    
		// Fixed at the theme's medium hit size, whatever the content.
		return ThemeManager.theme().getMediumHitSize();
	}
}
