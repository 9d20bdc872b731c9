/*
 * Builds a dropdown panel with a compact month view above previous and next buttons, split by a
 * horizontal separator, with a vertical divider between the buttons. The constructor creates all
 * five subviews and labels the buttons with the document type's name. Callers reach the month view
 * and buttons through the getters to attach behavior. Width follows the month view, height stacks
 * month view, padding and button, and sizeChanged scales vertical sizes down proportionally when
 * less height is available.
 */
package com.lorvotor.controls;

public class TaskCalendarDropdownView extends CPViewBase {

	private CPCompactMonthView _monthView;
	private CPIconLabelButton _previousButton;
	private CPIconLabelButton _nextButton;
	private CPViewBase _horzSep;
	private CPViewBase _vertSep;
	
	public TaskCalendarDropdownView(String contextId, String documentType) {
        super(contextId);
        
        this._monthView = new CPCompactMonthView(false, ThemeManager.theme(getContextId()).getPadding20());
        this.addView(this._monthView);
        
        EMLinkedDocumentManager activeManager = EMManager.managerForDocType(this.getContextId(), documentType);
        // The resolved name goes into both button captions and, lowercased, into their tooltips;
        // it must be non-null because toLowerCase is called on it.
        String documentName = activeManager.resolveDocumentTypeName(null, false);
        
        this._previousButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._previousButton.setIcon(EMIcons.icons().getLeftpointerarrowIcon());
        String localizedPrevDocButton = NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousDocument);
        String prevDocText = CPStringUtility.updateStringWithParams(localizedPrevDocButton, documentName);
        this._previousButton.setText(prevDocText);
        String localizedPrevDocButtonToolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousDocumentToolTip);
        String prevDocTooltip = CPStringUtility.updateStringWithParams(localizedPrevDocButtonToolTip, documentName.toLowerCase());
        this._previousButton.setTooltip(prevDocTooltip, null);
        this.addView(this._previousButton);
        
        this._nextButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        // Places the icon after the text, unlike the previous button, which keeps the default
        // placement.
        this._nextButton.displayIconRightOfText = true;
        this._nextButton.setIcon(EMIcons.icons().getRightpointerarrowIcon());
        String localizedNextDocButton = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextDocument);
        String nextDocText = CPStringUtility.updateStringWithParams(localizedNextDocButton, documentName);
        this._nextButton.setText(nextDocText);
        String localizedNextDocButtonToolTip = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextDocumentToolTip);
        String nextDocTooltip = CPStringUtility.updateStringWithParams(localizedNextDocButtonToolTip, documentName.toLowerCase());
        this._nextButton.setTooltip(nextDocTooltip, null);
        this.addView(this._nextButton);
        
        this._horzSep = new CPViewBase(this.getContextId());
        this._horzSep.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
        this.addView(this._horzSep);
        
        this._vertSep = new CPViewBase(this.getContextId());
        this._vertSep.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        this.addView(this._vertSep);
    }

	public CPCompactMonthView getMonthView() {
		return this._monthView;
	}

	public CPIconLabelButton getPreviousTaskButton() {
		return this._previousButton;
	}
	
	public CPIconLabelButton getNextTaskButton() {
		return this._nextButton;
	}
	
	@Override
	public void calculateSizeToFit() {
	    // The buttons are measured after the base pass so their calculated sizes are current when
	    // getCalculatedHeight and sizeChanged read them.
	    super.calculateSizeToFit();
	    
		this._nextButton.calculateSizeToFit();
		this._previousButton.calculateSizeToFit();
	}
	
	@Override
    public int getCalculatedWidth() {
        return this._monthView.getCalculatedWidth();
    }

	@Override
    public int getCalculatedHeight() {
	    // calculated size of month view + space + calculated size of button (assume button is shorter)
        return this._monthView.getCalculatedHeight() + this._previousButton.getCalculatedHeight() + this.getCurrentTheme().getPadding20();
    }
	
	@Override
	public void sizeChanged(final int newWidth, final int newHeight) {
	    super.sizeChanged(newWidth, newHeight);
	    int y;
	    double monthviewScale;
	    
	    // When newHeight is below the natural height every vertical size is multiplied by one
	    // factor, e.g. calculated 400 in 300 pixels gives 0.75; otherwise the scale stays 1 and
	    // any extra height lies below the buttons.
	    int calculatedHeight = this.getCalculatedHeight();
	    if (newHeight < calculatedHeight) {
	        monthviewScale = newHeight / (double)calculatedHeight;
	    } else {
	        monthviewScale = 1;
	    }
	    
	    y = (int)(this._monthView.getCalculatedHeight() * monthviewScale);
	    this.measureView(this._monthView, 0, 0, newWidth, y);
	    
	    int padding = (int)(this.getCurrentTheme().getPadding10() * monthviewScale);
	    // The horizontal separator fills the scaled padding band directly under the month view.
	    this.measureView(this._horzSep, 0, y, newWidth, padding);
	    y += padding;
	    
	    // x is the midpoint: the divider is centered on it and runs from the separator to the
	    // bottom edge, and each button is centered within its own half.
	    int x = newWidth / 2;
	    int lineWidth = this.getCurrentTheme().getBorderWidth2();
	    this.measureView(this._vertSep, x - (lineWidth / 2), y, lineWidth, newHeight - y);
	    
	    y += (int)(this.getCurrentTheme().getPadding5() * monthviewScale);
	    int buttonHeight = (int)(this._previousButton.getCalculatedHeight() * monthviewScale);
	    int buttonWidth = this._previousButton.getCalculatedWidth();
        // Buttons keep their natural width but a scaled height; with newWidth 400 and a 100-pixel
        // button, x is 200 and the previous button starts at 100 - 50 = 50.
        this.measureView(this._previousButton, x / 2 - buttonWidth / 2, y, buttonWidth, buttonHeight);
        
        buttonWidth = this._nextButton.getCalculatedWidth();
        // Centered in the right half: with the same numbers it starts at 200 + (100 - 50) = 250.
        this.measureView(this._nextButton, x + (x / 2 - buttonWidth / 2), y, buttonWidth, buttonHeight);
	}
}
