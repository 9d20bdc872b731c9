/*
 * Narrows the shared conditional-formatting styling options for bar charts. It keeps the
 * background, foreground and reset controls from the base provider, hides bold, italic,
 * strikethrough and icon controls, and drops the right separator from the layout.
 */
package com.lorvotor.controls;

public class BarChartConditionalFormattingRuleStylingProvider extends BaseConditionalFormattingRuleStylingProvider
{

	public BarChartConditionalFormattingRuleStylingProvider()
	{
	}

	public VisualizationType getVisualizationType() 
	{
		return VisualizationType.BAR_CHART;
	}

	public RuleStylingLayoutConfig getLayoutConfig()
	{
		// A new config is built on each call, so callers may change it without affecting other
		// charts.
		RuleStylingLayoutConfig t = new RuleStylingLayoutConfig();
		
		t.setShowSeparatorLeft(true);
		// Only the right separator differs from the base layout.
		t.setShowSeparatorRight(false);
		t.setShowSeparatorReset(true);
		t.setSpacingMultiplier(1);
		
		return t;
	}

	public boolean getShowBold()
	{
		return false;
	}
	
	public boolean getShowIconColor()
	{
		return false;
	}
	
	public boolean getShowIconSelector()
	{
		return false;
	}
	
	public boolean getShowItalic()
	{
		return false;
	}
	
	public boolean getShowStrikethrough()
	{
		return false;
	}
}
