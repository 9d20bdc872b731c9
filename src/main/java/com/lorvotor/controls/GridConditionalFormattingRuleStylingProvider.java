package com.lorvotor.controls;

/** 
 * Styling provider for grid visualization types.
 */
public class GridConditionalFormattingRuleStylingProvider extends BaseConditionalFormattingRuleStylingProvider
{
    /** 
     * Gets the VisualizationType supported.
     */
    @Override
    public VisualizationType getVisualizationType()
    {
        // Grid rules use the base provider's styling; this only selects the grid type.
        return VisualizationType.GRID;
    }
}
