/*
 * Builds a toolbar in the accent colour that shows a wrapped, styled message about maintenance
 * between start and end, with a close button on the right. Pressing the button runs the close
 * block given by the owner; the toolbar does not remove itself. Its height grows to fit the
 * message.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppUpcomingMaintenanceToolbar extends EMAppMessageToolbarBase
{
	public EMAppUpcomingMaintenanceToolbar(CPDateTime start, CPDateTime end, ExecutionBlock closeBlock)
	{
		this._closeBlock = closeBlock;

		CPThemeColorSet color = ThemeManager.theme().getAccentColor();

		this.setBackgroundColor(color.getNative());

		ArrayList maintenanceMessage = EMServerMaintenanceInfo.getMaintenanceMessage(start, end);
		this._message = new CPLabel();
		this._message.setTextWrapping(true);
		this._message.setStyledText(maintenanceMessage);
		this._message.setTextColor(color.getForeground().getNative());
		this._message.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this.addView(this._message);

		this._closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		this._closeButton.applyInteractionColorSet(color);
		this._closeButton.setIcon(EMIcons.icons().getCloseIcon());
		this._closeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMAppUpcomingMaintenanceToolbar.this.close();
			}
		});
		this.addView(this._closeButton);
	}

	CPIconButton _closeButton;
	CPLabel _message;
	ExecutionBlock _closeBlock;

	private void close()
	{
		if (this._closeBlock != null)
		{
			this._closeBlock.invoke();
		}
	}
	
	@Override
	protected int calculateSizeAndLayout(int width, boolean layout)
	{
		// Height starts at one toolbar row and grows to fit the taller of the button and the
		// message plus padding10.
		int height = ThemeManager.theme().toolbarHeightForRows(1);

		this._closeButton.calculateSizeToFit();
		int btnWidth = this._closeButton.getCalculatedWidth();
		int btnHeight = this._closeButton.getCalculatedHeight();

		int padding = ThemeManager.theme().getPadding5();
		int padding10 = ThemeManager.theme().getPadding10();

		// The message may use the width left after the button, one padding5 gap and padding10 on
		// each side; for width 400, button 32, padding5 5 and padding10 10 that is 343.
		this._message.calculateSizeToFit(width - btnWidth - padding - (padding10 * 2));
		int msgWidth = this._message.getCalculatedWidth();
		int msgHeight = this._message.getCalculatedHeight();

		height = Math.max(height, Math.max(btnHeight, msgHeight + padding10));

		if (layout)
		{
			int x = width - padding10 - btnWidth;
			int y = (height / 2) - (btnHeight / 2);
			this.measureView(this._closeButton, x, y, btnWidth, btnHeight, 1.0);

			// The message ends padding5 left of the button, so with the numbers above (button at
			// 400 - 10 - 32 = 358) and a 300-wide message it starts at 358 - 5 - 300 = 53; both
			// views are centred vertically.
			x -= padding + msgWidth;
			y = (height / 2) - (msgHeight / 2);
			this.measureView(this._message, x, y, msgWidth, msgHeight, 1.0);
		}

		return height;
	}
}
