/*
 * Builds the schema-edit panel for an email field: an allow-multiple checkbox above the shared
 * editor content, plus the handling of the field's default email list. Toggling the checkbox
 * writes the flag to the field and lays out the default value editor again, which hides its
 * buttons while multiple is off and more than one default is held. Default edits come from the
 * inline email view or a popup list editor. editorListItemsChanged stores them on the schema as
 * strings and shows the default editor only if an address remains. Before the field is saved,
 * reading the default trims it to one address when multiple is off.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentEmailFieldEditor extends EMDocumentFieldEditorBase
{
	public EMDocumentEmailFieldEditor(String contextId, EMDocumentEmailField field, EMDocumentFieldViewMode viewMode, ObjectBlock updateBlock)
	{
		super(contextId, field, viewMode, updateBlock);
	}
	
	private EMDocumentEmailField getEmailField()
	{
		return (EMDocumentEmailField)this.getField();
	}
	
	/**
	 * Created in setupUI; the checkbox handler and layoutAdditionalContent both assume setupUI has
	 * already run.
	 */
	CPGridViewItemCheckBoxCell _checkBoxCell;
	
	@Override
	protected void setupUI(EMDocumentField docField)
	{
		this._checkBoxCell = this.createCheckboxCell("allowMultipleCell", EMLocalizationKeys.allowMultiple, new ExecutionBlock() 
		{
            @Override
            public void invoke()
            {
            	EMDocumentEmailFieldEditor.this.checkBoxStateChanged();
            }
        });
		this._checkBoxCell.setDisableBackgroundHighlights(true);
		this._checkBoxCell.setCapturesTabFocus(true);
		
		// The initial checkbox state mirrors the field's current allow-multiple flag.
		this._checkBoxCell.setCheckedState(this.getEmailField().getAllowMultiple() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
		
        this.getContainerView().addView(this._checkBoxCell);
        
        // Without edit rights the cell is still added and laid out, but disabled.
        if(this.getCanEdit() == false)
        {
        	this._checkBoxCell.disable();
        }
	}
	
	@Override
	protected void updateFieldBeforeAddOrUpdate(EMDocumentField docField)
	{
		super.updateFieldBeforeAddOrUpdate(docField);
		
		//update the attached default value
		EMDocumentEmailField emailField = this.getEmailField();
		// The return value is unused; the call is made for its side effect of trimming the schema
		// default to one address when multiple is off.
		emailField.getDefaultEmailListFromSchema();
	}
	
	private void checkBoxStateChanged()
	{
		// The field is updated first so that ensureButtonState and the relayout both see the new
		// flag.
		this.getEmailField().setAllowMultiple(this._checkBoxCell.getCheckBox().getState() == CPCheckedState.CHECKED);
		this.ensureButtonState();
		this.triggerDefaultValueEditorLayout();
	}
	
	@Override
	protected CPViewBase createDefaultValueEditor(ExecutionBlock needsResizeBlock)
	{
		EMDocumentEmailView emailView = new EMDocumentEmailView(this.getContextId(), this.getSizingGuide().getButtonStyleName(), this.getField().getDocType(), this.getField().getIdentifier(), 
				EMDocumentFieldButtonMode.FIELD_EDITOR_MODE, new ObjectBlock() {
					@Override
					public void invoke(Object emails) {
						EMDocumentEmailFieldEditor.this.editorListItemsChanged((ArrayList<EMDocumentEmailFieldItem>)emails);
					}
				});
		emailView.setCanCopyValue(false);
		emailView.setIgnoreDisabledOpacity(true);
		return emailView;
	}
	
	private void editorListItemsChanged(ArrayList<EMDocumentEmailFieldItem> emails)
	{
		// Visibility is requested only when at least one item arrived.
		boolean shouldShow = false;
		if(emails != null && emails.size() > 0)
		{
			shouldShow = true;
		}
		
		ArrayList<String> stringList = EMDocumentEmailField.convertListOfEmailItemsToStrings(emails);
		this.getEmailField().setDefaultEmailListToSchema(stringList);
		
		// The request is checked again against the stored strings, so items whose names are all
		// empty become an empty default and keep the editor hidden.
		this.toggleDefaultValueEditorVisible(shouldShow, false);
	}
	
	String _popupId;
	
	@Override
	protected void toggleDefaultValueEditorVisible(boolean visible, boolean doAnim)
	{
		if(visible)
		{
			//make sure there is default value that matches and/or there is default value.
			ArrayList<String> emails = this.getEmailField().getDefaultEmailListFromSchema();
			if(emails == null || emails.size() <= 0)
			{
				visible = false;
			}
		}
		
		super.toggleDefaultValueEditorVisible(visible, doAnim);
	}
	
	@Override
	protected void defaultValueButtonClicked()
	{
		ArrayList<String> emails = this.getEmailField().getDefaultEmailListFromSchema();
		// When defaults already exist, the inline editor is shown instead of a popup, so the popup
		// list editor only ever opens with a null or empty starting list.
		if(emails != null && emails.size() != 0)
		{
			this.toggleDefaultValueEditorVisible(true, false);
			return;
		}
		
		EMDocumentEmailListEditor emailListEditor = new EMDocumentEmailListEditor(this.getContextId(), this.getEmailField(), emails, 
				new ObjectBlock() {
					@Override
					public void invoke(Object emails) {
						EMDocumentEmailFieldEditor.this.editorListItemsChanged((ArrayList<EMDocumentEmailFieldItem>)emails);
					}
				});
		
		// The popup is anchored on the default value button, and its id is kept in _popupId.
		this._popupId = CPPopupManager.showContentPopup(this.getDefaultValueButton(), this.getDefaultValueButton(), emailListEditor, -1, -1, CPPopupPosition.AUTO, null, null);
	}
	
	@Override
	protected void ensureDefaultValueInEditor(CPViewBase defaultValueEditor)
	{
		EMDocumentEmailView emailView = (EMDocumentEmailView)defaultValueEditor;
		// The view is refreshed from the field with no document and with the last flag false.
		emailView.updateUIWithField(null, this.getField(), this.getCanEdit(), false);
	}
	
	@Override
	protected int layoutAdditionalContent(int curX, int curY, int defWidth, int defHeight, boolean doActualLayout)
	{
		//layout the allow multiple checkbox
        this._checkBoxCell.calculateSizeToFit();
		// The height is the checkbox's fitted height plus padding10. It is returned even when
		// doActualLayout is false, so the measuring pass and the layout pass agree.
		int currentHeight = this._checkBoxCell.getCalculatedHeight() + this.getCurrentTheme().getPadding10();
		
		if (doActualLayout)
		{
			// The cell spans the full current width from x 0, whatever curX is.
			this.getContainerView().measureView(this._checkBoxCell, 0, curY, this.getCurrentWidth(), currentHeight);
		}
		
		return currentHeight;
	}
	
	@Override
	protected void layoutDefaultValueEditor(CPViewBase defaultEditorContainer, CPViewBase defaultValueEditor, int curX, int curY, int defWidth, int defHeight)
	{
		super.layoutDefaultValueEditor(defaultEditorContainer, defaultValueEditor, curX, curY, defWidth, defHeight);
		
		EMDocumentEmailView emailView = (EMDocumentEmailView)defaultValueEditor;
		// While multiple is off and more than one default is held, the buttons are hidden so no
		// more can be added.
		if(this.getEmailField().getAllowMultiple() == false && emailView.getNumberOfItemsInList() > 1)
		{
			//should hide the buttons
			emailView.hideButtons(true, true);
		}
		else
		{
			emailView.hideButtons(false, false);
		}
		
		// Insets the editor by padding5 at the top and bottom: with defHeight 40 and padding 5, it
		// is placed 5 lower and 30 tall.
		int topPadding = this.getCurrentTheme().getPadding5();
		curY += topPadding;
		defHeight = defHeight - (topPadding * 2);
		
		defaultEditorContainer.measureView(defaultValueEditor, curX, curY, defWidth, defHeight, 1.0);
	}
}
