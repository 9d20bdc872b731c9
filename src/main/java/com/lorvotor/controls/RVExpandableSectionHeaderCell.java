/*
 * Tree-style collapsible section header that shows expandLabel while collapsed and collapseLabel
 * while expanded, styled with the theme's accent color and secondary font size. The constructor
 * sets up the base expandable cell and registers an inner expansion listener. That listener swaps
 * the label text, then forwards the event to the listener passed in, which must not be null
 * because it is always invoked.
 */
package com.lorvotor.controls;

public class RVExpandableSectionHeaderCell extends CPGridViewItemExpandableCell
{

    public RVExpandableSectionHeaderCell(String expandLabel, String collapseLabel, ObjectBoolBlock expansionChangeListener, String guideStyle)
    {
        super(CPTheme.itemGuideStyleSmall, guideStyle);
        _expandLabel = expandLabel;
        _collapseLabel = collapseLabel;
        
        this._expansionChangeListener = expansionChangeListener;        
        this.setIsExpandable(true);
        this.setUseChevronIconForTreeType(true);
        this.setExpansionType(CPGridViewItemExpandableType.TREE);
        this.getExpansionIndicator().setDisableBackgroundHighlights(true);
        // Accent color goes both to the cell and to the label text below, and the label starts
        // with the expand label.
        this.setColor(ThemeManager.theme().getAccentColorTextOnly());
        ((CPGridViewItemExpandableCell)this).setCornerRadius(0.00);
        ((CPGridViewItemExpandableCell)this).getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        ((CPGridViewItemExpandableCell)this).getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        ((CPGridViewItemExpandableCell)this).getTextLabel().setText(_expandLabel);
        this.setCustomLeftEdgePadding(ThemeManager.theme().getPadding10());
        this.addExpansionChangedListener(new ObjectBoolBlock()
        {
            @Override
            public void invoke(Object sender, boolean expanded)
            {
                if (!expanded)
                {
                	((CPGridViewItemExpandableCell)RVExpandableSectionHeaderCell.this).getTextLabel().setText(_expandLabel);                    
                }
                else
                {
                	((CPGridViewItemExpandableCell)RVExpandableSectionHeaderCell.this).getTextLabel().setText(_collapseLabel);
                }
                // The caller's listener runs after the label has changed, so it already sees the
                // new text.
                _expansionChangeListener.invoke(sender, expanded);
            }        	
        });
    }
    
    @Override
    public String getExpansionIndicatorSizingGuide()
    {
        return CPTheme.buttonGuideStyleTinyMouseOnly;
    }
    
    /**
     * Content indent equals the theme's tiny icon size.
     */
    @Override
    protected int getIndentContentSize()
    {
        return ThemeManager.theme().getTinyIconSize();
    }
    
    String _expandLabel;
    String _collapseLabel;
    protected ObjectBoolBlock _expansionChangeListener;    
}
