package com.lorvotor.controls;

/**

 A class used to get the supported styles for the pivot conditional formatting

 */
public class PivotConditionalFormattingRuleStylingProvider extends BaseConditionalFormattingRuleStylingProvider   {
    /**
     * Binds the base provider's style list to pivot visualizations.
     */
    public VisualizationType getVisualizationType(){
        return VisualizationType.PIVOT;
    }
}
