/*
 * Sets the inherited drop-down button from the bound settings info, using the first of these that
 * is set: displayString (localized), then displayStringValue (shown as is), then selectionIcon
 * alone with no text. If none of them is set, the button shows a plain chevron and the drop-down
 * is hidden. Every branch sets both the text and the icon.
 */
package com.lorvotor.controls;

public class RPEditorSettingsStringCell extends RPEditorSettingsDropDownCell {

	
	public RPEditorSettingsStringCell(String styleName) {
		super(styleName);
	}

	public RPEditorSettingsStringCell(String contextId, String styleName) {
		this(styleName);
		_contextId = contextId;
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
		
		if(idata.displayString != null) {
			
			this.setButtonText(NativeEMLocalizeUtil.localize(idata.displayString));
			this.setButtonIcon(idata.selectionIconColor, idata.selectionIcon);
			this.showDropDown();
		}
		
		else if(idata.displayStringValue != null) {
			
			this.setButtonText(idata.displayStringValue);
			this.setButtonIcon(idata.selectionIconColor, idata.selectionIcon);
			this.showDropDown();
		}
		
		else if(idata.selectionIcon != null) {
			this.setButtonText(null);
			this.setButtonIcon(idata.selectionIconColor, idata.selectionIcon);
			this.showDropDown();
		}
		
		else {
			this.setButtonText(null);
			this.setButtonIcon(0, UIPathIcons.icons().getChevronDownIcon());
			this.hideDropDown();
		}
	}
}
