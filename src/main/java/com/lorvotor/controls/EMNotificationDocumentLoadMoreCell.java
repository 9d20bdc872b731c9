/*
 * Shows a fixed-height, indented row that toggles between a "Click to Load More" prompt and a
 * dimmed "Loading..." state. Callers switch the state through setIsLoading, which relays the cell
 * out right away.
 */
package com.lorvotor.controls;

public class EMNotificationDocumentLoadMoreCell extends CPGridViewItemCell 
{
    //region Constructor
    public EMNotificationDocumentLoadMoreCell(String tag)
    {
        super(tag, "x");

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // The indent level is passed to the base class, but this cell's getIndentLevel override
        // still reports 0.
        this.setIndentLevel(1);
        this.setIndent(true);
    }
    //endregion

    //region Methods
    public void setIsLoading(boolean isLoading)
    {
        // The idle state is full opacity with accent-colored text. The loading state dims to the
        // rest opacity and uses the foreground color.
        if(!isLoading){
            this.setRestOpacity(1);
            this.getTextLabel().setText("Click to Load More");
            this.getTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        } else {
            this.setRestOpacity(ThemeManager.theme().getRestOpacity());
            this.getTextLabel().setText("Loading...");
            this.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        }

        // The cell relays itself out at once so the new text and colors show without waiting for
        // an outside layout pass.
        this.layoutCell();
    }
    //endregion

    //region Overrides

    @Override
    public int getCalculatedHeight(){
        return ThemeManager.theme().getMediumHitSize();
    }

    @Override
    protected int getLeftEdgePadding(){
        return ThemeManager.theme().getPadding5();
    }

    @Override
    public int setIndentLevel(int indentLevel){
        super.setIndentLevel(indentLevel);
        return indentLevel;
    }
    
    @Override
    public boolean getHasIndentContent(){
        return true;
    }

    @Override
    public int getIndentLevel(){
        return 0;
    }

    @Override
    protected int getIndentPadding(){
        return 0;
    }

    @Override
    protected boolean getSupportsLeftEdgeIndentPadding(){
        return false;
    }
    //endregion
}
