/*
 * Shows the label choices of a labels field as checkbox cells above a selection area that lists
 * the chosen labels. The data loads in the constructor once the base picker is set up. The
 * selection area's callbacks resize the picker and remove items from the selection.
 * selectionUpdated refreshes that area before the base handling runs. orderItems delegates to the
 * field, so the picker's ids follow the same order that the field applies to a document's labels.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLabelsPicker extends EMDocumentItemsTypesPicker
{
	public EMDocumentLabelsPicker(String contextId, EMDocumentItemsTypeField field, ArrayList selectedValues, boolean isSingleSelection, boolean adjustForPermissions, CancellableObjectBlock action)
	{
		super(contextId, field, selectedValues, isSingleSelection, adjustForPermissions, action);
		
		this.loadData();
	}
	
	@Override
	protected CPViewBase createSelectionArea(ArrayList defaultValues)
	{
		EMDocumentLabelsPickerSelectionView view = new EMDocumentLabelsPickerSelectionView(
		this.getContextId(), 
		this.getCurrentTheme().resolveItemGuide(this.getSizingGuide()).getButtonStyleName(), 
		new ExecutionBlock(){@Override public void invoke() { EMDocumentLabelsPicker.this.triggerSizeChanged();}}, 
		new ObjectBlock(){@Override public void invoke(Object r) { EMDocumentLabelsPicker.this.removeItemsFromSelection((ArrayList)r);}});
		// Seeds the view with the initial selection so that it shows the chosen labels on opening.
		view.selectionUpdated(defaultValues);
		return view;
	}
	
	@Override
	protected ArrayList orderItems(ArrayList values)
	{
		return ((EMDocumentLabelsField)this.getField()).orderItems(values);
	}
	
	/**
	 * The selection view is refreshed with the current values before the base selection handling
	 * runs.
	 */
	@Override
	protected void selectionUpdated()
	{
		((EMDocumentLabelsPickerSelectionView)this.getSelectionArea()).selectionUpdated(this.getSelectedValues());

		super.selectionUpdated();
	}
	
	@Override
	protected CPGridViewItemCheckBoxCell createCheckBoxCell(String style, String title)
	{
		return new EMDocumentLabelCheckboxCell(this.getContextId(), this.getSizingGuide(), title);
	}
	
	@Override
	protected String getAddItemText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addLabel);
	}
	
	@Override
	protected String getNewItemText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newLabel);
	}
}
