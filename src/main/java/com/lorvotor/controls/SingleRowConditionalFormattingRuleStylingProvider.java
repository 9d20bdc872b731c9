/*
 * Conditional formatting rule styling provider that reports the single-row visualization type and
 * adds nothing else to its base class.
 */
package com.lorvotor.controls;

public class SingleRowConditionalFormattingRuleStylingProvider extends BaseConditionalFormattingRuleStylingProvider
{

	public SingleRowConditionalFormattingRuleStylingProvider()
	{
        super();
    }
	
	@Override
	public VisualizationType getVisualizationType()
	{
		return VisualizationType.SINGLE_ROW;
	}
}
