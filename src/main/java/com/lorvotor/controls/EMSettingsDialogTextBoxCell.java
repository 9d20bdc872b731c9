/*
 * Builds a grid cell that stacks a wrapping label, a fixed-height text box and a right-aligned
 * button inside the content container. calculateCellHeight and layoutCenterContentArea follow the
 * same vertical steps: padding10 above the label, the label, padding10, a 90-density-unit text
 * box, padding5, then the button. The measured height therefore equals the bottom edge of the
 * laid-out button. Callers set text, content and actions through the getters.
 */
package com.lorvotor.controls;

/**
 * A cell that has a text label, followed by a text box, and a button.
 */
public class EMSettingsDialogTextBoxCell extends CPGridViewItemCellBase
{
	CPLabel _label;
	CPDialogTextBox _textBox;
	CPIconLabelButton _button;
	
	public EMSettingsDialogTextBoxCell(String contextId,
			String itemGuideId,
			String identifier)
	{
		super(contextId, itemGuideId, identifier);
		
		_label = new CPLabel(this.getContextId());
		_label.setTextWrapping(true);
		_label.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		this.getContentContainer().addView(_label);
		
		_textBox = new CPDialogTextBox(this.getContextId(), true, itemGuideId, "x");
		_textBox.setTopPadding(this.getCurrentTheme().getPadding5());
		_textBox.setCustomLeftEdgePadding(this.getCurrentTheme().getPadding10());
		_textBox.setCustomRightEdgePadding(this.getCurrentTheme().getPadding5());
		_textBox.setIndent(false);
		this.getContentContainer().addView(_textBox);
		
		_button = new CPIconLabelButton(this.getContextId(),
				this.getCurrentTheme().resolveItemGuide(itemGuideId).getButtonStyleName(), CPIconButtonStyle.ACCENT);
		this.getContentContainer().addView(_button);
	}
	
	public CPLabel getTextLabel() {
		return _label;
	}
	
	public CPDialogTextBox getTextBox() {
		return _textBox;
	}
	
	public CPIconLabelButton getButton() {
		return _button;
	}

	 public int calculateCellHeight(int widthAvailable)
	    {
	    	// The width that layoutContent returns for the available width is the width the label
	    	// wraps to before its height is read.
	    	int halfW = this.layoutContent(widthAvailable, NativeUIUtility.utility().densify(1000), false);
	    	_label.calculateSizeToFit(halfW);
	    	
	    	//padding above the label and between label & textbox
	    	int spaceToVCenter = this.getCurrentTheme().getPadding10();
	    	int textBoxBottomPadding = this.getCurrentTheme().getPadding5();
	    	int spaceToTextBoxHeight = NativeUIUtility.utility().densify(90);
	        int lauPaneBtnHeight = _button.getCalculatedHeight();

	        // Example at density 1 with padding10 = 10, padding5 = 5, label 20 and button 30: 10 +
	        // 10 + 90 + 5 + 30 + 20 = 165, which beats a guide height of 60; a smaller sum falls
	        // back to the guide height.
	        int totalTextH = spaceToVCenter + spaceToVCenter + spaceToTextBoxHeight + textBoxBottomPadding + lauPaneBtnHeight;
	        totalTextH += _label.getCalculatedHeight();
	        return Math.max(this.getSizingGuide().getHeight(), totalTextH);
	    }
	 
	 protected void layoutCenterContentArea(int x, int w, int height, CPItemLayoutGuide guide)
	    {
	    	super.layoutCenterContentArea(x, w, height, guide);
	    	
	    	// Label and button are sized first because the positions below read their calculated
	    	// sizes; the label wraps to the full content width w.
	    	_label.calculateSizeToFit(w);
	    	_button.calculateSizeToFit();

	    	Integer halfW = w;
	        int spaceToVCenter = this.getCurrentTheme().getPadding10();
	        int textBoxBottomPadding = this.getCurrentTheme().getPadding5();
	        int spaceToTextBoxHeight = NativeUIUtility.utility().densify(90);
	        
	        int newLabelY = spaceToVCenter;
	        int newLabelH = _label.getCalculatedHeight();
	        int newLabelX = x;

	        int lauPaneBtnHeight = _button.getCalculatedHeight();
	        int lauPaneBtnY = newLabelY + newLabelH + spaceToVCenter + spaceToTextBoxHeight + textBoxBottomPadding;
	        int lauPaneBtnW = _button.getCalculatedWidth();
	        // The button is right-aligned against the area's right edge x + w; with x 16, w 300
	        // and button width 80 it starts at 236.
	        int lauPaneBtnX = x + halfW - lauPaneBtnW;

	        this.getContentContainer().measureView(_label, newLabelX, newLabelY, halfW, newLabelH);
	        this.getContentContainer().measureView(_textBox, newLabelX, newLabelY + newLabelH + spaceToVCenter, halfW, spaceToTextBoxHeight);
	        this.getContentContainer().measureView(_button, lauPaneBtnX, lauPaneBtnY, lauPaneBtnW, lauPaneBtnHeight);
	    }
	 
	 public boolean getHasCenterContentArea()
	    {
	        return true;
	    }
}
