/*
 * A settings row that shows a title on the left and, against its right edge, a units label with a
 * numeric text box just to its left. The constructor builds both child views into the content
 * container, and each layout pass positions them in textLabelAreaChanged, which returns the width
 * left for the title. setNumber and registerValueChanged pass values and change callbacks straight
 * through to the numeric editor, and enable and disable keep the editor's state in step with the
 * cell's.
 */
package com.lorvotor.controls;

/**
 * A cell that displays a time tracking numeric setting.
 */
public class EMTimeTrackingNumericSettingsCell extends CPGridViewItemCell
{
	/* LOCAL VARIABLES */
	CPLabel _unitsLabel;

	CPGridViewItemNumericTextBoxCell _numericEditor;


	/* INITIALIZATION */
	public EMTimeTrackingNumericSettingsCell(String contextId, String title, String units, String cellIdentifier)
	{
		super(contextId, CPTheme.itemGuideStyleLarge, cellIdentifier);

		this.getTextLabel().setText(title);

		this.setCornerRadius(0);

		this._unitsLabel = new CPLabel(this.getContextId());
		this._unitsLabel.setText(units);
		this.getContentContainer().addView(this._unitsLabel);

		// The editor is itself a grid item cell, built with the medium item guide and the fixed
		// identifier "x"; its empty-value button is turned off and placeholders are shown.
		this._numericEditor = new CPGridViewItemNumericTextBoxCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "x");
		this._numericEditor.getTextView().setTextAlignment(5);
		this._numericEditor.setSupportsEmptyValueButton(false);
		this._numericEditor.getTextView().setTextClipping(true);
		this._numericEditor.setShowPlaceholders(true);
		this.getContentContainer().addView(this._numericEditor);
	}

	public CPGridViewItemNumericTextBoxCell getNumericEditor()
	{
		return this._numericEditor;
	}

	public void setNumber(int number)
	{
		// The int is widened to a double and wrapped as a nullable value before it reaches the
		// editor.
		this._numericEditor.setValue(NativeNullableUtility.wrapDouble(number));
	}

	public void registerValueChanged(UpdateValueBlock updateValue)
	{
		this._numericEditor.registerValueChangedCallback(updateValue);
	}


	/* OVERRIDES */
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height)
	{
		// The label must be sized to fit before its calculated width and height are read below.
		this._unitsLabel.calculateSizeToFit();

		int unitsWidth = this._unitsLabel.getCalculatedWidth();
		int unitsHeight = this._unitsLabel.getCalculatedHeight();
		int padding10 = this.getCurrentTheme().getPadding10();
		
		// The units label is right-aligned to the end of the area and centred vertically: for y 0,
		// height 60 and unitsHeight 20, it sits at y 30 - 10 = 20.
		int unitsX = x + width - unitsWidth;
	
		this.getContentContainer().measureView(this._unitsLabel, unitsX, y + ((height / 2) - (unitsHeight / 2)), unitsWidth, unitsHeight, this.resolveOpacity(this.getRestOpacity(), true));

		int textboxWidth = NativeUIUtility.utility().densify(65);
		int textboxHeight = this._numericEditor.getSizingGuide().getButtonGuide().getSize();
		
		// The text box has the width densify returns for 65 and the height of the editor's button
		// guide, and it ends padding10 short of the units label.
		int textboxX = unitsX - (textboxWidth + padding10);
		int textboxY = y + ((height / 2) - (textboxHeight / 2));
		this.getContentContainer().measureView(this._numericEditor, textboxX, textboxY, textboxWidth, textboxHeight, 1d);

		// Returns the width left for the title: for width 300, units 40, text box 65 and padding10
		// of 10, that is 300 - (40 + 10 + 65 + 10) = 175.
		return width - (unitsWidth + padding10 + textboxWidth + this.getCurrentTheme().getPadding10());
	}

	@Override
	public void disable()
	{
		super.disable();
		
		this._numericEditor.disable();
	}

	@Override
	public void enable()
	{
		super.enable();
		
		this._numericEditor.enable();
	}
}
