/*
 * Shows a section header as a breadcrumb. Earlier path parts go in the text label joined by " / ".
 * The last part is a bold button placed right after that text, with a back button on the left.
 * setBackAction routes clicks on the back button, the last part and the cell itself to one action.
 * updateBreadCrumbs switches between path mode, which is enabled with both buttons shown, and
 * plain-title mode, which is disabled with both hidden.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVSectionPathHeaderCell extends RPGridViewRequiredSectionHeaderCell {
    public RVSectionPathHeaderCell(String reuseIdentifier){
    	super(reuseIdentifier);
    	
    	_backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
    	_backButton.setIgnoreDisabledOpacity(true);
    	_backButton.setDisableBackgroundHighlights(true);
    	getContentContainer().addView(_backButton);
    	
    	_lastPathPart = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
    	_lastPathPart.setFont(ThemeManager.theme().getBoldFont());
    	_lastPathPart.setIgnoreDisabledOpacity(true);
    	_lastPathPart.setDisableBackgroundHighlights(true);
    	_lastPathPart.setIconOnlyLeftEdgePadding(0);
    	_lastPathPart.setOverrideHInset(0);
    	_lastPathPart.setOverrideLabelEdgePadding(0);
    	getContentContainer().addView(_lastPathPart);

    	setIgnoreDisabledOpacity(true);
    	
    	setDisableBackgroundHighlights(true);
    	setSupportsInteractionOpacity(false);
    	
    }
    
    CPIconButton _backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
    ExecutionBlock _backAction;
    
    /**
     * The handlers read _backAction when clicked, so they use whatever action was set most
     * recently.
     */
    public void setBackAction(ExecutionBlock backAction){
    	_backAction = backAction;
    	_backButton.addClickHandler(new PointExecutionBlock() {

			public void invoke(int x, int y) {
				_backAction.invoke();
				
			}
		});
    	_lastPathPart.addClickHandler(new PointExecutionBlock() {

			public void invoke(int x, int y) {
				_backAction.invoke();
				
			}
		});
    	addClickHandler(new PointExecutionBlock() {

			public void invoke(int x, int y) {
				_backAction.invoke();
				
			}
		});
    }
    
    CPIconLabelButton _lastPathPart;

	public void updateBreadCrumbs(ArrayList pathParts) { 
		// Needs at least one element. For ["Data", "Sales", "Q1"], the label reads "Data / Sales /
		// " and the button reads "Q1". A single element becomes the plain title.
		if (pathParts.size() > 1) {
			_lastPathPart.setText((String)pathParts.get(pathParts.size() - 1));
			String restOfPath = "";
			
			for(int i=0; i<pathParts.size()-1; i++){
				restOfPath += (String)pathParts.get(i) + " / ";
			}
			getTextLabel().setText(restOfPath);
			
    		_backButton.setIsHidden(false);
    		_lastPathPart.setIsHidden(false);
    		setRestOpacity(ThemeManager.theme().getDisabledOpacity());
			enable();
    	} else {
			getTextLabel().setText((String)pathParts.get(0));
			setRestOpacity(ThemeManager.theme().getRestOpacity());
			_lastPathPart.setIsHidden(true);
    		_backButton.setIsHidden(true);
    		disable();
    	}

    	// Forces a layout pass so textLabelAreaChanged repositions the last part for the new text.
    	triggerSizeChanged();
    }

	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) {
		// In path mode the label width is reduced by the last part's width, so both fit on one
		// line. The last part is then placed at x plus the label's measured width and centered
		// vertically. Width 300 with a 60-wide last part leaves 240 for the label.
		int textLabelWidth = super.textLabelAreaChanged(x, y, width, height);
		
		if (_lastPathPart.getIsHidden() == false) {
			_lastPathPart.calculateSizeToFit();

			int lastPartWidth = _lastPathPart.getCalculatedWidth();
			int lastPartHeight = _lastPathPart.getCalculatedHeight();
			textLabelWidth -= lastPartWidth;
			getTextLabel().calculateSize(textLabelWidth);
			int restPartWidth = getTextLabel().getCalculatedWidth();
			
			measureView(_lastPathPart,
					x + restPartWidth,
					height / 2 - lastPartHeight / 2,
					lastPartWidth,
					lastPartHeight);
		}
		return textLabelWidth;
	}


	@Override
	public boolean getHasLeftContent(){
		// The left area is used only while the back button is visible, which happens only in path
		// mode.
		return _backButton.getIsHidden() == false;
	}
	
	@Override
	protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide layoutGuide) {
		
		layoutButton(_backButton, false, false, height, layoutGuide);

    }

	@Override
	public int getNumberOfItemsInLeftContentArea() {
		return 1;
	}

}
