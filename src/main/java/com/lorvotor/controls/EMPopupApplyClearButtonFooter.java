/*
 * Popup footer holding a centered Clear button and an Apply button, both starting disabled;
 * callers turn them on through the two enable methods and receive presses through the optional
 * execution blocks, which are skipped when null.
 */
package com.lorvotor.controls;

public class EMPopupApplyClearButtonFooter extends CPPopupFooter 
{
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _clearButton;
	CPIconLabelButton _applyButton;
	public EMPopupApplyClearButtonFooter(final ExecutionBlock clearPressed, final ExecutionBlock applyPressed)
	{
		_buttonArea = new CPButtonAreaView();
		_clearButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
            	// The press coordinates are ignored, and a null block makes the button do nothing.
            	if(clearPressed != null) 
            		clearPressed.invoke();
            }           
        }, 
        CPIconButtonStyle.BORDERED);
		_clearButton.disable();
		_applyButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
            	if(applyPressed != null) 
            		applyPressed.invoke();
            }           
        }, 
        CPIconButtonStyle.ACCENT);
		
		addView(_buttonArea);
		_applyButton.disable();	
	}
	
	public void enableApplyButton(boolean enable)
	{
		if(enable)
			_applyButton.enable();
		else
			_applyButton.disable();
	}
	public void enableClearButton(boolean enable)
	{
		if(enable)
			_clearButton.enable();
		else
			_clearButton.disable();
	}
	
	@Override
	public int getCalculatedHeight() 
	{
		// Without a width, the height is measured against a fixed width of 5000.
		return _buttonArea.getCalculatedHeight(5000);			
	}
	
	public int getCalculatedHeight(int calculatedWidth) 
	{
		return _buttonArea.getCalculatedHeight(calculatedWidth);			
	}
	
	@Override
	public void sizeChanged(int width, int height) 
	{
		super.sizeChanged(width, height);
		// The button area spans the full width at the top, using the height it needs for that
		// width rather than the footer's own height.
		int height3 = _buttonArea.getCalculatedHeight(width);
		measureView(_buttonArea, 0, 0, width, height3);
	}
}
