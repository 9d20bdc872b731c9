/*
 * The legend font brush, font height and font info that an owner supplies.
 */
package com.lorvotor.mobile.controls;

interface IInternalLegendOwner
{
	Brush getLegendFontBrush();

	double getLegendFontHeight();
	
	FontInfo getLegendFontInfo();
}
