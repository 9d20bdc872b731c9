/*
 * Tells a rule styling editor which styling controls to show, along with the visualization type
 * and layout configuration it works with.
 */
package com.lorvotor.controls;

public interface IConditionalFormattingRuleStylingProvider
{
	boolean getShowIconSelector();
	boolean getShowForegroundColor();
	boolean getShowBackgroundColor();
	boolean getShowIconColor();
	boolean getShowBold();
	boolean getShowItalic();
	boolean getShowStrikethrough();
	boolean getShowReset();
	VisualizationType getVisualizationType();
	RuleStylingLayoutConfig getLayoutConfig();
}
