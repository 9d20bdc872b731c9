/*
 * Adds a slider-step row to the generic field editor and keeps that row's label matched to the
 * field's stored step. setupUI must create _sliderIncrementCell first, because
 * initSliderIncrement, the popup and layoutAdditionalContent all use it. Tapping the cell opens a
 * list of fixed steps. Picking one writes it to the field, refreshes the label and rechecks the
 * buttons. canAddOrUpdate adds a check on the default-value editor to the base rules.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentManualProgressFieldEditor extends EMDocumentFieldEditorBase
{
    /**
     * Drop-down row that shows the current step; it stays null until setupUI runs.
     */
    private CPGridViewItemDropDownCell _sliderIncrementCell;

    public EMDocumentManualProgressFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode fieldViewMode, ObjectBlock fieldChangedBlock)
	{
		super(contextId, field, fieldViewMode, fieldChangedBlock);
	}
    
    protected EMDocumentManualProgressField getProgressField()
    {
        return (EMDocumentManualProgressField) getField();
    }
    
    protected void setupUI(EMDocumentField field)
    {
        _sliderIncrementCell = createDropDownCell("sliderIncrement", EMLocalizationKeys.sliderIncrement);
        _sliderIncrementCell.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y)
			{
				showSliderIncrementList();
			}
		});
        getContainerView().addView(_sliderIncrementCell);

        // Fills the label from the field's current step so it is correct before the first tap.
        initSliderIncrement();
    }
    
    private void initSliderIncrement()
    {
        String sliderInc = Integer.toString(getProgressField().getSlideIncrement());
        _sliderIncrementCell.getRightButton().setText(sliderInc);
        // The label can change length, for example from "5" to "25", so the cell is told to
        // resize.
        _sliderIncrementCell.triggerSizeChanged();
    }
    
    private void showSliderIncrementList()
    {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        
        // Only these five steps can be picked here, so a stored step outside them shows no checked
        // item.
        items.add(createSliderIncrementItem(1));
        items.add(createSliderIncrementItem(5));
        items.add(createSliderIncrementItem(10));
        items.add(createSliderIncrementItem(20));
        items.add(createSliderIncrementItem(25));

        CPPopupManager.showList(_sliderIncrementCell.getRightButton(), null, items, CPPopupPosition.BELOW, null, null);
    }
    
    private CPPopupListItem createSliderIncrementItem(final int sliderIncrementValue)
    {
        String sliderIncrementValueStr = Integer.toString(sliderIncrementValue);
        // The item that matches the field's current step is shown checked.
        boolean checked = (sliderIncrementValue == getProgressField().getSlideIncrement());
        return new CPPopupListItem(getContextId(), null, 0, sliderIncrementValueStr, null, checked, Integer.valueOf(sliderIncrementValue), new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object arg)
			{
				setSliderIncrement(sliderIncrementValue);
				return true;
			}
		});
    }
    
    private void setSliderIncrement(int newSliderIncrement)
    {
        getProgressField().setSlideIncrement(newSliderIncrement);
        initSliderIncrement();
        
        // Changing the step changes the field, so the add and update buttons are evaluated again.
        ensureButtonState();
    }
    
	protected boolean canAddOrUpdate(EMDocumentField field)
    {
        if (!super.canAddOrUpdate(field)) {
            return false;
        }
        
        CPViewBase defaultValueCell = getDefaultValueEditor();
        // A missing or hidden default-value editor cannot hold a bad value, so only the base
        // checks apply.
        if ((defaultValueCell == null) || (defaultValueCell.getIsHidden())) {
            return true;
        }
        
        // make sure the default value is not in error state.
        return !((CPGridViewItemTextBoxCell)defaultValueCell).getIsInErrorState();
    }
    
    protected int layoutAdditionalContent(int xIndentation, int startY, int columnWidth, int childPadding, boolean measure)
    {
        // The cell's height comes from its sizing guide, not from its content.
        int renderHeight = _sliderIncrementCell.getSizingGuide().getHeight();
        
        if (measure) getContainerView().measureView(_sliderIncrementCell, 0, startY, getCurrentWidth(), renderHeight, 1.0);
        // The returned height is the step cell's height added to childPadding. The cell is only
        // measured when measure is true.
        return renderHeight + childPadding;
    }
}
