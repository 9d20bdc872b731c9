/*
 * Popup footer holding one link-style icon button, labelled with the localized showOriginal text,
 * that runs the given action when clicked. The footer's height is the button's sizing-guide size,
 * and its width adds twice that height as padding.
 */
package com.lorvotor.controls;

public class ChangeVisualizationFooter extends CPPopupFooter
{
	CPIconLabelButton _labelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.LINK);

	public ChangeVisualizationFooter(PointExecutionBlock action)
	{
		_labelButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showOriginal));
		this.addView(_labelButton);
		_labelButton.addClickHandler(action);
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		_labelButton.calculateSizeToFit();
		// Centers the fitted button, with integer division. Example: an 80x40 button in a 300x60
		// footer lands at (110, 10).
		this.measureView(this._labelButton, (newWidth - this._labelButton.getCalculatedWidth()) / 2, (newHeight - _labelButton.getCalculatedHeight()) / 2, _labelButton.getCalculatedWidth(), _labelButton.getCalculatedHeight());
	}

	@Override
	public int getCalculatedHeight()
	{
		return _labelButton.getSizingGuide().getSize();
	}

	@Override
	public int getCalculatedWidth()
	{
		return _labelButton.getCalculatedWidth() + this.getCalculatedHeight() * 2;
	}
}
