/*
 * Shows a read-only message row in the editor settings. The info's displayString is the wrapping
 * main text and displaySubString is accent-colored help text at full opacity, with background
 * highlights off. calculateCellHeight sizes the row to fit both labels.
 */
package com.lorvotor.controls;

public class RPEditorSettingsMessageCell extends RPEditorSettingsBaseCell {

    public RPEditorSettingsMessageCell(String reuseIdentifier) {
        super(reuseIdentifier);
    }

    public RPEditorSettingsMessageCell(String contextId, String reuseIdentifier) {
        this(reuseIdentifier);
        _contextId = contextId;
    }
    
    @Override
    protected void dataSet(){
    	super.dataSet();
    	
	    RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();

    	this.getTextLabel().setText(data.displayString);
    	this.getSubTextLabel().setText(data.displaySubString);

    	//We want to override the help color on the sub-text
    	this.getSubTextLabel().setTextColor(ThemeManager.theme().getAccentColorTextOnly().getNative()); //Help color.
    	this.setDisableBackgroundHighlights(true);
    	
    	//And the opacity!!!
    	this.setOverrideSubTextLabelRestOpacity(1);
    	
    	//Allow wrapping
    	this.getTextLabel().setTextWrapping(true);
    	// Subtext uses the theme's body size in the regular font.
    	this.getSubTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

    }
    @Override
    public int calculateCellHeight(int currentHeight){
    	// The layout pass runs with a densified width of 1000, and its result is the width both
    	// labels wrap to. Each label's height plus a padding10 gap is summed, and the subtext
    	// counts only when it has text.
    	int labelWidth = this.layoutContent(currentHeight, NativeUIUtility.utility().densify(1000), false);
    	
    	//We want the text label size and the subtext size
    	int totalLabel = this.getTextLabel().calculateSize(labelWidth) + ThemeManager.theme().getPadding10();
    	if (!CPStringUtility.isNullOrEmpty(this.getSubTextLabel().getText())){
    		totalLabel += this.getSubTextLabel().calculateSize(labelWidth) + ThemeManager.theme().getPadding10();
    	}
    	
    	return totalLabel;
    }
}
