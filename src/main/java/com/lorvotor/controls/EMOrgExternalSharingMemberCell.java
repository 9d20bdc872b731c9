/*
 * Editable, borderless text row for one external sharing member, with a close-icon remove button
 * on its right. The owner supplies two callbacks through setActions. The changed callback receives
 * the trimmed text and row index, and the remove callback fires on a button click. The text view
 * is registered with CPTextViewManager at construction and unregistered on unload.
 */
package com.lorvotor.controls;

public class EMOrgExternalSharingMemberCell extends
		CPGridViewItemTextBoxCell {

	public EMOrgExternalSharingMemberCell( String itemStyle, String identifier ) {
		super( itemStyle, identifier );
		this.setCapturesTabFocus(true);
		
		this.useBorder = false;
		this.setCornerRadius(0);
		this.setBorderWidth(0);
		
		_removeButton = new CPIconLabelButton(ThemeManager.theme().resolveItemGuide(itemStyle).getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_removeButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int pointX, int pointY) {
				removeClicked();
			}
			
		});
		_removeButton.setIcon(EMIcons.icons().getCloseIcon());
		this.addView(_removeButton);
		CPTextViewManager.register(this.getTextView(), null);
		
	}
	
	private void removeClicked() {
		// Clicks are ignored until setActions supplies a remove callback. The callback gets the
		// trimmed text and the row index current at click time.
		if ( _removeMemberBlock != null ) {
			_removeMemberBlock.invoke(NativeStringUtility.trim(this.getText()), this.path.rowIndex);
		}
	}
	
	StringObjectBlock _memberChangedBlock, _removeMemberBlock;
	CPIconLabelButton _removeButton;
	
	
	public void setActions( StringObjectBlock removeMemberBlock, StringObjectBlock memberChangedBlock ) {
		this._removeMemberBlock = removeMemberBlock;
		this._memberChangedBlock = memberChangedBlock;
	}

	protected void textViewTextChanged() {
		super.textViewTextChanged();
		String val = NativeStringUtility.trim(this.getText());
		// Compares trimmed text with the stored data, so typing "abc " after "abc" fires nothing.
		// Data is updated before the callback runs, so the callback sees the new value.
		if ( !CPStringUtility.areStringsEqual((String)this.getData(), val) ) {
			this.setData(val);
			if ( _memberChangedBlock != null ) {
				_memberChangedBlock.invoke(val, this.path.rowIndex);
			}
		}
	}
	
	protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide layoutGuide ) {
		// Falls back to the default right-side layout when layoutButton reports it did not place
		// the button.
		if ( !this.layoutButton(_removeButton, 0, true, true, width, height, layoutGuide)) {
			super.layoutRightContentArea(width, height, layoutGuide);
		}
	}
	public boolean getHasRightContent() {
		return true;
	}
	
	
	public void unload() {
		super.unload();
		CPTextViewManager.unregisterTextView(this.getTextView());
	}
	
}
