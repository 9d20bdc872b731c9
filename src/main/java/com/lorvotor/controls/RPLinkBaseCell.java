/*
 * Shows a grid cell for a linking setting: a filled circle in the theme's error colour marks
 * required items, and a click or key command runs the item's click action. setup() must run before
 * dataSet() or any layout, because it creates the required icon that both of them use. The data
 * item is read as an RPLinkingCellInfo. Its isRequired flag decides whether the icon shows and how
 * much width the text label keeps, and its itemClickedAction receives the click. Popups open
 * beside the view that getPopupRelativeView returns, and only one is open at a time.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for linking cells that show a required marker and open popups
 */
public class RPLinkBaseCell extends CPGridViewItemCheckBoxCell
{
	public RPLinkBaseCell(String contextId, String cellIdentifier)
	{
		// Uses the large item sizing guide when the caller does not give one.
		this(contextId, RPLinkBaseCell.getDefaultItemSizingGuide(), cellIdentifier);
	}

	public RPLinkBaseCell(String contextId, String itemSizingGuide, String cellIdentifier)
	{
		super(contextId, itemSizingGuide, cellIdentifier);

		// implement custom interation behavior
		setCheckedStateSelectsCell(false);
	}

	public static String getDefaultItemSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}

	public static String textInputGrouping = "settingsGrid";

    /**
     * Stays null until setup() runs; dataSet() and textLabelAreaChanged() both read it.
     */
    PathIconView _requiredIcon;

	protected void dataSet()
	{
		super.dataSet();

		// The cell data must be an RPLinkingCellInfo, or this cast throws.
		RPLinkingCellInfo item = (RPLinkingCellInfo)this.getData();

		// The hidden flag set here also picks the layout branch in textLabelAreaChanged().
		_requiredIcon.setIsHidden(!item.isRequired);
	}

	public void setup()
	{
		super.setup();

		this.setCornerRadius(0);

        _requiredIcon = new PathIconView(this.getContextId());
        _requiredIcon.outlineOnly = false;
        _requiredIcon.setIcon(UIPathIcons.icons().getFilledCircleIcon());
        _requiredIcon.setIconColor(this.getCurrentTheme().getErrorColorTextOnly().getNative());

        this.getContentContainer().addView(_requiredIcon);
	}

	/**
	 * Copies the item's disabled flag onto the cell, and that flag gates both the key command and
	 * the click action below.
	 */
	protected void itemDisabledStateSet(boolean disabled)
	{
		if (disabled)
		{
			this.disable();
		}
		else
		{
			this.enable();
		}
	}

	@Override
	public ArrayList getSupportedKeyCommands()
	{
		// Builds a new list on each call, so a disabled cell returns an empty list and no key
		// command.
		ArrayList toReturn = new ArrayList();

		// key commands only work when enabled
		if (!this.isDisabled()) {
			// One key combo, built from key code 66, is bound to the same click path as a pointer
			// click.
			toReturn.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
				public void invoke(CPKeyCombo keyCombo) {
					triggerClick();
				}
			}));
		}

		return toReturn;
	}

	protected void handleClick(int pointX, int pointY)
	{
		super.handleClick(pointX, pointY);

		// Runs after the base click handling; the disabled check lives inside
		// triggerItemClickAction.
		this.triggerItemClickAction();
	}

	protected void triggerItemClickAction()
	{
		if (!this.isDisabled())
		{
			RPLinkingCellInfo data = (RPLinkingCellInfo)this.getData();
			// Subclasses can override resolveClickActionReturnObject to pass a different object;
			// by default the action gets this cell.
			final Object clickObj = this.resolveClickActionReturnObject();
			// itemClickedAction must be set on every item that can be clicked while enabled.
			data.itemClickedAction.invoke(clickObj);
		}
	}

	protected Object resolveClickActionReturnObject()
	{
		return this;
	}

	public String showCellPopup(ArrayList popupItems)
	{
		return this.showPopup(this.getPopupRelativeView(), popupItems);
	}

	public String showCellPopup(ArrayList popupItems, CPPopupFooter footer)
	{
		// Anchors to getPopupRelativeView(), which RPLinkDropDownCell overrides to use its button
		// instead of the whole cell.
		return this.showPopup(this.getPopupRelativeView(), popupItems, footer);
	}

	public String showPopup(CPViewBase relativeView, ArrayList popupItems, CPPopupFooter footer)
	{
		// close any popup that is already open
		this.closePopup(false);

		// A null or empty list opens nothing and returns null, but any popup that was already open
		// is still closed above.
		if (popupItems != null && popupItems.size() > 0)
		{
			// Opens the list to the right of the anchor view, and its close callback calls
			// closePopup(true).
			String popupId = CPPopupManager.showList(relativeView, null, popupItems, CPPopupPosition.RIGHT, null, -1, -1, -1, -1, footer, new ExecutionBlock() {
				public void invoke() {
					closePopup(true); 
				}
			});

			// allow the option key to close the simple popup
			CPPopupManagerBase popupManager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(popupId);
			// Only list-type popup managers get the option-key close; other managers are left as
			// they are.
			if (popupManager instanceof CPPopupListManager)
			{
				((CPPopupListManager)popupManager).setCanOptionKeyClosePopup(true);
			}

			return popupId;
		}

		return null;
	}

	public CPViewBase getPopupRelativeView()
	{
		return this;
	}

	protected int textLabelAreaChanged(int xOrigin, int yOrigin, int labelWidth, int labelHeight)
	{
		// With no required marker, the label keeps the full width it was given.
		if(this._requiredIcon.getIsHidden()) {
			return labelWidth;
		}
		final int labelsOriginX = xOrigin;
		final int labelsOriginY = yOrigin;
        final int labelsWidth = labelWidth;
        final int labelsHeight = labelHeight;
        
        // _textLabel
        int _textLabelwidth = this.getTextLabel().getCalculatedWidth();
        
            // Label widths
            int spaceBetweenLabelsAndIcons = this.getCurrentTheme().getPadding3();
            int iconSize = this.getCurrentTheme().getPadding5();
            // Example with spacing 8 and icon 16: for label text 120 wide in a 200 area, 144 fits,
            // so the icon goes at x+128 and 120 is returned; for text 190 wide, 214 does not fit.
            int neededWidth = _textLabelwidth + spaceBetweenLabelsAndIcons + iconSize;
            if (neededWidth <= labelsWidth) {
                this.getContentContainer().measureView(this._requiredIcon, labelsOriginX + _textLabelwidth + spaceBetweenLabelsAndIcons, labelsOriginY + labelsHeight / 2 - iconSize / 2, iconSize, iconSize, 1.0);
                return _textLabelwidth;
            } else {
                // In that case the icon is pinned to the right edge at x+184 and the label is cut
                // to 200-24 = 176. Either way the icon is centred vertically in the label area.
                this.getContentContainer().measureView(this._requiredIcon, labelsOriginX + labelsWidth - iconSize, labelsOriginY + labelsHeight / 2 - iconSize / 2, iconSize, iconSize, 1.0);
                return labelsWidth - (spaceBetweenLabelsAndIcons + iconSize);
            }
		
	}
}
