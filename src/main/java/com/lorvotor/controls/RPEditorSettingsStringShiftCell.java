/*
 * Shows a settings value with a minus button on its left and a plus button on its right, laid out
 * right-aligned around the inherited text button. Clicks on any of the three parts raise the same
 * cell click, and _clickFlag records which part it was so the receiver can ask through
 * getWasLeftClicked, getWasCenterClicked and getWasRightClicked. When data is set, the number in
 * the display string is compared with the minimum and maximum to enable or disable the two
 * buttons.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

/**
Defines a dashboard items model layer settings cell.
*/
public class RPEditorSettingsStringShiftCell extends RPEditorSettingsStringCell
{
	/**
	Creates an instance of RPEditorSettingsStringShiftCell.
	
	@param {String} contextId The unique context ID for this control.
	@param {String} viewId The internal ID for this control.
	@returns {RPEditorSettingsStringShiftCell} A new RPEditorSettingsStringShiftCell instance
	*/
	public RPEditorSettingsStringShiftCell(String contextId, String viewId) 
	{
		super(contextId, viewId);
		
		// Each side button's click handler only records its side and then raises the cell's own
		// click, so both buttons and the body share one click path.
		_leftButton = new CPIconLabelButton(this.getContextId(), this.getSizingGuide().getButtonGuide().getName(), this.getButtonStyle());
        _leftButton.setIcon(EMIcons.icons().getMinusIcon());
		_leftButton.setSupportsRapidClicks(true);
		_leftButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				leftClick();
			}
		});
		((CPViewBase)this.getContentContainer()).addView(_leftButton);
		
		_rightButton = new CPIconLabelButton(this.getContextId(), this.getSizingGuide().getButtonGuide().getName(), this.getButtonStyle());
        _rightButton.setIcon(EMIcons.icons().getPlusIcon());
		_rightButton.setSupportsRapidClicks(true);
		_rightButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				rightClick();
			}
		});
		((CPViewBase)this.getContentContainer()).addView(_rightButton);
		this.setDisableBackgroundHighlights(true);
	}
	
	private void leftClick()
	{
		_clickFlag = 0;
		this.triggerClick();
	}
	
	private void rightClick()
	{
		_clickFlag = 1;
		this.triggerClick();
	}
	
	@Override
	protected void handleClick(int x, int y) 
	{
		// The flag is set before the base handling runs, so anything reacting to the click already
		// sees the center value.
		_clickFlag = 2;
		super.handleClick(x, y);
	}
	
	/**
	 * Holds 0 for left, 1 for right and 2 for the body; as an int field it starts at 0, so
	 * getWasLeftClicked reports true before any click.
	 */
	int _clickFlag;
	
	public boolean getWasLeftClicked()
	{
		return _clickFlag == 0;
	}
	
	public boolean getWasCenterClicked()
	{
		return _clickFlag == 2;
	}
	
	public boolean getWasRightClicked()
	{
		return _clickFlag == 1;
	}
	
	/**
	Gets or sets the left button on the item.
	*/
	CPIconLabelButton _leftButton;
	
	/**
	Gets or sets the right button on the item.
	*/
	CPIconLabelButton _rightButton;
	
	/**
	Gets the button style.
	<returns>CPIconButtonStyle</returns>
	*/
	protected CPIconButtonStyle getButtonStyle()
	{
		return CPIconButtonStyle.MINIMAL;
	}
	
	protected void dataSet() 
	{
		super.dataSet();
		
		RPEditorSettingsInfo obj = (RPEditorSettingsInfo)this.getData();
		
		// Every non-digit is stripped before parsing, so "12 px" gives 12, but a minus sign or
		// decimal point is dropped too: "-3" gives 3 and "1.5" gives 15.
		double numVal = NativeStringUtility.convertToDouble(NativeStringUtility.regexReplace(obj.displayString, "\\D", ""));
		// The left button is disabled at the minimum and enabled above it; below the minimum it
		// keeps its previous state.
		if(NativeDataLayerUtility.unwrapDouble(obj.minValue) == numVal)
		{
			_leftButton.disable();
		}
		else if(NativeDataLayerUtility.unwrapDouble(obj.minValue) < numVal)
		{
			_leftButton.enable();
		}
		// The right button is enabled only below maxValue. Above it, the button keeps whatever
		// state it had.
		if(NativeDataLayerUtility.unwrapDouble(obj.maxValue) == numVal)
		{
			_rightButton.disable();
		}
		else if(NativeDataLayerUtility.unwrapDouble(obj.maxValue) > numVal)
		{
			_rightButton.enable();
		}
	}
	
	public void setLeftButtonColor(int value)
	{
		_leftButton.setColor(ColorUtility.convertToNative(value));
		_leftButton.setIconColor(ColorUtility.convertToNative(value));
		
		_leftButton.update();
		
		// Color changes raise a size change so the cell lays out again, while the icon setters
		// only refresh the button.
		this.triggerSizeChanged();
	}
	
	public void setLeftButtonIcon(PathIcon value)
	{
		_leftButton.setIcon(value);
		_leftButton.update();
	}
	
	public void setRightButtonColor(int value)
	{
		_rightButton.setColor(ColorUtility.convertToNative(value));
		_rightButton.setIconColor(ColorUtility.convertToNative(value));
		_rightButton.update();
		
		this.triggerSizeChanged();
	}
	
	public void setRightButtonIcon(PathIcon value)
	{
		_rightButton.setIcon(value);
		_rightButton.update();
	}
	
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		super.textLabelAreaChanged(x, y, width, height);
		
		// Layout runs right to left: the right button sits at the right edge, the text button ends
		// buttonMargin past the right button's left edge, and the left button ends buttonMargin
		// past the text's left edge; each is centered vertically, so a 24-high button in a 44-high
		// cell gets a top of 10.
		_rightButton.calculateSizeToFit();
        int rightButtonWidth = _rightButton.getCalculatedWidth();
        int rightButtonHeight = _rightButton.getCalculatedHeight();
		
		int buttonMargin = this.getCurrentTheme().getPadding10();
		
		int rightButtonX = x + width - rightButtonWidth;        
        ((CPViewBase)this.getContentContainer()).measureView(_rightButton, rightButtonX, (this.getCurrentHeight() / 2) - (rightButtonHeight / 2), rightButtonWidth, rightButtonHeight, this.getResolveRightButtonOpacity());
		
		
		
		this.getButton().calculateSizeToFit();
        int textWidth = this.getButton().getCalculatedWidth();
        int textHeight = this.getButton().getCalculatedHeight();
		
		int textX = rightButtonX + buttonMargin - textWidth;
        ((CPViewBase)this.getContentContainer()).measureView(this.getButton(), textX, (this.getCurrentHeight() / 2) - (textHeight / 2), textWidth, textHeight, this.resolveOpacity(this.getResolveButtonOpacity(), false));
		
		_leftButton.calculateSizeToFit();
        int leftButtonWidth = _leftButton.getCalculatedWidth();
        int leftButtonHeight = _leftButton.getCalculatedHeight();
		
		int leftButtonX = textX + buttonMargin - leftButtonWidth;        
        ((CPViewBase)this.getContentContainer()).measureView(_leftButton, leftButtonX, (this.getCurrentHeight() / 2) - (leftButtonHeight / 2), leftButtonWidth, leftButtonHeight, this.getResolveLeftButtonOpacity());
		
		// With width 200, side buttons 30 wide, text 40 wide and margin 10, the pieces start at
		// x+120, x+140 and x+170, and the return is 200 - 30 - 40 - (30 + 20) = 80.
		return width - rightButtonWidth - textWidth - (leftButtonWidth + buttonMargin * 2);
	}
	
	/**
	 * Both opacity hooks return full opacity here and are passed straight to measureView for the
	 * side buttons.
	 */
	protected double getResolveLeftButtonOpacity()
	{
		return 1.0;
	}
	
	protected double getResolveRightButtonOpacity()
	{
		return 1.0;
	}
}
