/*
 * A grid cell for one expression function, showing its name, its description and a call template
 * in three vertically centred rows. dataSet fills the labels from an ExprFunctionDescriptor,
 * builds the help path and enables or disables the cell from the descriptor's flag.
 * layoutCenterContentArea stacks the labels, and layoutRightContentArea places the help button,
 * which exists only when the app is not embedded. Pressing the button opens the help page for the
 * path that dataSet stored.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionDescriptor;

public class RPCalcFieldFunctionCell extends CPGridViewItemCellBase
{
	CPOverflowLabel _textLabel;
	CPOverflowLabel _subTextLabel;
	CPOverflowLabel _secondarySubTextLabel;
	CPIconButton _helpButton;
	String _helpUrl;

	public RPCalcFieldFunctionCell(String itemSizingGuide)
	{
		// The reuse identifier is always "funcCell", whatever the caller asked for.
		super(itemSizingGuide, "funcCell");
		this.setShouldSteaFocusFromTextEditors(false);
		this.setCornerRadius(0);
		this._textLabel = new CPOverflowLabel();
		this._textLabel.setFont(this.getSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());
		// Each label copies the cell's focus setting, which was turned off just above, so taps on
		// the labels leave text editors focused.
		this._textLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
		this._textLabel.setClipToBounds(true);
		this._textLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.getContentContainer().addView(this._textLabel);

		this._subTextLabel = new CPOverflowLabel();
		this._subTextLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this._subTextLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
		this._subTextLabel.setClipToBounds(true);
		this._subTextLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		// Wrapping lets long descriptions span several lines, and calculateSize then reports the
		// taller height used in layout.
		this._subTextLabel.setTextWrapping(true);
		this.getContentContainer().addView(this._subTextLabel);

		this._secondarySubTextLabel = new CPOverflowLabel();
		this._secondarySubTextLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this._secondarySubTextLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
		this._secondarySubTextLabel.setClipToBounds(true);
		this._secondarySubTextLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this._secondarySubTextLabel.setTextWrapping(true);
		this.getContentContainer().addView(this._secondarySubTextLabel);

		// The button is created only when not embedded, so later code either null-checks it or
		// repeats this same test.
		if (this.shouldShowHelpButtons())
		{
			this._helpButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
			this._helpButton.setIcon(EMIcons.icons().getHelpIcon());
			this._helpButton.addClickHandler(new PointExecutionBlock() {
				@Override
				public void invoke(int a, int b) {
					helpButtonClicked();
				}
			});

			this.addView(this._helpButton);
		}
	}

	void helpButtonClicked()
	{
		// _helpUrl stays null until the first dataSet, and until then a click does nothing.
		if (this._helpUrl != null)
		{
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(this._helpUrl, EMProductType.REVEAL));
		}
	}

	protected boolean shouldShowHelpButtons()
	{
		return !SdkUtility.isEmbedded();
	}

	@Override
	protected void dataSet() {
		super.dataSet();

		// The cell's data must be an ExprFunctionDescriptor.
		ExprFunctionDescriptor fd = (ExprFunctionDescriptor)this.getData();

		this._textLabel.setText(fd.getName());
		this._subTextLabel.setText(fd.getFunctionDescription());
		this._secondarySubTextLabel.setText(RPCalcFieldFunctionsView.generateFunctionExpression(fd));
		// Example: category Math and name ABS give "/Math-calculated-fields#ABS", which
		// EMHelpManager.urlFor turns into the full address.
		this._helpUrl = "/" + fd.getCategoryName() + "-calculated-fields" + "#" + fd.getName();

		// Functions marked unavailable by the list view's filter reach this branch as disabled,
		// and both the cell and its button are disabled.
		if (fd.getIsEnabled())
		{
			if (this._helpButton != null)
			{
				this._helpButton.enable();
			}

			enable();
		}
		else
		{
			if (this._helpButton != null)
			{
				this._helpButton.disable();
			}

			disable();
		}
	}

	@Override
	protected void layoutCenterContentArea(int x, int innerContentWidth, int innerContentHeight, CPItemLayoutGuide sizingGuide) {
		int textContentHeight = this._textLabel.calculateSize(innerContentWidth);
		int subTextContentHeight = this._subTextLabel.calculateSize(innerContentWidth);
		int secondarySubTextContentHeight = this._secondarySubTextLabel.calculateSize(innerContentWidth);

		int totalContentHeight = textContentHeight + subTextContentHeight + secondarySubTextContentHeight;
		// Example: inner height 80 and rows of 20, 30 and 18 give y = (80 - 68) / 2 = 6. When the
		// content is taller than the cell, y goes negative.
		int y = (innerContentHeight - totalContentHeight)/2;

		this.getContentContainer().measureView(this._textLabel, x, y, innerContentWidth, textContentHeight, this.resolveOpacity(this.getRestOpacity(), true));
		y += textContentHeight;
		// The two secondary rows are drawn at the theme's disabled opacity, which makes them
		// dimmer than the name.
		this.getContentContainer().measureView(this._subTextLabel, x, y, innerContentWidth, subTextContentHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
		y += subTextContentHeight;
		this.getContentContainer().measureView(this._secondarySubTextLabel, x, y, innerContentWidth, secondarySubTextContentHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
	}

	@Override
	protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide sizingGuide) {
		super.layoutRightContentArea(width, height, sizingGuide);

		if (this.shouldShowHelpButtons())
		{
			// This runs under the same test that created the button, so _helpButton is never null
			// here.
			this.layoutButton(this._helpButton, true, true, height, sizingGuide);
		}
	}

	@Override
	public boolean getHasRightContent() {
		// Both area flags are fixed at true, even when there is no help button.
		return true;
	}

	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}
}
