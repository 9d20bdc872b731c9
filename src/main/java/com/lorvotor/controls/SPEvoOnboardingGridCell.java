/*
 * Lays out a check-box grid cell for onboarding choices in one of two modes, chosen by height.
 * Cells no taller than the small height form a compact row with the icon on the left, centred text
 * and the check box on the right. Taller cells form a tile with the icon above centred text and
 * the check box at the top left. An optional layout delegate can supply a shared maximum text
 * height and a per-cell height so that tall cells in a grid align their text bands. Without the
 * delegate, the cell measures its own label. layoutContent runs after the superclass layout and
 * repositions the icon, label and check box in the content container.
 */
package com.lorvotor.controls;

public class SPEvoOnboardingGridCell extends CPGridViewItemCheckBoxCell
{
	/**
	 * Null unless setCellLayoutDelegate is called; while it is null, both delegate heights stay 0
	 * and tall cells take the self-measuring branch.
	 */
	SPEvoOnboardingCellLayoutDelegate _cellLayoutDelegate;
    @Override
    public boolean getHasRightContent() 
    { 
        return false; 
    }
    int _smallCellHeight;
	float _largeFontSize;
	boolean _hasCheckbox;
    @Override
    protected void layoutContent(int width, int height) 
    {
        super.layoutContent(width, height);

        // A height exactly equal to _smallCellHeight still counts as small.
        boolean isSmall = height <= _smallCellHeight;
		CPTheme t = getCurrentTheme();

        PathIconView iconView = getIconView();
        CPOverflowLabel textLabel = getTextLabel();
        CPCheckBox checkBox = getCheckBox();
	    // Hidden when the cell was built without a check box, but it is still measured below.
	    checkBox.setIsHidden(!_hasCheckbox);
		int defaultIconSize = getSizingGuide().getButtonGuide().getSize();
	    int basePadding = t.getPadding20();
		int padding = t.getPadding20();
		int smallPadding = t.getPadding10();
        int textSidePadding = EMOnBoardingManager.getOnboardingGridCellTextSidePadding();
        int textBottomPadding = EMOnBoardingManager.getOnboardingGridCellTextBottomPadding();       


        int cellTextHeight = 0;
        int textHeight = 0;  
        // cellTextHeight is the tallest text band the delegate reports, and textHeight is this
        // cell's own text height. A non-zero textHeight selects the aligned branch for tall cells,
        // and the small layout overwrites it.
        if (this.getCellLayoutDelegate() != null)
        {
            cellTextHeight = this.getCellLayoutDelegate().maxCellTextHeight();  
            textHeight = this.getCellLayoutDelegate().provideTextHeightForCell(this);
        }
	    
        if (isSmall)
	    {
	        textLabel.setFont(t.getFontSizeBody(), t.getRegularFont());
            // A square icon filling the row height minus padding, e.g. small height 60 and
            // smallPadding 10 give 40.
            int iconWidth = (this.getHasIcon())
		        ? (_smallCellHeight - smallPadding*2) 
		        : 0;
		    // Clamped at 0 so narrow cells never get a negative wrap width; with width 300,
		    // smallPadding 10, check box 30, icon 40 and padding 20, this is 300-20-30-40-40 =
		    // 170.
		    int textWidth = width - smallPadding*2 - defaultIconSize - iconWidth - padding*2;
		    textWidth = Math.max(0, textWidth);
		    textHeight = textLabel.calculateSize(textWidth, height);
		    int actualTextWidth = textLabel.getActualCaclulatedWidth();
		
		    // centre the text within the space left between icon and checkbox
		    int textX = smallPadding + iconWidth + basePadding + textWidth / 2 - actualTextWidth / 2;
            int textY = height / 2 - textHeight / 2;
		    int checkY = height / 2 - defaultIconSize / 2;
            getContentContainer().measureView(checkBox, width - smallPadding - defaultIconSize, checkY, defaultIconSize, defaultIconSize , 1);
            getContentContainer().measureView(iconView, smallPadding, height / 2 - iconWidth / 2, iconWidth, iconWidth, 1);
            getContentContainer().measureView(textLabel, textX, textY, actualTextWidth, textHeight, 1);
	    }
        else
	    {
		    textLabel.setFont(_largeFontSize, t.getRegularFont());
            
            // default behavior
            if (textHeight == 0)
			{
                int textWidth = width - textSidePadding * 2;
			    textHeight = textLabel.calculateSize(textWidth);
			
                textWidth = textLabel.getActualCaclulatedWidth();
			    int textX = width / 2 - textWidth / 2;
                int textY;
                // With an icon, the text sits on textBottomPadding; without one, it is vertically
                // centred.
                if (this.getHasIcon())
                    textY = height - textBottomPadding - textHeight;
			    else
                    textY = height / 2 - textHeight / 2;
			    int iconY;
                if (this.getHasIcon())
                    iconY = textY;
			    else 
			        iconY = 0;
			    getContentContainer().measureView(textLabel, textX, textY, textWidth, textHeight, 1);
                getContentContainer().measureView(checkBox, textSidePadding, smallPadding, defaultIconSize, defaultIconSize, 1);
                // iconY serves as both the side and the height of the icon square, so the icon
                // fills the space above the text and collapses to zero size without an icon.
                getContentContainer().measureView(iconView, width / 2 - iconY / 2, 0, iconY, iconY, 1);
			}
            else
			{
                int iconY;
                if (this.getHasIcon())
                    iconY = height - cellTextHeight - textBottomPadding;
                else
			        iconY = 0;
			                
                int textWidth = width - textSidePadding * 2;
                int textX = width / 2 - textWidth / 2;

                
                int textY;
                if (this.getHasIcon())
                    textY = iconY + cellTextHeight / 2 - textHeight / 2;
                else
                    textY = height / 2 - textHeight / 2;

			    getContentContainer().measureView(textLabel, textX, textY, textWidth, textHeight, 1);
                getContentContainer().measureView(checkBox, textSidePadding, smallPadding, defaultIconSize, defaultIconSize, 1);
                getContentContainer().measureView(iconView, width / 2 - iconY / 2, 0, iconY, iconY, 1);
            }
        }
    }

    /**
     * Returns the delegate it was given, so the call can be chained.
     */
    public SPEvoOnboardingCellLayoutDelegate setCellLayoutDelegate(SPEvoOnboardingCellLayoutDelegate cellLayoutDelegate)
    {
        _cellLayoutDelegate = cellLayoutDelegate;
        return _cellLayoutDelegate;
    }

    public SPEvoOnboardingCellLayoutDelegate getCellLayoutDelegate()
    {
        return _cellLayoutDelegate;
    }

	public SPEvoOnboardingGridCell( String cellIdentifier, String text, 
        String iconPathString, int smallHeight, float largeFontSize, boolean hasCheckbox)
	{
		super(cellIdentifier, text, iconPathString);

        CPTheme t = getCurrentTheme();
		_smallCellHeight = smallHeight;
		_largeFontSize = largeFontSize;
		_hasCheckbox = hasCheckbox;
				
		// Together these make a tap anywhere on the cell toggle the check box and select the cell.
		this.getCheckBox().setDisableBackgroundHighlights(true);
		this.setCheckedStateSelectsCell(true);
		this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    	
		this.getTextLabel().setFont(largeFontSize, t.getRegularFont());
		this.getTextLabel().setIgnoreCalculatingDefaultSize(true);
		this.getTextLabel().setTextWrapping(true);
		this.getTextLabel().setTextClipping(true);
		this.getTextLabel().setTextAlignment(17);//centergravity
		this.getTextLabel().setTextColor(t.getForegroundColorOverMainAtRest().getNative());
	}
}
