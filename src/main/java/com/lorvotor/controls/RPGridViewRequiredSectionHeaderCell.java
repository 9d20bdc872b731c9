/*
 * Section header cell that can show a filled circle marker in the theme's error color just after
 * its text when isRequired is set, and an optional bordered icon-and-text button at its right
 * edge. The constructor builds the marker once and adds it to the content container.
 * setHeaderAction creates the button on first use and asks for a new layout. textLabelAreaChanged
 * does the layout: it places the button, narrows the width left for the text, then places or hides
 * the marker inside that width and returns the narrowed width.
 */
package com.lorvotor.controls;

public class RPGridViewRequiredSectionHeaderCell extends CPGridViewItemSectionHeaderCell
{    
    /**
     * Read only inside textLabelAreaChanged, so a change shows on the next layout pass; setting
     * the field does not request one.
     */
    public boolean isRequired;
    
    /**
     *  Call this method to create a new instance of RPGridViewRequiredSectionHeaderCell
     */
    public RPGridViewRequiredSectionHeaderCell(String headerText)
    {
        super(CPTheme.itemGuideStyleLarge, headerText);
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setFont(ThemeManager.theme().getMediumFont());
        
        _requiredIcon = new PathIconView();
        _requiredIcon.outlineOnly = false;
        _requiredIcon.setIcon(UIPathIcons.icons().getFilledCircleIcon());
        _requiredIcon.setIntColor(ThemeManager.theme().getErrorColorTextOnly().getColor());
        this.getContentContainer().addView(_requiredIcon);
    }
    
    /**
     * Setting a action for this header by passing PathIcon, text and a ExecutionBlock which will be called when user clicks on the action button
     */
    public void setHeaderAction(PathIcon icon,  String text, ExecutionBlock actionBlock)
    {
        // Kept in a field rather than captured, so the one click handler added below always runs
        // the block from the latest call.
        _headerActionBlock = actionBlock;
        
        // The button is created once and reused. Later calls only replace its icon, text and the
        // action that its single click handler runs.
        if(actionButton == null)
        {
            actionButton = new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.BORDERED);
            this.getContentContainer().addView(actionButton);
            actionButton.addClickHandler(new PointExecutionBlock() 
            {
                @Override
                public void invoke(int x, int y) 
                {
                    _headerActionBlock.invoke();
                }
            });
        }
        
        actionButton.setIcon(icon);
        actionButton.setText(text);
        
        // The new icon and text change the button's fitted size, so the cell must be laid out
        // again.
        this.triggerSizeChanged();       
    }
    
    protected int textLabelAreaChanged(int x, int y, int width, int height)    
    {
        int newWidth = width;
        if(actionButton != null)
        {
            // The button is fitted to its content before its width is taken off the right side.
            // For example, with width 300 and a button 80 wide, the button starts at x + 220 and
            // the text gets 220 minus the 10 padding.
            actionButton.calculateSizeToFit();
            int calculatedWidth = actionButton.getCalculatedWidth();            
            int calculatedHeight = actionButton.getCalculatedHeight();
         
            int measureWidth = width - calculatedWidth;
         
            // The button is centred vertically: height / 2 - calculatedHeight / 2.
            this.getContentContainer().measureView(actionButton, x + measureWidth, height/2 - calculatedHeight/2,
                                                                calculatedWidth, calculatedHeight, resolveOpacity(1, false));
            newWidth = measureWidth - ThemeManager.theme().getPadding10();
        }
      
        // The marker is a square with sides of requiredPadding, placed padding after the label's
        // measured width. If label plus both paddings would pass newWidth, the label width is
        // clamped. For example, with newWidth 200, padding 4, requiredPadding 10 and a label 210
        // wide, the width becomes 186 and the marker sits at x + 190.
        if(isRequired)
        {
            int textLabelWidth = this.getTextLabel().getCalculatedWidth();            
            int padding = ThemeManager.theme().getPadding3();
            int requiredPadding = ThemeManager.theme().getPadding5();
            
            if(textLabelWidth + requiredPadding + padding > newWidth)
            {
                textLabelWidth = newWidth - requiredPadding - padding;
            }
            
            this.getContentContainer().measureView(_requiredIcon, x + textLabelWidth + padding, height/2 - requiredPadding/2, 
                                                              requiredPadding, requiredPadding, resolveOpacity(this.getRestOpacity(), true));
            _requiredIcon.setIsHidden(false);
        } 
        else
        {
            // Hidden explicitly so a marker placed by an earlier layout does not stay visible
            // after isRequired is cleared.
            _requiredIcon.setIsHidden(true);
        }
   
        return newWidth;
    }
    
    /**
     * Null until setHeaderAction is first called; textLabelAreaChanged checks for this before
     * placing it.
     */
    public CPIconLabelButton actionButton;
    PathIconView _requiredIcon;
    private ExecutionBlock _headerActionBlock;
}
