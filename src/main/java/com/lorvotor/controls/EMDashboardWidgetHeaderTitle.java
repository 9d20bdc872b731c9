/*
 * Widget header title that can place an AI header view just after the title. layoutTitle first
 * shrinks the title's width by the AI view's minimum width plus spacing, then lets the base lay
 * out the title. It then positions the AI view starting from the x the base returns.
 */
package com.lorvotor.controls;

public class EMDashboardWidgetHeaderTitle extends WidgetHeaderTitle
{
    public EMDashboardWidgetHeaderTitle(String contextId, String sizingGuide)
    {
        super(contextId, sizingGuide);
    }

    DashboardAIHeaderView _aiHeaderView;
    
    /**
     * Creates the AI header once, and only when initialize is true. Afterwards the view is hidden
     * only when a save block is given and initialize is false.
     */
    public void initializeAIHeader(boolean initialize, ExecutionBlock saveBlock)
    {
        if (initialize && _aiHeaderView == null)
        {
            _aiHeaderView = new DashboardAIHeaderView(this.getContextId(), true);
            _aiHeaderView.setIsHidden(true);
            this.addView(_aiHeaderView);
        }
        
        if (_aiHeaderView != null)
        {
            _aiHeaderView.registerSaveHandler(saveBlock);
            _aiHeaderView.setIsHidden(!(saveBlock == null || initialize));
            
            // Visibility may have changed, so layout is recomputed.
            this.triggerSizeChanged();
        }
    }
    
    
    @Override
    protected int layoutTitle(int width, int height)
    {
        int itemSpacing = this.getCurrentTheme().getPadding5();
        int titleWidth = width;
        if (_aiHeaderView != null && !_aiHeaderView.getIsHidden())
        {
            _aiHeaderView.calculateSizeToFit();
            // Width 300, AI minimum width 80 and spacing 5 leave 215 for the title.
            titleWidth -= _aiHeaderView.getMinimumWidth() + itemSpacing;
        }
        
        int titleStartX = super.layoutTitle(titleWidth, height);
        
        if (_aiHeaderView != null && !_aiHeaderView.getIsHidden())
        {
            int aiHeaderViewX = titleStartX + itemSpacing;
            // The AI view may use everything from its x to the right edge; calculateSizeToFit can
            // return a smaller width, which is what gets measured.
            int aiHeaderViewWidth = width - aiHeaderViewX;
            aiHeaderViewWidth = _aiHeaderView.calculateSizeToFit(aiHeaderViewWidth);
            
            int aiHeaderViewHeight = _aiHeaderView.getCalculatedHeight();
            // Centered vertically: height 40 and AI height 20 give y = 10.
            int aiHeaderViewY = height / 2 - aiHeaderViewHeight / 2;
            
            this.measureView(_aiHeaderView, aiHeaderViewX, aiHeaderViewY, aiHeaderViewWidth, aiHeaderViewHeight, 1.0);
            
            // When the AI view is shown, the returned x is its left edge, the title's returned x
            // plus spacing.
            return aiHeaderViewX;
        }
        
        return titleStartX;
    }
}
