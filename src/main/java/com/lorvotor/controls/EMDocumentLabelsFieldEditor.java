/*
 * Edits a labels field definition: it supplies the localized label names and a default-value
 * editor in the form of a labels button. A click on the button opens the labels picker on the
 * schema's stored default. The picked ids are then stored back as the new default, and an empty
 * pick hides the default editor. ensureDefaultValueInEditor fills the button with the stored
 * defaults that still resolve to visible labels. When none qualify, it falls back to the first
 * ordered label and stores that as the default.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLabelsFieldEditor extends EMDocumentItemsTypeFieldEditor
{
	public EMDocumentLabelsFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock editorReady)
	{
		super(contextId, field, viewMode, editorReady);
	}
	
	@Override
	protected String getItemNNameString()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.labelN);
	}
	
	@Override
	protected String getItemTypeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.label);
	}
	
	@Override
	protected CPViewBase createDefaultValueEditor(final ExecutionBlock valueChangedCallback)
	{
		final EMDocumentLabelsButton cell = new EMDocumentLabelsButton(this.getContextId(), CPTheme.buttonGuideStyleSmall);
		// The button keeps its standard look even with no labels selected.
		cell.setTreatEmptyAsStandardButton(true);
		cell.setOverrideLabelEdgePadding(this.getCurrentTheme().getPadding5());
		cell.changeButtonStyle(CPIconButtonStyle.STANDARD);
		// The self-reference handler passes the clicked button, which is cast back for
		// labelButtonClicked.
		cell.addSelfReferenceClickHandler(new ObjectBlock()
        {
        	@Override
        	public void invoke(Object buttonObj)
        	{
        		EMDocumentLabelsFieldEditor.this.labelButtonClicked((EMDocumentLabelsButton)buttonObj, valueChangedCallback);
        	}
        });
		
        return cell;
	}
	
	protected void labelButtonClicked(final EMDocumentLabelsButton labelButton, final ExecutionBlock callback)
	{
		final EMDocumentLabelsField field = (EMDocumentLabelsField)this.getField();
		// The picker opens with the schema's current default ids as its selection.
		ArrayList possibleValues = field.getDefaultArrayValueToStoreOnSchema();
		CancellableObjectBlock selection = new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object result)
			{
				EMDocumentLabelsFieldEditor.this.labelItemClicked(labelButton, (ArrayList)result, callback);
				// Returning true accepts every picker result.
				return true;
			}
		};
		EMDocumentLabelsField.showLabelsPicker(this.getContextId(), labelButton, field.getDocType(), field, possibleValues, false, false, selection);
	}
	
	/**
	 * Stores the selection as the schema default. A null or empty selection also hides the default
	 * editor, and the change callback runs in both cases.
	 */
	private void labelItemClicked(EMDocumentLabelsButton labelButton, ArrayList selection, ExecutionBlock callback)
	{
		EMDocumentLabelsField field = (EMDocumentLabelsField)this.getField();
		field.setDefaultArrayValueToStoreOnSchema(selection);
		
		if (selection == null || selection.size() == 0)
		{
			this.toggleDefaultValueEditorVisible(false, false);
		}
		
		callback.invoke();
	}
	
	@Override
	protected void ensureDefaultValueInEditor(CPViewBase defaultValuePicker)
	{
		// Only stored ids that resolve to items neither removed nor hidden are shown. For example,
		// defaults [a, b] with a removed show only b, and the stored default is left as it is.
		EMDocumentLabelsButton labelsCell = (EMDocumentLabelsButton)defaultValuePicker;
		EMDocumentLabelsField labelsField = (EMDocumentLabelsField)this.getField();
		
		ArrayList defaultValue = labelsField.getDefaultArrayValueToStoreOnSchema();
		ArrayList values = new ArrayList();
		if (defaultValue != null)
		{
			for (int i = 0; i < defaultValue.size(); i++)
	    	{
	    		String value = (String)defaultValue.get(i);
	    		EMDocumentLabelsFieldItem field = labelsField.resolveItemById(value);
	    		if (field != null && !field.getIsRemoved() && !field.getIsHidden())
	    		{
	    			values.add(field);
	    		}
	    	}
		}
		
		// nothing usable stored: fall back to the first label and store it
		if (values.size() == 0)
		{
			// This fallback writes to the schema as a side effect, so opening the editor with no
			// usable default stores the first label as the default.
			ArrayList availableValues = labelsField.getOrderedItemIds();
	    	if (availableValues.size() > 0)
	    	{
	    	    String firstValue = (String)availableValues.get(0);
	    	    values.add(labelsField.resolveItemById(firstValue));
	    	    ArrayList updatedValue = new ArrayList();
	    	    updatedValue.add(firstValue);
	    	    labelsField.setDefaultArrayValueToStoreOnSchema(updatedValue);
	    	}
		}
		
		labelsCell.setLabelsItems(values);
		// The button's size changes with its label count, so a size change is signalled after the
		// items are set.
		labelsCell.triggerSizeChanged();
	}
}
