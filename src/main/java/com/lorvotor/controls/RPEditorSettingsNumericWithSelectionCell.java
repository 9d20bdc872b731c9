/*
 * Adds a numeric text box to a drop-down settings row, in the same content container. When data is
 * bound, the drop-down button shows the info's displayString and the box shows displayNumeric.
 * When the box loses focus or Enter is pressed, the number is copied back into the info and its
 * itemSecondaryAction runs. Enable, disable, focus and cleanup reach the inner numeric cell after
 * the base class has handled them. The text view is registered with the text-input grouping on
 * each bind and unregistered on cleanup.
 */
package com.lorvotor.controls;

public class RPEditorSettingsNumericWithSelectionCell extends RPEditorSettingsDropDownCell
{
	/**
	 * Java runs this initializer after super(sizingGuide) returns and before the rest of the
	 * constructor body.
	 */
	CPGridViewNumericTextBoxCell _numericTextboxCell = new CPGridViewNumericTextBoxCell(getSizingGuide().getName(), "numericCell");
	
	public RPEditorSettingsNumericWithSelectionCell(String sizingGuide)
	{
		super(sizingGuide);

		// A single block serves both commit triggers, so losing focus and pressing Enter take the
		// same path into textBoxValueChanged.
		ExecutionBlock textboxChangedBlock = new ExecutionBlock() 
		{
            @Override
            public void invoke() 
            {
            	RPEditorSettingsNumericWithSelectionCell.this.textBoxValueChanged();
            }
        };
        
        _numericTextboxCell.getNumericTextView().registerLostFocus(textboxChangedBlock);
        _numericTextboxCell.getNumericTextView().registerEnterKeyPressed(textboxChangedBlock);
        
        getContentContainer().addView(_numericTextboxCell);
	}

	public RPEditorSettingsNumericWithSelectionCell(String contextId, String sizingGuide)
	{
		this(sizingGuide);
		_contextId = contextId;
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		CPTextViewManager.register(_numericTextboxCell.getNumericTextView(), textInputGrouping);
		
		RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
		setButtonText(info.displayString);
		_numericTextboxCell.getNumericTextView().setValue(info.displayNumeric);
	}
	
	@Override
    public void disable() 
    {
		super.disable();
		_numericTextboxCell.disable();
    }
	
	@Override
    public void enable() 
    {
		super.enable();
		_numericTextboxCell.enable();
    }
	
	@Override
	public void elementGotFocus() 
	{
		super.elementGotFocus();
		
		// Only focus the textbox when it is enabled and visible
		if (!_numericTextboxCell.isDisabled() && !_numericTextboxCell.getIsHidden()) {
			_numericTextboxCell.elementGotFocus();
			_numericTextboxCell.getNumericTextView().selectAllText();
		}
	}
	
	@Override
	public void elementLostFocus() 
	{
		super.elementLostFocus();
		
		_numericTextboxCell.elementLostFocus();
		_numericTextboxCell.getNumericTextView().lostFocus();
        _numericTextboxCell.getNumericTextView().clearFocus();
	}

	public void textBoxValueChanged()
	{	
		if (getData() != null)
		{
			RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
			// The number is stored before the callback so the action reads the new value from the
			// info it receives; itemSecondaryAction is called without a null check.
			info.displayNumeric = _numericTextboxCell.getNumericTextView().getValue();
			info.itemSecondaryAction.invoke(info);
		}
	}
	
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		int dropDownWidth = super.textLabelAreaChanged(x, y, width, height);
		if (!_numericTextboxCell.getIsHidden())
		{
			// The box takes a densified 60 by 40 slot at the right end of the drop-down's width,
			// centred vertically, and the width returned shrinks by the box plus padding. Example
			// with densify as identity and padding 10: 300 wide gives a box at x+240 and returns
			// 230.
			int numericWidth = NativeUIUtility.utility().densify(60);
			int height2 = NativeUIUtility.utility().densify(40);
			measureView(_numericTextboxCell, x + (dropDownWidth - numericWidth), (height - height2) / 2, numericWidth, height2, 1.0);
			dropDownWidth -= numericWidth + ThemeManager.theme().getPadding10();
		}

		return dropDownWidth;
	}
	
	@Override
	protected void cleanup() 
	{
		super.cleanup();
		
		CPTextViewManager.unregisterTextView(_numericTextboxCell.getNumericTextView());
	}
}
