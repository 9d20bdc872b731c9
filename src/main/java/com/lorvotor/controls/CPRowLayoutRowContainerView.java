/*
 * Header view for a row, showing its name either as a bold label or, in edit mode, as a
 * single-line text editor; only one of the two is visible at a time. Typing starts a 0.75-second
 * one-shot timer that restarts on each change, so the registered callback gets the row id and the
 * trimmed text once the typing pauses. setName writes both views without firing the callback, and
 * checkForCurrentTextChanging sends a pending change at once. The timer is stopped on unload so it
 * does not fire afterwards.
 */
package com.lorvotor.controls;

public class CPRowLayoutRowContainerView extends CPView
{

	CPGridViewItemTextBoxCell _editor;
	CPLabel _label;

	String _rowId;
	boolean _editMode;

	/**
	 * Set while setName writes the text, so that text change is not reported as a user edit.
	 */
	boolean _ignoreTextChanged;

	DoubleStringBlock _callback;
	CPTimer _textChangedTimer;

	public CPRowLayoutRowContainerView(String contextId)
	{
		super(contextId);

		this.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());

		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());

		_editor = new CPGridViewItemTextBoxCell(this.getContextId(), true, CPTheme.itemGuideStyleMedium, "x");
		_editor.useBorder = true;
		_editor.useDislabedBGColor();
		_editor.useShadow = false;
		_editor.setFocusBorderColor(this.getCurrentTheme().getAccentColorTextOnly());
		_editor.setBackgroundColor(CPTheme.clearColor().getNative());
		_editor.supportsHoverBackground = false;
		_editor.setIgnoreDisabledOpacity(true);
		CPTextViewManager.register(_editor.getTextView(), "detailsTitle");
		_editor.setLinkElementFocusToTextFocus(true);
		_editor.setHintText("Add Header");
		_editor.ensureStates();
		_editor.getTextView().setKeyboardType(1);
		_editor.registerTextChanged(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				titleChanged();
			}
		});

		_editor.getTextView().setDisableNewLines(true);
		this.addView(_editor);
		// The editor starts hidden and the label visible, matching _editMode being false.
		_editor.setIsHidden(true);

		_label = new CPLabel(this.getContextId());
		_label.setTextClipping(true);
		this.addView(_label);

		_label.setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
		_editor.setFont(this.getCurrentTheme().getBoldFont());
		_editor.setOverrideFontSize(this.getCurrentTheme().getFontSizeH2());
	}

	public void setAddHeaderHintText(String hintText)
	{
		_editor.setHintText(hintText);
	}

	/**
	 * A hidden label means edit mode, so the editor is laid out instead. Either view is centred in
	 * the fixed header height, not the view height; with a header of 45 and a child 30 high, the
	 * top is 22 - 15 = 7.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		if (_label.getIsHidden())
		{
			int sidePadding = this.getCurrentTheme().getPadding10();
			int h = this.getCurrentTheme().getVerySmallHitSize();

			this.measureView(_editor, sidePadding, (getHeaderHeight() / 2) - (h / 2), width - sidePadding * 2, h, 1);
		}
		else
		{
			int sidePadding = this.getCurrentTheme().getPadding15();
			_label.calculateSizeToFit();
			int h = _label.getCalculatedHeight();

			this.measureView(_label, sidePadding, (getHeaderHeight() / 2) - (h / 2), width - sidePadding * 2, h, 1);
		}
	}

	public static int getHeaderHeight()
	{
		return NativeUIUtility.utility().densify(45);
	}

	public void setName(String name)
	{
		_ignoreTextChanged = true;
		_label.setText(name);
		_editor.setText(name);
		_ignoreTextChanged = false;
	}

	public void setRowId(String rowId)
	{
		_rowId = rowId;
	}

	public void registerTextChangedBlock(DoubleStringBlock callback)
	{
		_callback = callback;
	}

	/**
	 * A new timer replaces any running one, so only the last change in a burst is sent.
	 */
	private void titleChanged()
	{
		if (!_ignoreTextChanged && _callback != null)
		{
			cleanupTimer();

			_textChangedTimer = new CPTimer(this.getContextId());
			_textChangedTimer.startAndFireOnce(.75, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					notifyTextChanged();
				}
			});
		}
	}

	/**
	 * Sends at once a change that is still waiting on the timer; nothing is sent when no change is
	 * pending.
	 */
	public void checkForCurrentTextChanging()
	{
		if (_textChangedTimer != null)
		{
			notifyTextChanged();
		}
	}

	/**
	 * The callback is not null-checked here; a timer only exists after titleChanged saw a
	 * callback, and this stops the timer, so each change is sent once.
	 */
	private void notifyTextChanged()
	{
		String text = _editor.getText();
		text = NativeStringUtility.trim(text);

		_callback.invoke(_rowId, text);

		cleanupTimer();
	}

	/**
	 * Changing the mode swaps which view is visible and lays the view out again; setting the
	 * current mode again does nothing.
	 */
	public boolean setEditMode(boolean value)
	{
		if (value != _editMode)
		{
			_editMode = value;
			_editor.setIsHidden(!_editMode);
			_label.setIsHidden(_editMode);
			this.triggerSizeChanged();
		}

		return value;
	}

	public boolean getEditMode()
	{
		return _editMode;
	}

	private void cleanupTimer()
	{
		if (_textChangedTimer != null)
		{
			_textChangedTimer.stop();
			_textChangedTimer = null;
		}
	}

	@Override
	public void unload()
	{
		super.unload();

		this.cleanupTimer();
	}
}
