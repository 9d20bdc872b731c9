package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;

/**
 * A single item in the popup list.
 * 
 */
public class TooltipActionPopupItem extends CPPopupListItemBase
{
	/**
	 * The visualization action shown by this item
	 */
    public Action visualizationAction;
	
	/**
	 * The icon shown in the item's cell
	 */
    PathIcon _icon;
	
    /**
     * Initializes a new instance of the TooltipActionPopupItem class.
     * 
     * @param action The visualization action for the item.
     */
    public TooltipActionPopupItem(Action action, Object userState, PathIcon icon, CancellableObjectBlock block)
    {
        super(userState, block);
        this.visualizationAction = action;
        this._icon = icon;
    }
    
    /**
     * Creates the cell that displays this item.
     * 
     * @return The new cell.
     */
    @Override
    public CPPopupListViewCellBase createNewCell(String identifier)
    {
        // The identifier argument is ignored; the cell always uses "actionCell" and carries this
        // item's icon.
        TooltipActionPopupViewCell cell = new TooltipActionPopupViewCell("actionCell", this._icon);
        return (CPPopupListViewCellBase)cell;
    }
    
    /**
     * Calculates the original height and width based on the font size.
     * 
     * @param label
     */
    @Override
    public void calculateSizeToFit(CPLabel label)
    {
    	label.setFont(TooltipPopupItem.getPopupFontSize(), ThemeManager.theme().getRegularFont());
    	// The processed title is preferred and the raw title is the fallback, the same choice the
    	// cell makes when drawing.
    	label.setText(visualizationAction.getProcessedTitle() == null ? visualizationAction.getTitle() : visualizationAction.getProcessedTitle());
    	label.calculateSizeToFit();
    	this.calculatedHeight = TooltipPopupItem.getTootltipItemHeight();
    	int maxWidth = label.getCalculatedWidth();
    	// Width is the text plus 2.5 item heights; with height 28 and text 100, 28 + 100 + 42 =
    	// 170.
    	this.calculatedWidth = this.calculatedHeight + maxWidth + (int)(this.calculatedHeight * 1.5);
    }
    
    @Override
    public String getCellIdentifier() {
    	return "tooltipAction";
    }
}
