/*
 * Table cell that shows one member from a document's card as a compact, disabled member-picker
 * button: who shared the document when the constructor flag is true, otherwise who it was shared
 * with.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCardSharedWithProviderTableSharedByCell extends EMCardProviderTableCellBase {
	
	public EMCardSharedWithProviderTableSharedByCell(String inDocId, String inGroupId, boolean inSharedBy){
		super(inDocId, inGroupId);
		_sharedBy = inSharedBy;
	}
	
	protected int getCellContentType(){
		return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}
	
	protected CPIconButton createButton(){		
		EMMemberPickerButton memberView = new EMMemberPickerButton("x", EMIcons.icons().getUserIcon(),getButtonSizingGuideName());
		memberView.compactMode = true;
		memberView.hideDropDownButton();
		memberView.disable();
		memberView.setIgnoreDisabledOpacity(true);
		return memberView;
	}
	
	public void fillInUIForCell(EMDataCard card) {
        super.fillInUIForCell(card);
		EMMemberPickerButton b = (EMMemberPickerButton)getContentButton();
		EMMember member = null;
		if(_sharedBy){
			member = card.getSharedBy();
		}else{
			member = card.getSharedWith();
		}
		// The member is passed as a list of zero or one entries; with no member the button is
		// hidden, and setMembers still receives the empty list.
		ArrayList members = new ArrayList();
		if(member != null){
			members.add(member);
		}
		b.setIsHidden(members.size() == 0);
		b.setMembers(members);
	}
	
	boolean _sharedBy;
}
